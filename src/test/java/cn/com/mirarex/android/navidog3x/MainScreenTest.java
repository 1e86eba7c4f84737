package cn.com.mirarex.android.navidog3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.setting.NaviKindSettingActivity;
import cn.com.mirarex.map.Position;
import enginestub.Engine;

/** Job 2: the main map at my position, zoom and scale, the menu, the service while away. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Test
	public void showsTheMapAtMyPositionAndZoomsIn() {
		NaviDogActivity main = AppStart.toMainScreen();
		assertNotNull(main.mapview.image.bitmap);
		Position centre = FrameActivity.getQmap().QMapGetEarthCenter();
		assertTrue(Math.abs(centre.lat - Engine.START_LAT) < 100 && Math.abs(centre.lon - Engine.START_LON) < 100);

		int scale = FrameActivity.getQmap().QMapGetScaleID();
		main.findViewById(R.id.mapzoominbtn).performClick();
		AppStart.idle(1);
		assertEquals(scale + 1, FrameActivity.getQmap().QMapGetScaleID());
	}

	@Test
	public void theBottomControlsSitAtTheBottomWithTheLocateButtonAboveTheScale() {
		NaviDogActivity main = AppStart.toMainScreen();
		int bottom = main.findViewById(R.id.parent).getHeight();
		int margin = Math.round(6 * main.getResources().getDisplayMetrics().density);
		for (int id : new int[] { R.id.degreescale, R.id.map_menu, R.id.login_menu, R.id.zoom_layout }) {
			assertEquals(bottom - margin, main.findViewById(id).getBottom());
		}
		View locate = main.findViewById(R.id.maplocatebtn);
		assertTrue(locate.getHeight() > 0);
		assertEquals(main.findViewById(R.id.degreescale).getTop() - margin, locate.getBottom());
	}

	@Test
	public void menuOpensTheSettings() {
		NaviDogActivity main = AppStart.toMainScreen();
		main.findViewById(R.id.map_menu).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		GridView firstPage = (GridView) menu.getContentView().findViewById(R.id.grid_1);
		firstPage.performItemClick(firstPage.getChildAt(0), 0, 0);
		AppStart.next(main, NaviKindSettingActivity.class);
	}

	@Test
	public void leavingStartsTheServiceAndComingBackStopsIt() {
		AppStart.toMainScreen();
		Robolectric.buildActivity(NaviDogActivity.class).setup().userLeaving();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent started = app.getNextStartedService();
		assertEquals(NaviDogService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(NaviDogActivity.class).setup();
		assertEquals(NaviDogService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		assertNull(app.getNextStartedService());
	}
}
