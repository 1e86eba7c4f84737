/*
 * Robolectric tests of the start path: the launcher reaching the main map, RemoveOldVerActivity
 * asking to uninstall an older package, and a stored start advert shown before the splash. The
 * advert and installed-package state come from shadows set up by each test, and the advert test
 * clears its stored advert in a finally block so that later tests start without one.
 */
package cn.com.mirarex.android.navidog3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import cn.com.mirarex.advert.PicAT;
import enginestub.Engine;
import enginestub.ShadowAdvertJni;

/** Old-version check, start advert, splash, help slides, main map. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	@Test
	public void launcherLeadsThroughSplashToTheMainMap() {
		NaviDogActivity main = AppStart.toMainScreen();
		assertNotNull(main.mapview);
	}

	@Test
	public void anInstalledOldVersionIsAskedToBeUninstalled() {
		PackageInfo old = new PackageInfo();
		old.packageName = "cn.com.mirarex.navidog";
		// Installing a PackageInfo under the old package name in the shadow package manager is
		// what makes the gate see an old version.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
		RemoveOldVerActivity gate = Robolectric.buildActivity(RemoveOldVerActivity.class).setup().get();

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("请卸载旧版导航狗!", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
		// The positive button is expected to start ACTION_DELETE with a package URI of the old
		// name.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle(1);
		Intent uninstall = shadowOf(gate).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:cn.com.mirarex.navidog", uninstall.getDataString());
	}

	@Test
	public void aStoredStartAdvertIsShownForItsCycleBeforeTheSplash() {
		ShadowAdvertJni.storeStartAdvert(new PicAT(7, Engine.newImage(20, 30), 2));
		try {
			RemoveOldVerActivity gate = Robolectric.buildActivity(RemoveOldVerActivity.class).setup().get();
			OpenScreenAdvertActivity advert = AppStart.next(gate, OpenScreenAdvertActivity.class);
			// By the time AppStart.next returns, the advert screen has already finished and
			// started the splash activity next.
			assertTrue(advert.isFinishing());
			assertEquals(CnComTirosNavidogActivity.class.getName(),
					shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
		} finally {
			ShadowAdvertJni.storeStartAdvert(null);
		}
	}
}
