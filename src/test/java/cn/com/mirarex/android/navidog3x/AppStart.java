package cn.com.mirarex.android.navidog3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import cn.com.mirarex.android.navidog3x.poiservice.CityListAdapterFn;
import cn.com.mirarex.android.navidog3x.util.ThemeDBUtils;
import cn.com.mirarex.pstdescription.PSTDManager;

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
}
