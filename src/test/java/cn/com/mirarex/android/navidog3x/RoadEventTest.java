package cn.com.mirarex.android.navidog3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.account.AccLoginActivity;
import cn.com.mirarex.android.navidog3x.blogshare.BlogShareActivity;
import cn.com.mirarex.android.navidog3x.eventdetail.EventdetailActivity;
import cn.com.mirarex.android.navidog3x.eventdetail.ShowEventPhotoActivity;
import cn.com.mirarex.android.navidog3x.eventreport.EventReportActivity;
import cn.com.mirarex.android.navidog3x.navi.RealNaviActivity;
import cn.com.mirarex.android.navidog3x.navi.ShowRouteSummaryActivity;
import cn.com.mirarex.android.navidog3x.navidogbrowse.CallPhoneJavaScript;
import cn.com.mirarex.android.navidog3x.navidogbrowse.MicroBlogJavaScript;
import cn.com.mirarex.android.navidog3x.navidogbrowse.NavidogBrowseActivity;
import cn.com.mirarex.android.navidog3x.poidetails.PoiDetailActivity;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import enginestub.Engine;
import enginestub.RoadEventServer;
import enginestub.ShadowLocationKit;
import enginestub.ShadowMicroBlogInfoJni;
import enginestub.ShadowMicroBlogShareJni;
import enginestub.ShadowRcevent;
import enginestub.ShadowReporteventPlan;
import enginestub.ShadowUidManage;

/**
 * Road event report, event detail with its photo, microblog share, the in-app browser
 * with its page bridges, the new-version screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RoadEventTest {
	/** Where the reporting user stands: beside the National Grand Theatre, west of my start position. */
	private static final double EVENT_LAT = 39.9061, EVENT_LON = 116.3912;

	@Before
	public void asAFreshProcess() {
		// no fix yet, nobody logged in, no reported event, microblog binding or share
		ShadowLocationKit.reset();
		ShadowUidManage.reset();
		ShadowRcevent.reset();
		ShadowReporteventPlan.reset();
		ShadowMicroBlogInfoJni.reset();
		ShadowMicroBlogShareJni.reset();
	}

	@Test
	public void reportsARoadEventWithItsTypeAndPhoto() {
		int before = RoadEventServer.all().size();
		Calendar reportedAt = Calendar.getInstance();
		reportedAt.clear();
		reportedAt.set(2026, Calendar.MAY, 3, 14, 5, 9);
		SystemClock.setCurrentTimeMillis(reportedAt.getTimeInMillis());
		reportAccident();
		List<RoadEventServer.Event> events = RoadEventServer.all();
		assertEquals(before + 1, events.size());
		RoadEventServer.Event reported = events.get(events.size() - 1);
		assertEquals(1, reported.major); // 交通事故
		assertEquals(11, reported.detail); // 刮擦
		assertEquals(Math.round(EVENT_LAT * Engine.UNITS), reported.lat);
		assertEquals(Math.round(EVENT_LON * Engine.UNITS), reported.lon);
		assertEquals("两车刮擦，占用右侧车道", reported.description);
		// the time of the report, in its month
		assertEquals(reportedAt.getTimeInMillis(), reported.start, 5 * 60000);
		Bitmap photo = BitmapFactory.decodeFile(reported.photoPath);
		assertEquals(64, photo.getWidth());
		assertEquals(48, photo.getHeight());
	}

	@Test
	public void theReportedEventOpensOnTheMapWithItsPhoto() {
		RealNaviActivity navi = reportAccident();
		// back twice leaves the navigation for the main map
		navi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		navi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppStart.idle(1);
		NaviDogActivity main = AppStart.next(navi, NaviDogActivity.class);

		EventdetailActivity detail = tapEvent(main, EVENT_LAT, EVENT_LON);
		assertEquals("交通事故", text(detail, R.id.eventName));
		assertEquals("两车刮擦，占用右侧车道", text(detail, R.id.eventDescribeContent));
		String address = text(detail, R.id.eventAddressName);
		assertTrue(address, address.endsWith("附近"));
		// the reporter may not praise his own report
		assertFalse(detail.findViewById(R.id.praise).isEnabled());

		detail.findViewById(R.id.photoImg).performClick();
		AppStart.idle(1);
		ActivityController<ShowEventPhotoActivity> photo = Robolectric.buildActivity(ShowEventPhotoActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		assertEquals(64, shownPhoto(photo.get()).getWidth());
		assertEquals(48, shownPhoto(photo.get()).getHeight());
		assertEquals(address, text(photo.get(), R.id.event_photo_address));
		// the phone turned: the screen is built again and shows the same photo
		photo.recreate();
		assertFalse(shownPhoto(photo.get()).isRecycled());
		assertEquals(64, shownPhoto(photo.get()).getWidth());
	}

	private static Bitmap shownPhoto(ShowEventPhotoActivity photo) {
		return ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.event_photo_imageView)).getDrawable()).getBitmap();
	}

	@Test
	public void sharesATextWithAPictureToTheMicroblog() {
		BlogShareActivity share = toShareScreen();
		String text = ((EditText) share.findViewById(R.id.blogshare_edit)).getText().toString();
		assertTrue(text, text.startsWith("我在用导航犬"));

		// a picture from the camera
		share.findViewById(R.id.blogshare_camera).performClick();
		ListView ways = ShadowAlertDialog.getLatestAlertDialog().getListView();
		ways.performItemClick(ways.getChildAt(0), 0, 0);
		Intent camera = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(share).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
		share.findViewById(R.id.blogshare_share).performClick();
		AppStart.idle(1);

		assertEquals("恭喜您，分享成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
		ShadowMicroBlogShareJni.Share shared = ShadowMicroBlogShareJni.shares().get(0);
		assertEquals(ShadowMicroBlogInfoJni.SINA, shared.platType);
		assertEquals(text, shared.title);
		assertEquals(64, BitmapFactory.decodeByteArray(shared.image, 0, shared.image.length).getWidth());
	}

	@Test
	public void anEmptyShareTextIsRefused() {
		BlogShareActivity share = toShareScreen();
		share.findViewById(R.id.blogshare_delete).performClick();
		share.findViewById(R.id.blogshare_share).performClick();
		AppStart.idle(1);
		assertEquals("微博内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowMicroBlogShareJni.shares().isEmpty());
	}

	@Test
	public void theBrowserPageCallsThePhoneAndTheMicroblog() {
		NaviDogActivity main = AppStart.toMainScreen();
		// 用户留言: the guest book page of the server, on this machine
		NavidogBrowseActivity browse = menuItem(main, 0, NavidogBrowseActivity.class);
		WebView web = (WebView) browse.findViewById(R.id.wv);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(browse.getString(R.string.web_address) + "?"));
		assertTrue(url, url.startsWith("http://127.0.0.1"));

		// the page's script calls the bridges
		((CallPhoneJavaScript) shadowOf(web).getJavascriptInterface("callphone")).call("01065881234");
		AppStart.idle(1);
		Intent dial = shadowOf(browse).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01065881234", dial.getDataString());
		// a link of the same site stays in the browser; one to another site opens in the phone's browser, away from the
		// bridges
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(web, browse.getString(R.string.web_address) + "?mod=viewthread"));
		assertTrue(client.shouldOverrideUrlLoading(web, "http://example.com/"));
		Intent away = shadowOf(browse).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, away.getAction());
		assertEquals("http://example.com/", away.getDataString());

		// nobody is logged in: the microblog binding cannot be fetched
		((MicroBlogJavaScript) shadowOf(web).getJavascriptInterface("microblog")).CloseWebView(true);
		AppStart.idle(1);
		assertEquals("绑定微博失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(browse.isFinishing());
	}

	@Test
	public void opensTheNewVersionScreen() {
		NaviDogActivity main = AppStart.toMainScreen();
		NewProject_4X promotion = menuItem(main, 2, NewProject_4X.class);
		promotion.findViewById(R.id.new_project).performClick();
		// the site opens in the browser, which this test does not start (no network)
		Intent site = shadowOf(promotion).getNextStartedActivity();
		assertEquals(NavidogBrowseActivity.class.getName(), site.getComponent().getClassName());
		assertTrue(promotion.isFinishing());
	}

	@Test
	public void aGuestWhoPraisesAnEventIsAskedToLogIn() {
		NaviDogActivity main = AppStart.toMainScreen();
		// an event that another user reported (stand-in data): the jam on Chang'an Avenue
		EventdetailActivity detail = tapEvent(main, 39.9055, 116.4000);
		assertEquals("交通拥堵", text(detail, R.id.eventName));
		detail.findViewById(R.id.praise).performClick();
		assertEquals(detail.getString(R.string.login_prompt),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_yesandno_text)).getText()
						.toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_yesandno_button1).performClick();
		AppStart.next(detail, AccLoginActivity.class);
	}

	/** A camera that gives back nothing: the share screen says it found no picture and shows none. */
	@Test
	public void aCameraThatGivesBackNothingLeavesTheShareWithoutAPicture() {
		BlogShareActivity share = toShareScreen();
		share.findViewById(R.id.blogshare_camera).performClick();
		ListView ways = ShadowAlertDialog.getLatestAlertDialog().getListView();
		ways.performItemClick(ways.getChildAt(0), 0, 0);
		Intent camera = shadowOf(share).getNextStartedActivityForResult().intent;
		shadowOf(share).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
		assertEquals(View.VISIBLE, share.findViewById(R.id.blogshare_picture).getVisibility());

		// taken again, the camera hands back no intent at all
		share.findViewById(R.id.blogshare_camera).performClick();
		ways = ShadowAlertDialog.getLatestAlertDialog().getListView();
		ways.performItemClick(ways.getChildAt(0), 0, 0);
		camera = shadowOf(share).getNextStartedActivityForResult().intent;
		shadowOf(share).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("没有找到图片", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, share.findViewById(R.id.blogshare_picture).getVisibility());
	}

	/** A camera that gives back neither a photo nor where it put one: the report asks for a photo and sends nothing. */
	@Test
	public void aReportWhoseCameraGaveNoPhotoAsksForOne() {
		ShadowUidManage.registerMailOnWeb("wang@example.com", "secret1");
		NaviDogActivity main = AppStart.toMainScreen();
		logIn(main, "wang@example.com", "secret1");
		EventReportActivity report = toReport(toRealNavi(main));
		Intent camera = shadowOf(report).getNextStartedActivityForResult().intent;
		shadowOf(report).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("other", 1));
		AppStart.fix(report, EVENT_LAT, EVENT_LON);
		int before = RoadEventServer.all().size();
		report.findViewById(R.id.commit).performClick();
		AppStart.idle(1);
		assertEquals("求图求真相,来张照片吧!", ShadowToast.getTextOfLatestToast());
		assertEquals(before, RoadEventServer.all().size());
		assertFalse(report.isFinishing());
	}

	/** A wrong password on the microblog's login page: the login fails and its wait dialog goes away. */
	@Test
	public void aWrongMicroblogPasswordFailsTheLoginAndClosesItsWaitDialog() {
		NavidogBrowseActivity browse = toMicroblogLogin();
		WebView web = (WebView) browse.findViewById(R.id.wv);
		((MicroBlogJavaScript) shadowOf(web).getJavascriptInterface("microblog")).getWeiboData("li@example.com",
				"wrong22", true);
		AppStart.idle(1);

		assertEquals("登录失败，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("登录并授权中，请稍候...", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_self_yes_text)).getText().toString());
		assertFalse("the login wait dialog still shows", ShadowDialog.getLatestDialog().isShowing());
		assertTrue(browse.isFinishing());
	}

	/**
	 * From the start: a user logs in, navigates for real, and reports from the navigation screen
	 * (joining the road-sharing plan first) an accident with a photo where he stands. Gives the
	 * navigation screen.
	 */
	private static RealNaviActivity reportAccident() {
		ShadowUidManage.registerMailOnWeb("wang@example.com", "secret1");
		NaviDogActivity main = AppStart.toMainScreen();
		logIn(main, "wang@example.com", "secret1");
		RealNaviActivity navi = toRealNavi(main);
		EventReportActivity report = toReport(navi);

		// the camera opens at once
		Intent camera = shadowOf(report).getNextStartedActivityForResult().intent;
		shadowOf(report).getNextStartedActivity();
		shadowOf(report).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
		((Spinner) report.findViewById(R.id.cemc)).setSelection(1);
		AppStart.idle(1);
		((Spinner) report.findViewById(R.id.cedc)).setSelection(1);
		// no share to the microblog this time
		((CheckBox) report.findViewById(R.id.event_report_blogshare)).setChecked(false);
		AppStart.idle(1);
		AppStart.fix(report, EVENT_LAT, EVENT_LON);
		assertEquals("已定位", text(report, R.id.gpstext));
		((EditText) report.findViewById(R.id.roaddescribe)).setText("两车刮擦，占用右侧车道");
		report.findViewById(R.id.commit).performClick();
		AppStart.idle(1);
		assertEquals("提交成功!已进入审核状态,请留意审核结果哦!", ShadowToast.getTextOfLatestToast());
		assertTrue(report.isFinishing());
		return navi;
	}

	/** The navigation screen's report button, joining the road-sharing plan that the user is not in yet. */
	private static EventReportActivity toReport(RealNaviActivity navi) {
		navi.findViewById(R.id.realnavi_img_event).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle(1);
		return AppStart.next(navi, EventReportActivity.class);
	}

	/** On the main map a long press beside my position, that place's detail, "navigate there", the route, real navigation. */
	private static RealNaviActivity toRealNavi(NaviDogActivity main) {
		// the device's battery reports its level (real navigation reads it)
		main.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		Point me = FrameActivity.getQmap().QMapEarthToImage(NaviDogActivity.mypos);
		long t = SystemClock.uptimeMillis();
		main.mapview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, me.x + 150, me.y, 0));
		AppStart.idle(2);
		main.mapview.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
				me.x + 150, me.y, 0));
		AppStart.idle(2);
		PoiDetailActivity place = AppStart.open(main, main.findViewById(R.id.imagebuttonright), PoiDetailActivity.class);
		NaviDogActivity map = AppStart.open(place, place.findViewById(R.id.poi_setdesnavi), NaviDogActivity.class);
		ShowRouteSummaryActivity route = AppStart.open(map, map.findViewById(R.id.set_navi_start_navi),
				ShowRouteSummaryActivity.class);
		RealNaviActivity navi = AppStart.open(route, route.findViewById(R.id.realNavi), RealNaviActivity.class);
		// the guide over the navigation screen goes at a touch
		View guide = navi.findViewById(R.id.navilayout_mengban);
		if (guide.getVisibility() == View.VISIBLE) {
			t = SystemClock.uptimeMillis();
			guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			AppStart.idle(1);
		}
		return navi;
	}

	/** The main screen's settings ask a user who is not logged in to log in for the car logo. */
	private static void logIn(NaviDogActivity main, String account, String password) {
		AccLoginActivity login = AppStart.toLogin(main);
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.buttonLogin).performClick();
		AppStart.idle(1);
		assertEquals(0, Utility.getUidManInstance().Uidm_islogin());
	}

	/** From the start, for a user whose account is bound to Sina Weibo: the menu's 推荐给朋友, Sina Weibo, the login page. */
	private static NavidogBrowseActivity toMicroblogLogin() {
		String uid = ShadowUidManage.registerMailOnWeb("li@example.com", "secret2");
		ShadowMicroBlogInfoJni.bind(uid, ShadowMicroBlogInfoJni.SINA);
		NaviDogActivity main = AppStart.toMainScreen();
		AppStart.chooseMenuItem(main, R.id.grid_2, 1);
		ListView ways = ShadowAlertDialog.getLatestAlertDialog().getListView();
		ways.performItemClick(ways.getChildAt(1), 1, 1);
		AppStart.idle(1);
		return AppStart.next(main, NavidogBrowseActivity.class);
	}

	/**
	 * From the start, for a user whose account is bound to Sina Weibo: the menu's 推荐给朋友, Sina
	 * Weibo, and on the microblog's login page (the browser) the page logs the user in.
	 */
	private static BlogShareActivity toShareScreen() {
		NavidogBrowseActivity browse = toMicroblogLogin();
		WebView web = (WebView) browse.findViewById(R.id.wv);
		assertEquals(browse.getString(R.string.sinablog_loginfaild_url), shadowOf(web).getLastLoadedUrl());
		((MicroBlogJavaScript) shadowOf(web).getJavascriptInterface("microblog")).getWeiboData("li@example.com",
				"secret2", true);
		AppStart.idle(1);
		assertTrue(browse.isFinishing());
		return AppStart.next(browse, BlogShareActivity.class);
	}

	/** The second menu page's item at a position, which opens a screen of the given class. */
	private static <T extends Activity> T menuItem(NaviDogActivity main, int position, Class<T> expected) {
		AppStart.chooseMenuItem(main, R.id.grid_2, position);
		return AppStart.next(main, expected);
	}

	/** A tap on the main map where an event lies, which opens its detail. */
	private static EventdetailActivity tapEvent(NaviDogActivity main, double lat, double lon) {
		Position at = new Position();
		at.lat = (int) Math.round(lat * Engine.UNITS);
		at.lon = (int) Math.round(lon * Engine.UNITS);
		Point p = FrameActivity.getQmap().QMapEarthToImage(at);
		assertNotNull(p);
		long t = SystemClock.uptimeMillis();
		main.mapview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		main.mapview.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		AppStart.idle(1);
		return AppStart.next(main, EventdetailActivity.class);
	}

	/** A photo as the camera hands it back. */
	private static Bitmap photo() {
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff336699);
		return photo;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
