/*
 * Checks the main map screen: the map drawn at the start position, zoom, the bottom layout, the
 * menu popup, and the service started when leaving and stopped on return. It also checks what stub
 * server data brings up at start: a banner advert, an unread-message bar and the violation-query
 * dialogs. loggedIn registers a mail account on the stub's web side and logs it in before opening
 * the main screen, so that account's announcements appear on arrival. quit leaves through the back
 * key and its confirm dialog, and later toMainScreen calls open the map again. The @After method
 * resets the account and advert stubs between tests.
 */
package cn.com.mirarex.android.navidog3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.mirarex.advert.Pic_Web_AT;
import cn.com.mirarex.android.navidog3x.navidogbrowse.NavidogBrowseActivity;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.setting.NaviKindSettingActivity;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.android.navidog3x.setting.XiaoBaiIntroduce;
import cn.com.mirarex.map.Position;
import enginestub.Engine;
import enginestub.ShadowAdvertJni;
import enginestub.ShadowUidManage;

/**
 * The main map at my position, zoom and scale, the menu, the service while away; what the
 * scheduler announces: the banner advert, unread messages, the violation query; the introduction.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/** The next tests start with no account logged in and no advert. */
	@After
	public void forgetAccountsAndAdverts() {
		// Resetting both stubs keeps accounts and adverts from one test out of the next.
		ShadowUidManage.reset();
		ShadowAdvertJni.reset();
	}

	/** The app started with an account of the server (registered by mail) logged in before. */
	private static NaviDogActivity loggedIn(String mail) {
		// Starting from the reset stub means this mail is the only account registered.
		ShadowUidManage.reset();
		ShadowUidManage.registerMailOnWeb(mail, "secret5");
		Utility.getUidManInstance().Uidm_Login(mail, "secret5", false);
		// Idling lets the login finish before the main screen opens and queries for the account's
		// announcements.
		AppStart.idle(1);
		return AppStart.toMainScreen();
	}

	/** The app quit from the main map's back key. */
	private static void quit(NaviDogActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Button1 of the yes/no dialog confirms quitting.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_yesandno_button1).performClick();
	}

	/** The dialog shown last that holds the view. */
	private static Dialog shown(int id) {
		// Several dialogs can be shown at start, so the search runs from the newest back and
		// returns the first one that is still showing and holds the view.
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			Dialog d = ShadowDialog.getShownDialogs().get(i);
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		throw new AssertionError("no dialog shown");
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static String url(NavidogBrowseActivity page) {
		// The browse screen receives its page in the URL extra.
		return page.getIntent().getStringExtra("URL");
	}

	@Test
	public void showsTheMapAtMyPositionAndZoomsIn() {
		NaviDogActivity main = AppStart.toMainScreen();
		// The map image has a bitmap once the screen is up.
		assertNotNull(main.mapview.image.bitmap);
		Position centre = FrameActivity.getQmap().QMapGetEarthCenter();
		// The centre lies within 100 engine units of the stub's start position.
		assertTrue(Math.abs(centre.lat - Engine.START_LAT) < 100 && Math.abs(centre.lon - Engine.START_LON) < 100);

		int scale = FrameActivity.getQmap().QMapGetScaleID();
		main.findViewById(R.id.mapzoominbtn).performClick();
		AppStart.idle(1);
		// One press of zoom-in raises the scale id by exactly one.
		assertEquals(scale + 1, FrameActivity.getQmap().QMapGetScaleID());
	}

	@Test
	public void theBottomControlsSitAtTheBottomWithTheLocateButtonAboveTheScale() {
		NaviDogActivity main = AppStart.toMainScreen();
		int bottom = main.findViewById(R.id.parent).getHeight();
		// The 6 dp margin is converted to pixels and rounded, for example 6 × 1.5 = 9 px at
		// density 1.5.
		int margin = Math.round(6 * main.getResources().getDisplayMetrics().density);
		for (int id : new int[] { R.id.degreescale, R.id.map_menu, R.id.login_menu, R.id.zoom_layout }) {
			// Each of the four controls ends one margin above the bottom of the parent.
			assertEquals(bottom - margin, main.findViewById(id).getBottom());
		}
		View locate = main.findViewById(R.id.maplocatebtn);
		assertTrue(locate.getHeight() > 0);
		// A height above zero shows the locate button is laid out, and it ends one margin above
		// the top of the scale.
		assertEquals(main.findViewById(R.id.degreescale).getTop() - margin, locate.getBottom());
	}

	@Test
	public void menuOpensTheSettings() {
		NaviDogActivity main = AppStart.toMainScreen();
		main.findViewById(R.id.map_menu).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		GridView firstPage = (GridView) menu.getContentView().findViewById(R.id.grid_1);
		String[] names = { "导航语音下载", "城市地图下载", "我的车标" };
		int[] icons = { R.drawable.more_speakoff_btn, R.drawable.more_cityoff_btn, R.drawable.more_car_btn };
		for (int i = 0; i < names.length; i++) {
			// Adapter positions 2 to 4 of the first page hold these three items, built fresh
			// without a convertView.
			View item = firstPage.getAdapter().getView(2 + i, null, firstPage);
			assertEquals(names[i], ((TextView) item.findViewById(R.id.item_text)).getText().toString());
			ImageView icon = (ImageView) item.findViewById(R.id.item_image);
			// Each icon is checked against the drawable resource it was created from.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// Item 0 of the first page opens the navigation-kind settings.
		firstPage.performItemClick(firstPage.getChildAt(0), 0, 0);
		AppStart.next(main, NaviKindSettingActivity.class);
	}

	@Test
	public void helpAndAboutOpensTheIntroduction() {
		NaviDogActivity main = AppStart.toMainScreen();
		AppStart.chooseMenuItem(main, R.id.grid_2, 3); // 帮助关于
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The third choice of the help dialog is the introduction.
		assertEquals("小白介绍", choices.getAdapter().getItem(2));
		choices.performItemClick(choices.getChildAt(2), 2, 2);
		XiaoBaiIntroduce intro = AppStart.next(main, XiaoBaiIntroduce.class);
		// The layout's first child is the page, and the second child of the page's first group
		// holds the text.
		ViewGroup page = (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(intro.getString(R.string.xiaobao_intro),
				((TextView) ((ViewGroup) page.getChildAt(0)).getChildAt(1)).getText().toString());
	}

	@Test
	public void leavingStartsTheServiceAndComingBackStopsIt() {
		AppStart.toMainScreen();
		// A second map activity is built, and userLeaving on it starts the service.
		Robolectric.buildActivity(NaviDogActivity.class).setup().userLeaving();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent started = app.getNextStartedService();
		assertEquals(NaviDogService.class.getName(), started.getComponent().getClassName());
		// Building another map activity, which stands for coming back, stops the service and
		// starts nothing new.
		Robolectric.buildActivity(NaviDogActivity.class).setup();
		assertEquals(NaviDogService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		assertNull(app.getNextStartedService());
	}

	@Test
	public void aBannerAdvertOpensItsPageWhoseEnterStopsIt() {
		ShadowAdvertJni.reset();
		// The stub stores a web advert with id 8, a 480 × 60 image and the page it links to.
		ShadowAdvertJni.storeWebAdvert(new Pic_Web_AT(8, Engine.newImage(480, 60), "http://127.0.0.1:8080/navidog/adv8.html"));
		NaviDogActivity main = AppStart.toMainScreen();
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.ad_layout);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.remove_adv_layout).getVisibility());
		// Tapping the banner's first child opens the advert's page in the browse screen.
		NavidogBrowseActivity page = AppStart.open(main, banner.getChildAt(0), NavidogBrowseActivity.class);
		assertEquals("http://127.0.0.1:8080/navidog/adv8.html", url(page));
		View enter = page.findViewById(R.id.buttonEnter);
		assertEquals(View.VISIBLE, enter.getVisibility());
		// The Enter button finishes the page.
		enter.performClick();
		assertTrue(page.isFinishing());
		quit(main);
		// After quitting and reopening, the banner stays hidden.
		assertEquals(View.GONE, AppStart.toMainScreen().findViewById(R.id.ad_layout).getVisibility());
	}

	@Test
	public void unreadMessagesShowOnABarThatOpensTheMessageBox() {
		NaviDogActivity main = loggedIn("sun@example.com");
		// The count in the bar comes from the stub's messages for this account.
		assertEquals("您有2条未读消息", ((TextView) main.findViewById(R.id.messagetext)).getText().toString());
		NavidogBrowseActivity box = AppStart.open(main, main.findViewById(R.id.messagelayout), NavidogBrowseActivity.class);
		// The message-box URL is the configured address followed by a query string.
		assertTrue(url(box).startsWith(main.getString(R.string.messagebox) + "?"));
	}

	@Test
	public void theViolationQueryShowsThePlatesOrAsksToRegisterOne() {
		NaviDogActivity main = loggedIn("zhou@example.com");
		String uid = Utility.getUidManInstance().Uidm_GetLoginuid();
		// The violation dialog is the one holding the second plate row.
		Dialog violations = shown(R.id.numberplate1);
		assertEquals("京N82469", text(violations, R.id.numberplate0));
		assertEquals("违章2条", text(violations, R.id.violationnumber0));
		assertEquals("京A3M561", text(violations, R.id.numberplate1));
		assertEquals("违章1条", text(violations, R.id.violationnumber1));
		// The look-up button for a plate opens the query page with the account's uid.
		NavidogBrowseActivity page = AppStart.open(main, violations.findViewById(R.id.nowlookup1), NavidogBrowseActivity.class);
		assertEquals("http://127.0.0.1:8080/navidog/vioquery.jsp?uid=" + uid, url(page));

		// an account without plates: today's restriction here, and the page to register one
		quit(main);
		main = loggedIn("wu@example.com");
		uid = Utility.getUidManInstance().Uidm_GetLoginuid();
		// For an account with no plates, the dialog holding the restriction info is an
		// AlertDialog.
		AlertDialog register = (AlertDialog) shown(R.id.limitLineInfo);
		// The pattern covers either no restriction today or two tail digits with hours and further
		// text, for example 北京市今日(周三)不限行.
		assertTrue(text(register, R.id.limitLineInfo).matches("北京市今日\\(周.\\)(不限行|限行尾号\\d和\\d，7:00-20:00，.+)"));
		// The positive button opens the plate-registration page with the uid.
		page = AppStart.open(main, register.getButton(AlertDialog.BUTTON_POSITIVE), NavidogBrowseActivity.class);
		assertEquals("http://127.0.0.1:8080/navidog/vioregister.jsp?uid=" + uid, url(page));
	}
}
