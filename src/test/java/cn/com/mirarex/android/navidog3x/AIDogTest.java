package cn.com.mirarex.android.navidog3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.aidog.AIDogSetActivity;
import cn.com.mirarex.android.navidog3x.aidog.AIDogSetTimeActivity;
import cn.com.mirarex.android.navidog3x.navi.ShowRouteSummaryActivity;
import cn.com.mirarex.android.navidog3x.poiservice.KeywordSearchActivity;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.gps.locationkit.LocationKitPosiInfo;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.recordpoi.RecordPoiData;
import enginestub.ShadowAIDogSet;
import enginestub.ShadowRecordPoi;

/** The home/company reminder (AI dog) — points, time windows, pick on map, one key home. */
@RunWith(RobolectricTestRunner.class)
public class AIDogTest {
	/** The app started with no AI dog settings kept by the engine. */
	private static NaviDogActivity start() {
		ShadowAIDogSet.reset();
		return AppStart.toMainScreen();
	}

	/** The points set here are also favourites: the next tests (of any job) start without them. */
	@After
	public void forgetThePoints() {
		ShadowAIDogSet.reset();
		ShadowRecordPoi.reset();
	}

	/** The main map's menu, "一键回家" on its first page. */
	private static void oneKeyHome(NaviDogActivity main) {
		AppStart.chooseMenuItem(main, R.id.grid_1, 1);
	}

	/** The app quit from the main map's back key, and started again from its launcher. */
	private static NaviDogActivity restart(NaviDogActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_yesandno_button1).performClick();
		assertTrue(main.isFinishing());
		return AppStart.toMainScreen();
	}

	/** From the start: the menu's "一键回家" with no home set asks to set it; yes opens the settings. */
	private static AIDogSetActivity openSettings(NaviDogActivity main) {
		oneKeyHome(main);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您还没有设置家的位置，现在去设置吗？", text(ask, R.id.dialog_self_yesandno_text));
		return AppStart.open(main, ask.findViewById(R.id.dialog_self_yesandno_button1), AIDogSetActivity.class);
	}

	/** A screen that hands its choice back to the settings screen waiting behind it (reorder to front). */
	private static void backTo(Activity from, AIDogSetActivity set) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(AIDogSetActivity.class.getName(), intent.getComponent().getClassName());
		new Instrumentation().callActivityOnNewIntent(set, intent);
		AppStart.idle(1);
	}

	/** Home picked by a long press on the map, east of its centre; returns the point pressed. */
	private static Position pickHomeOnMap(AIDogSetActivity set) {
		set.findViewById(R.id.aidog_set_home_pos).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 在地图上点选
		ClickMapChoseActivity pick = AppStart.next(set, ClickMapChoseActivity.class);
		View map = pick.findViewById(R.id.mapclick_view);
		Point pressed = new Point();
		pressed.x = map.getWidth() / 2 + 150;
		pressed.y = map.getHeight() / 2;
		Position expected = FrameActivity.getQmap().QMapImageToEarth(pressed);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pressed.x, pressed.y, 0));
		AppStart.idle(2);
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, pressed.x, pressed.y, 0));
		AppStart.idle(1);
		assertEquals("北京市东长安街附近", text(pick, R.id.click_tv_address));
		pick.findViewById(R.id.click_imagebuttonright).performClick();
		backTo(pick, set);
		return expected;
	}

	/** Company chosen from the first result of a keyword search. */
	private static void chooseCompanyBySearch(AIDogSetActivity set, String keyword) {
		set.findViewById(R.id.aidog_set_company_pos).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 关键字搜索
		KeywordSearchActivity search = AppStart.next(set, KeywordSearchActivity.class);
		((EditText) search.findViewById(R.id.keyword_search_edit)).setText(keyword);
		search.findViewById(R.id.keyword_search_local).performClick();
		AppStart.idle(1);
		ListView results = (ListView) search.findViewById(R.id.keyword_search_result_list_city);
		shadowOf(results).performItemClick(0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确定选定该点为公司的位置吗？", text(confirm, R.id.dialog_self_yesandno_text));
		confirm.findViewById(R.id.dialog_self_yesandno_button1).performClick();
		backTo(search, set);
	}

	/** The home time window's editor, opened from the settings. */
	private static AIDogSetTimeActivity openHomeTime(AIDogSetActivity set) {
		return AppStart.open(set, set.findViewById(R.id.aidog_set_home_time), AIDogSetTimeActivity.class);
	}

	/** A time set through the editor's time picker. */
	private static void setTime(AIDogSetTimeActivity time, int row, int hour, int minute) {
		time.findViewById(row).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle(1);
	}

	/** Repeat days (0 Monday .. 6 Sunday) turned on or off in the editor's day list, then set. */
	private static void toggleDays(AIDogSetTimeActivity time, int... days) {
		time.findViewById(R.id.aidog_set_time_layout_repeat).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(list.getListView()).populateItems();
		for (int day : days) {
			shadowOf(list).clickOnItem(day);
		}
		list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle(1);
	}

	/** The settings screen left by its back key. */
	private static void leave(AIDogSetActivity set) {
		set.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		set.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(set.isFinishing());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void homeIsPickedOnTheMap() {
		AIDogSetActivity set = openSettings(start());
		int favourites = Utility.getRecordPoi().RPOIgetcount();
		Position pressed = pickHomeOnMap(set);
		assertEquals("设置家的位置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(set.getString(R.string.aidog_set_home_poi_hasset), text(set, R.id.aidog_set_home_pos));
		// the point is kept among the favourites too, under the name the map gave it
		RecordPoiData saved = Utility.getRecordPoi().RPOIgetdata(favourites);
		assertEquals("北京市东长安街附近", saved.poi);
		assertEquals(pressed.lat, saved.post.lat);
		assertEquals(pressed.lon, saved.post.lon);
		// pressing home again offers to delete it, naming it
		set.findViewById(R.id.aidog_set_home_pos).performClick();
		assertEquals("家的位置是：北京市东长安街附近", text(ShadowDialog.getLatestDialog(), R.id.dialog_self_yesandno_text));
	}

	/** With no GPS the location kit asks for the phone's network fix; "使用我的位置" then sets home where that fix is. */
	@Test
	public void homeIsMyPositionFromTheNetworkWithoutGps() {
		AIDogSetActivity set = openSettings(start());
		set.Get_LocationInfo(LocationKitPosiInfo.LMES_OWN_START, null, 0, 0);
		AppStart.fix(set, LocationManager.NETWORK_PROVIDER, 39.9061, 116.3912);

		int favourites = Utility.getRecordPoi().RPOIgetcount();
		set.findViewById(R.id.aidog_set_home_pos).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 使用我的位置
		AppStart.idle(1);
		assertEquals("设置家的位置成功", ShadowToast.getTextOfLatestToast());
		RecordPoiData saved = Utility.getRecordPoi().RPOIgetdata(favourites);
		assertEquals(39.9061, saved.post.lat / 3600000.0, 0.00001);
		assertEquals(116.3912, saved.post.lon / 3600000.0, 0.00001);
	}

	@Test
	public void companyIsChosenFromAKeywordSearch() {
		AIDogSetActivity set = openSettings(start());
		chooseCompanyBySearch(set, "火车站");
		assertEquals("设置公司的位置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(set.getString(R.string.aidog_set_company_poi_hasset), text(set, R.id.aidog_set_company_pos));
		// the switch can be used now that a point is set
		assertTrue(set.findViewById(R.id.aidog_set_state).isEnabled());
		set.findViewById(R.id.aidog_set_company_pos).performClick();
		assertEquals("公司的位置是：北京站", text(ShadowDialog.getLatestDialog(), R.id.dialog_self_yesandno_text));
	}

	@Test
	public void homeTimeWindowAndRepeatDaysAreSet() {
		AIDogSetActivity set = openSettings(start());
		AIDogSetTimeActivity time = openHomeTime(set);
		assertEquals("设定回家的时间", text(time, R.id.aidog_set_time_title));
		assertEquals("周一、周二、周三、周四、周五", text(time, R.id.aidog_set_time_repeat));
		setTime(time, R.id.aidog_set_time_layout_start, 17, 30);
		setTime(time, R.id.aidog_set_time_layout_end, 19, 5);
		assertEquals("05:30 下午", text(time, R.id.aidog_set_time_startTime));
		assertEquals("07:05 下午", text(time, R.id.aidog_set_time_endTime));
		toggleDays(time, 0, 5); // 星期一 off, 星期六 on
		assertEquals("周二、周三、周四、周五、周六", text(time, R.id.aidog_set_time_repeat));

		time.findViewById(R.id.aidog_set_time_complete).performClick();
		assertTrue(time.isFinishing());
		backTo(time, set);
		assertEquals("设置回家时间成功", ShadowToast.getTextOfLatestToast());
		// opened again, the editor shows the window set
		time = openHomeTime(set);
		assertEquals("05:30 下午", text(time, R.id.aidog_set_time_startTime));
		assertEquals("07:05 下午", text(time, R.id.aidog_set_time_endTime));
		assertEquals("周二、周三、周四、周五、周六", text(time, R.id.aidog_set_time_repeat));
	}

	@Test
	public void leavingAndComingBackKeepsTheSettings() {
		NaviDogActivity main = start();
		AIDogSetActivity set = openSettings(main);
		chooseCompanyBySearch(set, "火车站");
		AIDogSetTimeActivity time = openHomeTime(set);
		setTime(time, R.id.aidog_set_time_layout_start, 18, 0);
		time.findViewById(R.id.aidog_set_time_complete).performClick();
		backTo(time, set);
		leave(set);

		// no home yet: "一键回家" opens the settings again, read back from the screen's file
		set = openSettings(main);
		assertEquals(set.getString(R.string.aidog_set_company_poi_hasset), text(set, R.id.aidog_set_company_pos));
		assertEquals(set.getString(R.string.aidog_set_home_poi_noset), text(set, R.id.aidog_set_home_pos));
		set.findViewById(R.id.aidog_set_company_pos).performClick();
		assertEquals("公司的位置是：北京站", text(ShadowDialog.getLatestDialog(), R.id.dialog_self_yesandno_text));
		assertEquals("06:00 下午", text(openHomeTime(set), R.id.aidog_set_time_startTime));
	}

	/** The company's time window is kept across leaving the settings even when no home time is set. */
	@Test
	public void theCompanyTimeIsKeptWithoutAHomeTime() {
		NaviDogActivity main = start();
		AIDogSetActivity set = openSettings(main);
		chooseCompanyBySearch(set, "火车站");
		AIDogSetTimeActivity time = AppStart.open(set, set.findViewById(R.id.aidog_set_company_time),
				AIDogSetTimeActivity.class);
		setTime(time, R.id.aidog_set_time_layout_start, 8, 0);
		time.findViewById(R.id.aidog_set_time_complete).performClick();
		backTo(time, set);
		assertEquals("设置去公司时间成功", ShadowToast.getTextOfLatestToast());
		leave(set);

		set = openSettings(main);
		time = AppStart.open(set, set.findViewById(R.id.aidog_set_company_time), AIDogSetTimeActivity.class);
		assertEquals("08:00 上午", text(time, R.id.aidog_set_time_startTime));
	}

	/** A history row whose question is put away with the back key keeps its name, and chosen again it becomes home. */
	@Test
	public void aHistoryRowKeepsItsPointAfterItsQuestionIsCancelled() {
		AIDogSetActivity set = openSettings(start());
		chooseCompanyBySearch(set, "火车站"); // 北京站 goes into the search history
		set.findViewById(R.id.aidog_set_home_pos).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 关键字搜索
		KeywordSearchActivity search = AppStart.next(set, KeywordSearchActivity.class);
		ListView history = (ListView) search.findViewById(R.id.keyword_search_list);
		shadowOf(history).performItemClick(0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定选定该点为家的位置吗？", text(ask, R.id.dialog_self_yesandno_text));
		ask.onBackPressed(); // the back key
		AppStart.idle(1);
		assertFalse(ask.isShowing());
		shadowOf(history).populateItems();
		assertEquals("北京站", ((TextView) history.getChildAt(0).findViewById(R.id.keyword_search_list_item))
				.getText().toString());

		shadowOf(history).performItemClick(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_yesandno_button1).performClick();
		backTo(search, set);
		assertEquals("设置家的位置成功", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.aidog_set_home_pos).performClick();
		assertEquals("家的位置是：北京站", text(ShadowDialog.getLatestDialog(), R.id.dialog_self_yesandno_text));
	}

	@Test
	public void oneKeyHomeRoutesToTheHomeSet() {
		NaviDogActivity main = start();
		AIDogSetActivity set = openSettings(main);
		Position home = pickHomeOnMap(set);
		leave(set);
		// at the next start the scheduler reports the AI dog's settings, home among them
		main = restart(main);
		oneKeyHome(main);
		Intent route = shadowOf(main).peekNextStartedActivity();
		// from my position (0) to home
		assertEquals(0, route.getIntExtra(ShowRouteSummaryActivity.ROUTESUMMARY_STARTPOS_LAT, -1));
		assertEquals(home.lat, route.getIntExtra(ShowRouteSummaryActivity.ROUTESUMMARY_ENDPOS_LAT, 0));
		assertEquals(home.lon, route.getIntExtra(ShowRouteSummaryActivity.ROUTESUMMARY_ENDPOS_LON, 0));
		AppStart.next(main, ShowRouteSummaryActivity.class);
	}

	@Test
	public void theMainMapRemindsOfTheCompanyJustBeforeItsWindowOpens() {
		Calendar now = Calendar.getInstance();
		int soon = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 3;
		assumeTrue("the window must open before midnight", soon < 24 * 60 - 1);
		NaviDogActivity main = start();
		AIDogSetActivity set = openSettings(main);
		chooseCompanyBySearch(set, "火车站");
		set.findViewById(R.id.aidog_set_state).performClick();
		AppStart.idle(1);
		assertEquals("状态设置成功", ShadowToast.getTextOfLatestToast());
		AIDogSetTimeActivity time = AppStart.open(set, set.findViewById(R.id.aidog_set_company_time),
				AIDogSetTimeActivity.class);
		setTime(time, R.id.aidog_set_time_layout_start, soon / 60, soon % 60);
		setTime(time, R.id.aidog_set_time_layout_end, 23, 59);
		toggleDays(time, 5, 6); // the weekend too
		assertEquals("每天", text(time, R.id.aidog_set_time_repeat));
		time.findViewById(R.id.aidog_set_time_complete).performClick();
		backTo(time, set);
		leave(set);

		// at the next start the AI dog tells on the map when to leave for the company, and how far it is
		main = restart(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.messagelayout).getVisibility());
		String tip = text(main, R.id.messagetext);
		assertTrue(tip, tip.matches("[1-3]分钟后该去公司了，距公司\\d+\\.\\d公里"));
		// the tip leads to the settings, the reminder switched on
		set = AppStart.open(main, main.findViewById(R.id.messagelayout), AIDogSetActivity.class);
		assertTrue(((CheckBox) set.findViewById(R.id.aidog_set_state)).isChecked());
	}

	@Test
	public void aWindowEndingBeforeItStartsIsRefused() {
		AIDogSetActivity set = openSettings(start());
		AIDogSetTimeActivity time = openHomeTime(set);
		setTime(time, R.id.aidog_set_time_layout_start, 22, 0);
		time.findViewById(R.id.aidog_set_time_complete).performClick();
		assertEquals("开始时间不能大于结束时间", text(ShadowDialog.getLatestDialog(), R.id.dialog_self_yes_text));
		assertNull(shadowOf(time).getNextStartedActivity());
		assertFalse(time.isFinishing());
	}
}
