package cn.com.mirarex.android.navidog3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.account.AccLoginActivity;
import cn.com.mirarex.android.navidog3x.poiservice.CityListAdapterFn;
import cn.com.mirarex.android.navidog3x.setting.NaviKindSettingActivity;
import cn.com.mirarex.android.navidog3x.util.ThemeDBUtils;
import cn.com.mirarex.pstdescription.PSTDManager;
import enginestub.ShadowLocationKit;

/** Drives the app as the user does, from its launcher, for the tests of each job. */
public final class AppStart {
	private AppStart() {
	}

	/** Lets the main looper run the posted answers and delayed hand-overs. */
	public static void idle(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/** Starts the launcher and follows the start-up screens to the main map screen. */
	public static NaviDogActivity toMainScreen() {
		// a fresh process: no screen of an earlier test listens to the scheduler, the place names or
		// the city searches, and the theme choices are read from this test's database
		GSchedulerImplement.GetGSchedulerImplements().SetGSchedulerInterface(null);
		GSchedulerImplement.vdispatchevent.clear();
		ReflectionHelpers.setStaticField(PSTDManager.class, "hm", new HashMap<Object, Integer>());
		ReflectionHelpers.setStaticField(CityListAdapterFn.class, "mInstance", null);
		ReflectionHelpers.setStaticField(ThemeDBUtils.class, "themeDBUtils", null);
		// no fix has come yet
		ShadowLocationKit.reset();
		// the device has its SD card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), RemoveOldVerActivity.class.getName());
		Activity screen = start(intent);
		while (!(screen instanceof NaviDogActivity)) {
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null && screen instanceof HelpSlideActivity) {
				screen.findViewById(R.id.toapplication).performClick();
				idle(1);
				next = shadowOf(screen).getNextStartedActivity();
			}
			assertNotNull("no screen after " + screen.getClass().getSimpleName(), next);
			screen = start(next);
		}
		return (NaviDogActivity) screen;
	}

	/** Builds the screen that an intent starts, through its whole start, and runs its first answers. */
	public static Activity start(Intent intent) {
		try {
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			idle(5);
			return screen;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks a view of a screen and opens the screen that the click started, which must be of the given class. */
	public static <T extends Activity> T open(Activity from, View clicked, Class<T> expected) {
		clicked.performClick();
		idle(2);
		return next(from, expected);
	}

	/** The screen that a screen started last, built and started; it must be of the given class. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return expected.cast(start(intent));
	}

	/** Opens the main map's menu and chooses the item at a position of one of its pages (R.id.grid_1, R.id.grid_2). */
	public static void chooseMenuItem(NaviDogActivity main, int page, int position) {
		main.findViewById(R.id.map_menu).performClick();
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(page);
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle(1);
	}

	/** Clicks the row of a preference in a list, as a finger does. */
	public static void clickRow(ListView list, Preference preference) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, i);
				idle(1);
				return;
			}
		}
		throw new AssertionError("no row for " + preference.getKey());
	}

	/** The main map's settings ask a user who is not logged in to log in for the car logo: the login screen. */
	public static AccLoginActivity toLogin(NaviDogActivity main) {
		chooseMenuItem(main, R.id.grid_1, 0);
		NaviKindSettingActivity settings = next(main, NaviKindSettingActivity.class);
		clickRow(settings.getListView(), settings.findPreference("MyCarLogoSetting"));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.login_prompt),
				((TextView) prompt.findViewById(R.id.dialog_self_yesandno_text)).getText().toString());
		prompt.findViewById(R.id.dialog_self_yesandno_button1).performClick();
		return next(settings, AccLoginActivity.class);
	}

	/** A GPS fix where the user stands. */
	public static void fix(Activity screen, double lat, double lon) {
		fix(screen, LocationManager.GPS_PROVIDER, lat, lon);
	}

	/** A fix of a location provider (GPS or the network) where the user stands. */
	public static void fix(Activity screen, String provider, double lat, double lon) {
		Location fix = new Location(provider);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle(2);
	}

	/** A group of an expandable list tapped open. */
	public static void clickGroup(ExpandableListView list, int group) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
		idle(1);
	}

	public static void clickChild(ExpandableListView list, int group, int child) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, child);
	}

	/** The main screen brought to the front again with the intent that a screen started it with. */
	public static void backToMain(Activity from, NaviDogActivity main) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(NaviDogActivity.class.getName(), intent.getComponent().getClassName());
		if (from.isFinishing()) {
			// as Android does once a finished screen is gone
			ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(from);
		}
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, intent);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		idle(1);
	}
}
