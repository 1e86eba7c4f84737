package cn.com.mirarex.android.navidog3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.drivingrecorder.DRFileManagerActivity;
import cn.com.mirarex.android.navidog3x.drivingrecorder.DRPhotoBrowserActivity;
import cn.com.mirarex.android.navidog3x.drivingrecorder.DRPhotoGalleryAndGridViewActivity;
import cn.com.mirarex.android.navidog3x.drivingrecorder.DRPhotoGalleryFlow;
import cn.com.mirarex.android.navidog3x.drivingrecorder.DRRecorderUtils;
import cn.com.mirarex.android.navidog3x.drivingrecorder.DRSettingPreferencesActivity;
import cn.com.mirarex.android.navidog3x.drivingrecorder.DRVideoPlayerActivity;
import cn.com.mirarex.android.navidog3x.setting.NaviKindSettingActivity;
import cn.com.mirarex.android.navidog3x.util.Utility;
import enginestub.ShadowSurfaceCanvasView;
import enginestub.ShadowUidManage;
import testshadows.ShadowPaidMemberService;

/** The driving recorder: record, file manager, gallery and grid, photo browser, video player, settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPaidMemberService.class)
public class DrivingRecorderTest {
	@Test
	public void aPhotoAndAVideoRecordedOnTheMapShowInTheFileManager() throws Exception {
		NaviDogActivity main = recordPhotoAndVideo();

		DRFileManagerActivity files = toFileManager(main);
		assertEquals("照片(1张  5.3K)", text(files, R.id.photo_folder_info));
		// the phone's recorder wrote the MPEG-4 header of the video
		assertEquals("保留视频(1段  24.0B)", text(files, R.id.video_folder_info));
		assertEquals("SD卡存储空间剩余：512.0M / 1024.0M", text(files, R.id.sdcard_size));
	}

	@Test
	public void aPhotoIsBrowsedFromTheGridAndTheGalleryAndZoomedIn() throws Exception {
		DRFileManagerActivity files = toFileManager(recordPhotoAndVideo());
		files.findViewById(R.id.photo_folder).performClick();
		ActivityController<DRPhotoGalleryAndGridViewActivity> shown = startNext(files,
				DRPhotoGalleryAndGridViewActivity.class);
		DRPhotoGalleryAndGridViewActivity photos = shown.get();
		GridView grid = (GridView) photos.findViewById(R.id.photo_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("照片文件", text(photos, R.id.right_title));
		assertEquals(View.VISIBLE, photos.findViewById(R.id.photo_bottom_bar).getVisibility());

		// the phone is turned on its side: the photos show as a cover flow
		Configuration land = new Configuration(photos.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		shown.configurationChange(land);
		AppStart.idle(1);
		DRPhotoGalleryFlow flow = (DRPhotoGalleryFlow) photos.findViewById(R.id.photo_gallery);
		assertEquals(1, flow.getAdapter().getCount());
		flow.performItemClick(flow.getChildAt(0), 0, 0);
		DRPhotoBrowserActivity browser = AppStart.next(photos, DRPhotoBrowserActivity.class);
		waitFor(() -> browser.findViewById(R.id.progress_large).getVisibility() == View.GONE);

		// the 640x480 photo fills the width of the 320 pixels wide view, 240 high in its middle; a quarter larger zoomed in
		View photo = browser.findViewById(R.id.zoomView);
		assertEquals(320, photo.getWidth());
		Rect whole = drawn(photo);
		assertEquals(320, whole.width());
		assertEquals(240, whole.height(), 1);
		assertEquals(photo.getHeight() / 2, whole.centerY(), 1);
		browser.findViewById(R.id.zoominctrl).performClick();
		Rect zoomed = drawn(photo);
		assertEquals(320, zoomed.width());
		assertEquals(300, zoomed.height(), 1);
		assertEquals(photo.getHeight() / 2, zoomed.centerY(), 1);
	}

	@Test
	public void aRecordedVideoPlaysWithWhatWasRecordedEachSecond() throws Exception {
		DRFileManagerActivity files = toFileManager(recordPhotoAndVideo());
		files.findViewById(R.id.video_folder).performClick();
		DRPhotoGalleryAndGridViewActivity videos = AppStart.next(files, DRPhotoGalleryAndGridViewActivity.class);
		GridView grid = (GridView) videos.findViewById(R.id.photo_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		DRVideoPlayerActivity player = AppStart.next(videos, DRVideoPlayerActivity.class);

		File recorded = new File(DRRecorderUtils.SDCARDPATH_PERSISTANCE_VIDEOFOLDER).listFiles()[0];
		// the phone's media player finds a two-second video in the file; the window makes the view's surface
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		SurfaceView video = (SurfaceView) player.findViewById(R.id.video_view);
		ShadowSurfaceCanvasView.Holder surface = (ShadowSurfaceCanvasView.Holder) shadowOf(video).getFakeSurfaceHolder();
		surface.emitSurfaceCreated();
		surface.emitSurfaceChanged(PixelFormat.TRANSLUCENT, 800, 480);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idle();
		assertTrue(text(player, R.id.video_recordtime), text(player, R.id.video_recordtime)
				.matches(recorded.getName().substring(0, 10) + " \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("00:00:00/00:00:02", text(player, R.id.cur_playtime));

		// one second into the video (the player refreshes its figures without pause, so its tasks run one by one)
		for (int i = 0; i < 100 && text(player, R.id.cur_speed).isEmpty(); i++) {
			looper.runOneTask();
		}
		assertEquals("00:00:01/00:00:02", text(player, R.id.cur_playtime));
		assertEquals("当前速度：0km/h", text(player, R.id.cur_speed));
		assertEquals("当前道路：北京市东长安街附近", text(player, R.id.cur_position));
		assertEquals("剩余距离：无", text(player, R.id.cur_distance));

		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
	}

	@Test
	public void aChangedVideoLengthShowsInItsSummary() {
		NaviDogActivity main = onMainScreen(true);
		DRSettingPreferencesActivity settings = toVideoLength(main);
		Preference length = settings.findPreference(DRRecorderUtils.KEY_FOR_VIDEO_LENGTH);
		assertEquals("90秒(默认为90秒，可手动调整，单位为秒)", length.getSummary());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.setting_public_editText)).setText("120");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle(1);
		assertEquals("120秒(默认为90秒，可手动调整，单位为秒)", length.getSummary());

		settings.finish();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("已退出行车记录仪", ShadowToast.getTextOfLatestToast());
	}

	/** An emptied video length is refused with the alert for lengths under ten seconds, and the length stays. */
	@Test
	public void anEmptyVideoLengthIsRefusedAndTheLengthStays() {
		DRSettingPreferencesActivity settings = toVideoLength(onMainScreen(true));
		Preference length = settings.findPreference(DRRecorderUtils.KEY_FOR_VIDEO_LENGTH);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.setting_public_editText)).setText("");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle(1);

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("视频文件长度必须设置为不小于10秒!", shadowOf(alert).getMessage().toString());
		assertTrue(alert.isShowing());
		assertEquals("90秒(默认为90秒，可手动调整，单位为秒)", length.getSummary());
	}

	/** On an 800x480 screen, a video size chosen before that fits on the screen is the size recorded. */
	@Test
	public void aChosenVideoSizeThatFitsTheScreenIsRecorded() {
		RuntimeEnvironment.setQualifiers("w800dp-h480dp");
		NaviDogActivity main = onMainScreen(true);
		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putString("video_resolution_list_preferences", "0").commit(); // 320X240 (QVGA)
		enterRecorder(main);
		main.findViewById(R.id.btn_recordvideo).performClick();
		assertEquals("开始录像", ShadowToast.getTextOfLatestToast());
		MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "drivingRecorder"),
				"mMediaRecorder");
		assertEquals(320, shadowOf(recorder).getVideoWidth());
		assertEquals(240, shadowOf(recorder).getVideoHeight());
		main.findViewById(R.id.btn_recordvideo).performClick();
		assertEquals("已退出行车记录仪", ShadowToast.getTextOfLatestToast());
	}

	/** The recorder, its settings, 视频设置 and there the video length's dialog. */
	private static DRSettingPreferencesActivity toVideoLength(NaviDogActivity main) {
		enterRecorder(main);
		DRSettingPreferencesActivity settings = AppStart.open(main, main.findViewById(R.id.btn_dr_setting),
				DRSettingPreferencesActivity.class);
		AppStart.clickRow(settings.getListView(), settings.findPreference("video_preferences"));
		AppStart.clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list),
				settings.findPreference(DRRecorderUtils.KEY_FOR_VIDEO_LENGTH));
		return settings;
	}

	@Test
	public void aUserWhoIsNotAMemberFindsTheRecorderShutAndItsFoldersEmpty() {
		NaviDogActivity main = onMainScreen(false);
		main.findViewById(R.id.enter_dr_btn).performClick();
		assertEquals("行车记录仪为会员功能，请开通会员功能！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.drivingrecorder_layout).getVisibility());
		Utility.getUidManInstance().Uidm_Logout();
		main.findViewById(R.id.enter_dr_btn).performClick();
		assertEquals("行车记录仪为会员功能，登录之后再来试试吧！", ShadowToast.getTextOfLatestToast());

		// the folders can still be looked at from the settings
		DRFileManagerActivity files = toFileManager(main);
		assertEquals("照片(0张  0.0B)", text(files, R.id.photo_folder_info));
		assertEquals("保留视频(0段  0.0B)", text(files, R.id.video_folder_info));
		files.findViewById(R.id.video_folder).performClick();
		DRPhotoGalleryAndGridViewActivity videos = AppStart.next(files, DRPhotoGalleryAndGridViewActivity.class);
		assertEquals("保留视频", text(videos, R.id.right_title));
		assertEquals(0, ((GridView) videos.findViewById(R.id.photo_gridview)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, videos.findViewById(R.id.photo_bottom_bar).getVisibility());
	}

	/** From the start, a member takes a photo and records a video with the recorder of the main map, then leaves it. */
	private static NaviDogActivity recordPhotoAndVideo() throws InterruptedException {
		NaviDogActivity main = onMainScreen(true);
		enterRecorder(main);
		main.findViewById(R.id.btn_takepicture).performClick();
		// the phone's camera finishes focusing and takes the picture
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "drivingRecorder"), "recorderCamera");
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.btn_recordvideo).performClick();
		assertEquals("开始录像", ShadowToast.getTextOfLatestToast());
		// the recorder counts seconds of real time; the road where the car is shows meanwhile
		waitFor(() -> text(main, R.id.timer_info).equals("00:00:01"));
		assertEquals("北京市东长安街附近", text(main, R.id.address_info));
		// pressed again while recording: the recording ends and the recorder closes
		main.findViewById(R.id.btn_recordvideo).performClick();
		assertEquals("已退出行车记录仪", ShadowToast.getTextOfLatestToast());
		assertFalse(main.findViewById(R.id.drivingrecorder_layout).isShown());
		AppStart.idle(1);
		return main;
	}

	/**
	 * A user who logged in on this phone before starts the app, which logs him in; a member has paid. The phone has a
	 * back camera, room on its SD card and no recorder files yet.
	 */
	private static NaviDogActivity onMainScreen(boolean member) {
		for (String folder : new String[] { DRRecorderUtils.SDCARDPATH_PHOTOFOLDER,
				DRRecorderUtils.SDCARDPATH_PERSISTANCE_VIDEOFOLDER }) {
			File[] files = new File(folder).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(0,
				CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
				3000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 131072, 131072);

		ShadowUidManage.reset();
		String uid = ShadowUidManage.registerMailOnWeb("zhao@example.com", "secret3");
		ShadowPaidMemberService.payFor(member ? uid : null);
		Utility.getUidManInstance().Uidm_Login("zhao@example.com", "secret3", false);
		AppStart.idle(1);
		return AppStart.toMainScreen();
	}

	/** The recorder's button on the main map, its introduction the first time, and the window making the camera's surface. */
	private static void enterRecorder(NaviDogActivity main) {
		main.findViewById(R.id.enter_dr_btn).performClick();
		AppStart.idle(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle(1);
		ViewGroup recorder = (ViewGroup) main.findViewById(R.id.drivingrecorder_layout);
		assertEquals(View.VISIBLE, recorder.getVisibility());
		ShadowSurfaceCanvasView.Holder preview = (ShadowSurfaceCanvasView.Holder) shadowOf(
				(SurfaceView) recorder.getChildAt(0)).getFakeSurfaceHolder();
		preview.emitSurfaceCreated();
		preview.emitSurfaceChanged(PixelFormat.TRANSLUCENT, 800, 480);
		AppStart.idle(1);
	}

	/** The menu's navigation settings, and there the recorder's folders. */
	private static DRFileManagerActivity toFileManager(NaviDogActivity main) {
		AppStart.chooseMenuItem(main, R.id.grid_1, 0);
		NaviKindSettingActivity settings = AppStart.next(main, NaviKindSettingActivity.class);
		AppStart.clickRow(settings.getListView(), settings.findPreference("MyDrivingRecorderFolder"));
		return AppStart.next(settings, DRFileManagerActivity.class);
	}

	/** Starts the screen that a screen started last and keeps it in hand, to turn the phone. */
	private static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
		AppStart.idle(1);
		return controller;
	}

	/** Lets work on other threads (recording, file lists, decoding) go on, and runs its answers, until done. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Where a view draws its photo. */
	private static Rect drawn(View view) {
		Rect[] where = new Rect[1];
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				where[0] = new Rect(dst);
			}
		});
		return where[0];
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
