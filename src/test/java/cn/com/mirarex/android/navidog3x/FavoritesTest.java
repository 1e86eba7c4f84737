/*
 * Drives the favourites and my-point screens under Robolectric through taps, map touches and
 * dialog buttons, then checks the views, the toasts and the stub engine's record store. openDetail
 * touches the map and opens the bubble's detail screen, collect keeps that place under a name, and
 * addFavourite combines the two. openFavourites reaches the favourites list through the route
 * panel's end-point chooser. toTheForm walks from the map's mark button through the introduction
 * and the camera to the photograph form. Tests that count records reset the ShadowUidManage and
 * ShadowRecordPoi stubs first, and each action that posts work is followed by AppStart.idle, so
 * queued tasks run before anything is asserted.
 */
package cn.com.mirarex.android.navidog3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.addpoi.AddMyPointIntroductionActivity;
import cn.com.mirarex.android.navidog3x.addpoi.PhotographActivity;
import cn.com.mirarex.android.navidog3x.poi.FavoritesActivity;
import cn.com.mirarex.android.navidog3x.poidetails.PoiDetailActivity;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.uidmanage.EnumData;
import cn.com.mirarex.uidmanage.UIDMAN;
import enginestub.ShadowPOIAdd;
import enginestub.ShadowRecordPoi;
import enginestub.ShadowRecordPoi_Sync;
import enginestub.ShadowUidManage;

/** Favourites (add, list, open, delete, sync) and adding my point (introduction, photo, form). */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	@Test
	public void twoFavouritesAreListedOneOpensAndOneIsDeleted() {
		// Both stubs are reset so the list holds exactly the two favourites added below.
		ShadowUidManage.reset();
		ShadowRecordPoi.reset();
		NaviDogActivity main = AppStart.toMainScreen();
		addFavourite(main, 100, 200, "老王面馆");
		addFavourite(main, 300, 400, "西湖书店");

		FavoritesActivity favourites = openFavourites(main);
		ListView list = favourites.getListView();
		// The rows appear in the order the favourites were added.
		assertEquals(2, list.getCount());
		assertEquals("老王面馆", rowName(list, 0));
		assertEquals("西湖书店", rowName(list, 1));

		// the second one becomes the route's end on the main map
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The click starts the main map, and its route panel's end text then carries the chosen
		// favourite's name.
		main = AppStart.next(favourites, NaviDogActivity.class);
		assertEquals("西湖书店", ((TextView) main.findViewById(R.id.set_navi_end_text)).getText().toString());

		// The list is reopened from the map instance that the click returned to.
		favourites = openFavourites(main);
		list = favourites.getListView();
		// The first row's delete icon asks for confirmation, and button1 of the yes/no dialog
		// confirms it.
		list.getChildAt(0).findViewById(R.id.deleteimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_yesandno_button1).performClick();
		// Idling lets the deletion finish, and populateItems lays the rows out again so the count
		// and the child views match the adapter.
		AppStart.idle(1);
		shadowOf(list).populateItems();
		assertEquals(1, list.getCount());
		// The first favourite is gone and the second one moves up to row 0.
		assertEquals("西湖书店", rowName(list, 0));
	}

	/** A place kept and at once un-kept on its detail screen leaves the earlier favourite alone. */
	@Test
	public void unkeepingAPlaceJustKeptLeavesTheOthers() {
		ShadowUidManage.reset();
		ShadowRecordPoi.reset();
		NaviDogActivity main = AppStart.toMainScreen();
		addFavourite(main, 100, 200, "老王面馆");
		PoiDetailActivity detail = openDetail(main, 300, 400);
		// Keeping the place makes the same collect button un-keep it on a second press.
		collect(detail, "西湖书店");
		detail.findViewById(R.id.poi_add_collect).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		// The store goes back to one record, and the earlier favourite stays at index 0.
		assertEquals(1, Utility.getRecordPoi().RPOIgetcount());
		assertEquals("老王面馆", Utility.getRecordPoi().RPOIgetdata(0).poi);
	}

	@Test
	public void aLoggedInUserSyncsTheFavouritesToTheServer() {
		ShadowUidManage.reset();
		ShadowRecordPoi.reset();
		NaviDogActivity main = AppStart.toMainScreen();
		// a fast registration logs the new account in
		UIDMAN accounts = Utility.getUidManInstance();
		// Fetching the registration image is the first step, and idling lets it complete before
		// the stub's check code is read.
		accounts.Uidm_Register_Getid(UIDMAN.IMGTYPE_PNG);
		AppStart.idle(1);
		// The register call takes the stub's current check code and the nickname type, which logs
		// the new account in.
		accounts.Uidm_Register("dog2468", ShadowUidManage.checkCode(), EnumData.ReLoType_NNAME, "小周开车", 0, null);
		AppStart.idle(1);
		addFavourite(main, 150, 250, "城南公园");

		FavoritesActivity favourites = openFavourites(main);
		// The sync button is only reached from the favourites screen, so the list is opened first.
		favourites.findViewById(R.id.favorite_bottom_synchronization).performClick();
		AppStart.idle(1);
		assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
		// The server copy is keyed by the logged-in uid, and its first record is the favourite
		// kept above.
		assertEquals("城南公园", ShadowRecordPoi_Sync.serverCopy(accounts.Uidm_GetLoginuid()).get(0).poi);
		// After syncing, the local store holds no records, yet the re-laid-out list still shows
		// the one favourite.
		assertEquals(0, Utility.getRecordPoi().RPOIgetcount());
		ListView list = favourites.getListView();
		shadowOf(list).populateItems();
		assertEquals(1, list.getCount());
		assertEquals("城南公园", rowName(list, 0));
	}

	@Test
	public void myPointIsPhotographedFilledInAndSent() {
		PhotographActivity form = toTheForm();
		((EditText) form.findViewById(R.id.mypoint_search_edit_name)).setText("清风茶馆");
		// Searching by name first tells the form whether a place of that name is nearby.
		form.findViewById(R.id.mypoint_search_imgbtn_search).performClick();
		AppStart.idle(1);
		// nothing of that name nearby: a new place; its type is chosen from the form's list
		form.findViewById(R.id.mypoint_select_type_choose).performClick();
		ExpandableListView types = (ExpandableListView) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(R.id.addmypoint_list);
		// The first type group is expanded and laid out so that its child rows exist to click.
		types.expandGroup(0);
		shadowOf(types).populateItems();
		// Child row 3 of that group is the type the assertion below expects.
		types.performItemClick(types.getChildAt(3), 3, 3);
		((EditText) form.findViewById(R.id.mypoint_address_text)).setText("文三路88号");
		((EditText) form.findViewById(R.id.mypoint_telephone_text)).setText("0571-88886666");
		// OK asks for confirmation, and then a keep dialog offers to add the point to the
		// favourites as well.
		form.findViewById(R.id.mypoint_btn_ok).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_yesandno_button1).performClick();
		AlertDialog keep = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) keep.findViewById(R.id.mypoint_addfavoritesdialog_issetfavorite)).setChecked(true);
		keep.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Two idle rounds let the send and the keep both finish before the checks run.
		AppStart.idle(2);

		assertTrue(form.isFinishing());
		// The last place the POI-add stub received is the one sent by this form.
		ShadowPOIAdd.Place sent = ShadowPOIAdd.places().get(ShadowPOIAdd.places().size() - 1);
		assertEquals("清风茶馆", sent.name);
		assertEquals("咖啡厅", sent.typeName);
		assertEquals("文三路88号", sent.address);
		assertEquals("0571-88886666", sent.phone);
		// Because the checkbox was ticked, the point is also appended as the last favourite.
		assertEquals("清风茶馆", Utility.getRecordPoi().RPOIgetdata(Utility.getRecordPoi().RPOIgetcount() - 1).poi);
	}

	@Test
	public void anEmptyNameIsNotSearched() {
		PhotographActivity form = toTheForm();
		// With the name box left empty, pressing search only shows a toast.
		form.findViewById(R.id.mypoint_search_imgbtn_search).performClick();
		assertEquals("搜索添加点的名称不能为空", ShadowToast.getTextOfLatestToast());
	}

	/** A photo taken beside a known place: the first search finds it, and the form offers to add to it. */
	@Test
	public void aPlaceFoundNearbyIsOfferedToAddTo() {
		NaviDogActivity main = AppStart.toMainScreen();
		// Fixing my position at this latitude and longitude puts the photo beside the known place
		// the stub search returns.
		AppStart.fix(main, 39.8983, 116.3975);
		PhotographActivity form = toTheForm(main);
		((EditText) form.findViewById(R.id.mypoint_search_edit_name)).setText("全聚德烤鸭店");
		form.findViewById(R.id.mypoint_search_imgbtn_search).performClick();
		AppStart.idle(1);
		assertEquals("北京市东城区前门大街30号",
				((EditText) form.findViewById(R.id.mypoint_address_text)).getText().toString());
		// When a match is found, the form fills in its address and selects the option to add to
		// the existing place.
		assertTrue(((RadioButton) form.findViewById(R.id.mypoint_addpoi_type_change)).isChecked());
	}

	/** From the main map's mark button, through the introduction, a photo taken and accepted. */
	private static PhotographActivity toTheForm() {
		return toTheForm(AppStart.toMainScreen());
	}

	private static PhotographActivity toTheForm(NaviDogActivity main) {
		AddMyPointIntroductionActivity intro = AppStart.open(main, main.findViewById(R.id.remarkpos),
				AddMyPointIntroductionActivity.class);
		PhotographActivity camera = AppStart.open(intro, intro.findViewById(R.id.introduction_bt_continue),
				PhotographActivity.class);
		// The shutter button starts the camera's autofocus.
		camera.findViewById(R.id.photograph_bt_paizhao).performClick();
		// the device's camera finishes focusing and takes the picture
		Camera device = ReflectionHelpers.getField(camera, "myCamera");
		// Reporting a successful focus lets the activity take the picture.
		shadowOf(device).invokeAutoFocusCallback(true, device);
		camera.findViewById(R.id.photograph_bt_ok).performClick();
		// The edit-position layout becomes visible only once the photo is accepted, which shows
		// that the form was reached.
		assertEquals(View.VISIBLE, camera.findViewById(R.id.mypointeditposition).getVisibility());
		return camera;
	}

	/** Long-presses the map at a place, opens its detail from the bubble and keeps it under a name. */
	private static void addFavourite(NaviDogActivity main, int x, int y, String name) {
		PoiDetailActivity detail = openDetail(main, x, y);
		collect(detail, name);
		// Closing the detail screen returns control to the main map for the next touch.
		detail.finish();
	}

	/** Long-presses the map at a place and opens its detail from the bubble. */
	private static PoiDetailActivity openDetail(NaviDogActivity main, int x, int y) {
		// Both events share one down time, so they form a single gesture at the same point.
		long down = SystemClock.uptimeMillis();
		main.mapview.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling between down and up lets the map act on the press before it is released.
		AppStart.idle(1);
		main.mapview.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		AppStart.idle(1);
		// The bubble's layout is what opens the detail screen.
		return AppStart.open(main, main.findViewById(R.id.mappointlayout), PoiDetailActivity.class);
	}

	/** The detail's collect button kept under a name. */
	private static void collect(PoiDetailActivity detail, String name) {
		detail.findViewById(R.id.poi_add_collect).performClick();
		// Collecting opens a naming dialog, and its positive button keeps the place under the
		// typed name.
		AlertDialog naming = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) naming.findViewById(R.id.poidetail_edit_name)).setText(name);
		naming.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle(1);
	}

	/** The route panel's end point is chosen from the favourites. */
	private static FavoritesActivity openFavourites(NaviDogActivity main) {
		// The route button is pressed only while the route panel is hidden, so calling this a
		// second time leaves an open panel as it is.
		if (main.findViewById(R.id.set_navi_layout).getVisibility() != View.VISIBLE) {
			main.findViewById(R.id.map_line_id).performClick();
		}
		main.findViewById(R.id.set_navi_end_choose).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		ListView ways = choose.getListView();
		// Row 3 of the end-point chooser picks the favourites as the source.
		ways.performItemClick(ways.getChildAt(3), 3, 3);
		AppStart.idle(1);
		FavoritesActivity favourites = AppStart.next(main, FavoritesActivity.class);
		// The rows are laid out here so that callers can read them with getChildAt.
		shadowOf(favourites.getListView()).populateItems();
		return favourites;
	}

	private static String rowName(ListView list, int row) {
		// This only works on a list whose rows have been laid out.
		return ((TextView) list.getChildAt(row).findViewById(R.id.searchResult)).getText().toString();
	}
}
