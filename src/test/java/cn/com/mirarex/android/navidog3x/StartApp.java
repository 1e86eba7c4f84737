package cn.com.mirarex.android.navidog3x;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * The start command (the host's part, not a test): runs the manifest's launcher activity under
 * Robolectric, lets its delayed hand-overs run, and prints each screen it reaches with the texts it
 * shows, up to the main map screen. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		String name = context.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
		for (int screen = 0; screen < 8 && intent != null; screen++) {
			Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
					.setup().get();
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			StringBuilder texts = new StringBuilder();
			collect(activity.getWindow().getDecorView(), texts);
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					texts.append("\n  dialog:");
					collect(dialog.getWindow().getDecorView(), texts);
				}
			}
			System.out.println("screen: " + activity.getClass().getName() + texts);
			if (activity instanceof NaviDogActivity) {
				break;
			}
			intent = shadowOf(activity).getNextStartedActivity();
			Button only = intent == null ? onlyButton(activity.getWindow().getDecorView(), null) : null;
			if (only != null) {
				// a screen that waits for its one button (the help slides): the user taps it
				System.out.println("  tap: " + only.getText());
				only.performClick();
				ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
				intent = shadowOf(activity).getNextStartedActivity();
			}
			name = intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
			if (name == null) {
				intent = null;
			}
		}
	}

	/** The one visible button of a screen, or null when it has none or several. */
	private static Button onlyButton(View view, Button found) {
		if (view.getVisibility() != View.VISIBLE) {
			return found;
		}
		if (view instanceof Button) {
			return found == null ? (Button) view : null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button inner = onlyButton(((ViewGroup) view).getChildAt(i), found);
				if (inner == null && found != null) {
					return null;
				}
				found = inner;
			}
		}
		return found;
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
