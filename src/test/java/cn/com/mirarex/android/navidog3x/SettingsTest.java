/*
 * Robolectric tests that start the app at its main map screen through AppStart.toMainScreen and
 * then drive the screens that the first page of the main menu opens, the map's theme panel and the
 * update offered at start. Each step clicks a real view and then calls AppStart.idle so that
 * posted work runs before the assertions. Rows are found by their text with rowWithText, and
 * dialogs are read from the ones Robolectric recorded. Tests that need a logged-out user call
 * ShadowUidManage.reset before starting, and they log in through registerAndLogIn.
 */
package cn.com.mirarex.android.navidog3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.navidogbrowse.NavidogBrowseActivity;
import cn.com.mirarex.android.navidog3x.setting.CarLogoListActivity;
import cn.com.mirarex.android.navidog3x.setting.DownNaviVoiceListActivity;
import cn.com.mirarex.android.navidog3x.setting.NaviKindSettingActivity;
import cn.com.mirarex.android.navidog3x.setting.UpdateListActivity;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.navivoice.PNaviVoice;
import cn.com.mirarex.uidmanage.EnumData;
import cn.com.mirarex.uidmanage.UIDMAN;
import enginestub.Engine;
import enginestub.ShadowUidManage;
import testshadows.ShadowPaidMemberService;

/** Navigation settings, car logo, theme panel, voice pack download, update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void aChangedNavigationSettingIsKeptWhenTheSettingsComeBack() {
		NaviDogActivity main = AppStart.toMainScreen();
		// Sets priority 0 before the screen opens, so the first summary checked below starts from
		// a known value, the one shown as 推荐路线.
		Utility.getNaviFigInstance().SetNaviPriority(0);
		NaviKindSettingActivity settings = openMenuItem(main, 0, NaviKindSettingActivity.class);
		assertEquals("当前选择：推荐路线", settings.findPreference("priorityLevelSetting").getSummary());

		// A click on the preference's row opens its choice dialog, and item 2 is expected to read
		// back as 高速优先 once the screen is opened again.
		AppStart.clickRow(settings.getListView(), settings.findPreference("priorityLevelSetting"));
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		choices.performItemClick(choices.getChildAt(2), 2, 2);
		// Idling before finish lets the choice be stored, so reopening the screen tests that the
		// setting was kept and not only shown.
		AppStart.idle(1);
		settings.finish();

		settings = openMenuItem(main, 0, NaviKindSettingActivity.class);
		assertEquals("当前选择：高速优先", settings.findPreference("priorityLevelSetting").getSummary());
		// motorways first: avoiding tolls is switched off and cannot be chosen
		assertFalse(settings.findPreference("missTollRoad").isEnabled());
	}

	@Test
	public void aChosenCarLogoBecomesTheCar() {
		ShadowUidManage.reset();
		NaviDogActivity main = AppStart.toMainScreen();
		// Item 4 of the first menu page leads to the car logos, but with no one logged in the test
		// expects only the login prompt and no started activity.
		AppStart.chooseMenuItem(main, R.id.grid_1, 4);
		assertEquals(main.getString(R.string.login_prompt), dialogText());
		assertNull(shadowOf(main).getNextStartedActivity());
		registerAndLogIn();
		CarLogoListActivity logos = openMenuItem(main, 4, CarLogoListActivity.class);
		ListView list = (ListView) logos.findViewById(R.id.carlogolist);
		// populateItems lays out the adapter's rows so that getChildAt and rowWithText can see
		// them.
		shadowOf(list).populateItems();
		int blue = rowWithText(list, R.id.tvCarName, "蓝天出租");
		list.performItemClick(list.getChildAt(blue), blue, blue);
		logos.findViewById(R.id.btnsubmit).performClick();
		AppStart.idle(1);

		// Submitting finishes the screen and writes the choice into the static
		// NaviDogActivity.carFlag, which the next two assertions read for the code and a pixel
		// colour the test expects of this logo.
		assertTrue(logos.isFinishing());
		assertEquals(102, NaviDogActivity.carFlag.dwCarCode);
		assertEquals(Color.rgb(30, 111, 217), NaviDogActivity.carFlag.carflagImage.pngbitmap.getPixel(1, 1));
	}

	@Test
	public void aThemeOptionSwitchedOnListsItsPlacesOnTheMap() {
		// Exactly one spot is expected for the tapped hot spot, and row 0 must carry its name and
		// description.
		ListView spots = storeSpots(AppStart.toMainScreen());
		assertEquals(1, spots.getCount());
		assertEquals("王府井百货大楼", rowText(spots, 0, R.id.tv_theme_name));
		assertEquals("商场新品季：新品上市，满额有礼", rowText(spots, 0, R.id.tv_theme_decription));
	}

	@Test
	public void aHotSpotsDetailOpensItsPageInTheBrowser() {
		NaviDogActivity main = AppStart.toMainScreen();
		// The theme_middle_layout of the first spot row is the tap target that opens its detail
		// page.
		storeSpots(main).getChildAt(0).findViewById(R.id.theme_middle_layout).performClick();
		NavidogBrowseActivity browse = AppStart.next(main, NavidogBrowseActivity.class);
		String url = shadowOf((WebView) browse.findViewById(R.id.wv)).getLastLoadedUrl();
		// Only the start of the address is compared, because a version value follows in the query;
		// the URL itself is the assertion message on failure.
		assertTrue(url, url.startsWith("http://localhost/theme/000001000001.html?version="));
	}

	/** The theme panel's 商场新品季 switched on, and a tap on its hot spot near my position: the spots there. */
	private static ListView storeSpots(NaviDogActivity main) {
		// map_layer_id opens the theme panel, and idling lets it lay out before its list is read.
		main.findViewById(R.id.map_layer_id).performClick();
		AppStart.idle(1);
		ListView themes = (ListView) main.findViewById(R.id.theme_special_list);
		shadowOf(themes).populateItems();
		int latest = rowWithText(themes, R.id.theme_special_item_name, "最新活动");
		themes.performItemClick(themes.getChildAt(latest), latest, latest);
		ListView options = (ListView) main.findViewById(R.id.theme_special_result_list);
		shadowOf(options).populateItems();
		int malls = rowWithText(options, R.id.theme_special_result_item_name, "商场新品季");
		// The option is switched on through its row's check view rather than by a click on the row
		// itself.
		options.getChildAt(malls).findViewById(R.id.theme_special_result_item_check).performClick();
		// The result list's to-map button is pressed first and the category list's after it, and
		// only then does the helper idle.
		main.findViewById(R.id.theme_special_result_tomap).performClick();
		main.findViewById(R.id.theme_special_tomap).performClick();
		AppStart.idle(1);

		// the department store near my position is a hot spot of the option now
		Position store = new Position();
		// Degrees multiplied by Engine.UNITS and rounded give the integer lat and lon that a
		// Position holds.
		store.lat = (int) Math.round(39.9149 * Engine.UNITS);
		store.lon = (int) Math.round(116.4107 * Engine.UNITS);
		// QMapEarthToImage turns the earth position into pixels of the current map view, so the
		// tap lands on the store wherever the map is centred.
		Point at = FrameActivity.getQmap().QMapEarthToImage(store);
		tapMap(main, (int) at.x, (int) at.y);
		// A hit on the hot spot makes theme_list_layout visible; failing here says the tap missed,
		// rather than failing later on an empty list.
		assertEquals(View.VISIBLE, main.findViewById(R.id.theme_list_layout).getVisibility());
		ListView spots = (ListView) main.findViewById(R.id.theme_listview);
		shadowOf(spots).populateItems();
		return spots;
	}

	@Test
	public void aVoicePackIsDownloadedAndCanBeChosen() {
		NaviDogActivity main = AppStart.toMainScreen();
		DownNaviVoiceListActivity voices = openMenuItem(main, 2, DownNaviVoiceListActivity.class);
		ListView list = voices.getListView();
		// Row 1 is a pack free to download; idle(5) gives the download time to finish before
		// NaviVoiceIsExist is expected to return 1.
		list.performItemClick(list.getChildAt(1), 1, 1);
		AppStart.idle(5);

		assertEquals(1, Utility.getPNaviVoice().NaviVoiceIsExist(PNaviVoice.MANDARIN_MAN, PNaviVoice.VOICEDIALECT_BEIJING));
		Dialog setVoice = ShadowDialog.getLatestDialog();
		assertEquals(voices.getString(R.string.downnavivoice_setvoice),
				((TextView) setVoice.findViewById(R.id.dialog_self_yesandno_text)).getText().toString());
		// The first button of the set-voice dialog opens the navigation settings, whose
		// voiceSetting entries must now include 男声版.
		setVoice.findViewById(R.id.dialog_self_yesandno_button1).performClick();
		NaviKindSettingActivity settings = AppStart.next(voices, NaviKindSettingActivity.class);
		CharSequence[] offered = ((ListPreference) settings.findPreference("voiceSetting")).getEntries();
		assertTrue(Arrays.asList(offered).contains("男声版"));
	}

	@Test
	public void aDialectPackIsRefusedToWhoIsNoMember() {
		ShadowUidManage.reset();
		NaviDogActivity main = AppStart.toMainScreen();
		DownNaviVoiceListActivity voices = openMenuItem(main, 2, DownNaviVoiceListActivity.class);
		ListView list = voices.getListView();
		// Row 2 is a dialect pack: logged out, the click only brings the login prompt, and after
		// logging in the same click must be refused to a non-member.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(main.getString(R.string.login_prompt), dialogText());
		registerAndLogIn();
		list.performItemClick(list.getChildAt(2), 2, 2);
		AppStart.idle(5);

		assertEquals("开通会员服务才能下载方言语音包哦！", dialogText());
		// NaviVoiceIsExist returning 0 shows that the refused pack was not stored.
		assertEquals(0, Utility.getPNaviVoice().NaviVoiceIsExist(PNaviVoice.MANDARIN_WOMAN, PNaviVoice.VOICEDIALECT_DONGBEI));
	}

	@Test
	@Config(shadows = ShadowPaidMemberService.class)
	public void aPayingMemberDownloadsADialectPack() {
		ShadowUidManage.reset();
		NaviDogActivity main = AppStart.toMainScreen();
		// The account must exist before payFor, since payFor records the uid that GetUid returns
		// for the logged-in user, and the configured ShadowPaidMemberService reads membership from
		// that record.
		registerAndLogIn();
		ShadowPaidMemberService.payFor(Utility.GetUid());
		DownNaviVoiceListActivity voices = openMenuItem(main, 2, DownNaviVoiceListActivity.class);
		ListView list = voices.getListView();
		list.performItemClick(list.getChildAt(2), 2, 2);
		AppStart.idle(5);

		assertEquals(1, Utility.getPNaviVoice().NaviVoiceIsExist(PNaviVoice.MANDARIN_WOMAN, PNaviVoice.VOICEDIALECT_DONGBEI));
	}

	/** The text of the yes-or-no dialog shown last. */
	private static String dialogText() {
		Dialog shown = ShadowDialog.getLatestDialog();
		// If the latest dialog lacks the yes-or-no text view, findViewById gives null and getText
		// throws a NullPointerException.
		return ((TextView) shown.findViewById(R.id.dialog_self_yesandno_text)).getText().toString();
	}

	@Test
	public void theUpdateFoundAtStartLeadsToTheUpdateList() {
		NaviDogActivity main = AppStart.toMainScreen();
		// Several dialogs may be up at start, so the update dialog is looked up by its text
		// instead of being taken as the latest one.
		Dialog update = shownDialog(R.id.dialog_self_yesandno_text, "发现新版本，现在更新吗？");
		update.findViewById(R.id.dialog_self_yesandno_button1).performClick();
		UpdateListActivity updates = AppStart.next(main, UpdateListActivity.class);
		// idle(2) lets the update list load before its header text and three rows are checked.
		AppStart.idle(2);

		assertEquals("您的版本不是最新版本，请更新!", ((TextView) updates.findViewById(R.id.Text_Update)).getText().toString());
		ListView list = updates.getListView();
		shadowOf(list).populateItems();
		assertEquals(3, list.getCount());
		assertEquals("版本号：3.1  (2012-06-18)", rowText(list, 0, R.id.str_versionText));

		// Choosing row 0 and confirming starts an ACTION_VIEW intent whose data is the download
		// address of that version.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_yesandno_button1).performClick();
		Intent download = shadowOf(updates).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://dl.example.com/navidog/android/navidog_3.1.apk", download.getDataString());
	}

	/** The dialog on screen that shows a text (the main screen may show more than one at its start). */
	private static Dialog shownDialog(int textId, String text) {
		// Dialogs that were dismissed are still listed, hence the isShowing check; a dialog
		// without the text view gives null and is skipped.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView shown = (TextView) d.findViewById(textId);
			if (d.isShowing() && shown != null && text.equals(shown.getText().toString())) {
				return d;
			}
		}
		throw new AssertionError("no dialog " + text);
	}

	/** Opens the main screen's menu and chooses an item of its first page. */
	private static <T extends Activity> T openMenuItem(NaviDogActivity main, int item, Class<T> expected) {
		// item counts from 0 on grid_1, the menu's first page, and AppStart.next returns the
		// activity that main started, as the expected class.
		AppStart.chooseMenuItem(main, R.id.grid_1, item);
		return AppStart.next(main, expected);
	}

	private static String rowText(ListView list, int row, int textId) {
		// row is the index of a laid-out child, so populateItems must have run on the list before
		// this call.
		return ((TextView) list.getChildAt(row).findViewById(textId)).getText().toString();
	}

	/**
	 * Linear search in which the first matching row wins; no match fails the test with the text it
	 * looked for.
	 */
	private static int rowWithText(ListView list, int textId, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text.equals(rowText(list, i, textId))) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** A short tap on the map, let through as a single tap. */
	private static void tapMap(NaviDogActivity main, int x, int y) {
		// Both events share one down time and position, and the up comes 50 ms after the down, so
		// the pair is one short tap; idling lets the map handle it.
		long down = SystemClock.uptimeMillis();
		main.mapview.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		main.mapview.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppStart.idle(1);
	}

	/** Registers an account with the account server, which logs it in, as fast registration does. */
	private static void registerAndLogIn() {
		UIDMAN accounts = Utility.getUidManInstance();
		// Asks for a registration id with a PNG check image; idling lets the answer arrive before
		// ShadowUidManage.checkCode supplies the code it issued.
		accounts.Uidm_Register_Getid(UIDMAN.IMGTYPE_PNG);
		AppStart.idle(1);
		accounts.Uidm_Register("secret88", ShadowUidManage.checkCode(), EnumData.ReLoType_NNAME, "carowner", 0, "");
		// The second idle lets the registration's login complete before the test goes on as a
		// logged-in user.
		AppStart.idle(1);
	}
}
