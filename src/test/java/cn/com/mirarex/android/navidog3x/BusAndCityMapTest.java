/*
 * Robolectric tests for bus transfer plans and city map download. busPlans walks from the main
 * screen to the route panel and picks a start and an end with choose. Each pick runs a keyword
 * search whose result is handed back to the main screen as a new intent. It then selects bus and
 * opens the plan list. The download test opens the map menu popup, filters the city list by typing
 * and follows the progress dialog and toasts across idle calls.
 */
package cn.com.mirarex.android.navidog3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.buschange.BusChangeChoiceActivity;
import cn.com.mirarex.android.navidog3x.buschange.BusChangeLineActivity;
import cn.com.mirarex.android.navidog3x.citylist.CityMapDownloadActivity;
import cn.com.mirarex.android.navidog3x.poiservice.KeywordSearchActivity;

/** Bus transfer plans and the lines of one; city map download. */
@RunWith(RobolectricTestRunner.class)
public class BusAndCityMapTest {
	@Test
	public void busPlansBetweenTwoPlacesAndTheLinesOfOne() {
		BusChangeChoiceActivity plans = busPlans("北京西站", "王府井百货大楼");
		// The title joins start and end with an arrow.
		assertEquals("北京西站→王府井百货大楼", text(plans, R.id.buschangechoice_title_prompt));
		ListView list = (ListView) plans.findViewById(R.id.buschangechoice_list);
		assertEquals(3, list.getCount());
		assertEquals("方案1", text(list.getChildAt(0), R.id.buschangechoice_item_plan_name));
		assertEquals("52路→地铁1号线", text(list.getChildAt(0), R.id.buschangechoice_item_plan_route));
		assertEquals("52路→103路", text(list.getChildAt(2), R.id.buschangechoice_item_plan_route));
		// Kept so the line screen's title can be compared with it: the plan's time must carry over
		// to the next screen.
		String time = text(list.getChildAt(0), R.id.buschangechoice_item_plan_time);

		list.performItemClick(list.getChildAt(0), 0, 0);
		BusChangeLineActivity line = AppStart.next(plans, BusChangeLineActivity.class);
		assertEquals(time, text(line, R.id.buschangeline_title_time));
		ListView legs = (ListView) line.findViewById(R.id.buschangeline_list);
		// Six rows: the start at 0 and the end at 5, with the two rides at 2 and 3.
		assertEquals(6, legs.getCount());
		assertEquals("北京西站", text(legs.getChildAt(0), R.id.buschangeline_item_content));
		assertEquals("在北京西站乘坐52路，经过1站，到军事博物馆下车", text(legs.getChildAt(2), R.id.buschangeline_item_content));
		assertEquals("在军事博物馆乘坐地铁1号线，经过7站，到王府井下车", text(legs.getChildAt(3), R.id.buschangeline_item_content));
		assertEquals("王府井百货大楼", text(legs.getChildAt(5), R.id.buschangeline_item_content));
	}

	@Test
	public void findsACityByNameAndDownloadsItsMap() {
		NaviDogActivity main = AppStart.toMainScreen();
		main.findViewById(R.id.map_menu).performClick();
		// The menu is a popup window, found as the latest one the application has shown.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView firstPage = (GridView) menu.getContentView().findViewById(R.id.grid_1);
		// Grid items are maps whose "itemText" key holds the label, so position 3 is checked
		// before it is clicked.
		assertEquals("城市地图下载", ((Map<?, ?>) firstPage.getItemAtPosition(3)).get("itemText"));
		firstPage.performItemClick(null, 3, 3);
		CityMapDownloadActivity maps = AppStart.next(main, CityMapDownloadActivity.class);
		ListView cities = (ListView) maps.findViewById(android.R.id.list);
		assertEquals(3, cities.getCount());

		((EditText) maps.findViewById(R.id.searchEditText)).setText("南京");
		// Lets the filter apply after the text change, which narrows three cities to one.
		AppStart.idle(1);
		assertEquals(1, cities.getCount());
		View nanjing = cities.getChildAt(0);
		assertEquals("南京市", text(nanjing, R.id.listItemText));
		// Compares the resource id the arrow's background drawable was created from.
		assertEquals(R.drawable.citymapdown_nodownload_normal, icon(nanjing));

		cities.performItemClick(nanjing, 0, 0);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		AppStart.idle(1);
		// After one idle step the download is partway: progress strictly between 0 and 100.
		assertTrue(progress.getProgress() > 0 && progress.getProgress() < 100);
		AppStart.idle(5);
		// Five more steps finish it, and the progress dialog is dismissed.
		assertFalse(progress.isShowing());
		assertEquals("下载南京市地图成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.citymapdown_downloaded_normal, icon(cities.getChildAt(0)));
		cities.performItemClick(cities.getChildAt(0), 0, 0);
		// A second click on a downloaded city gives this toast instead of starting a new download.
		assertEquals("地图已下载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPlaceNoBusReachesSaysThereIsNoPlan() {
		BusChangeChoiceActivity plans = busPlans("北京西站", "首都国际机场");
		assertEquals("暂无换乘方案！", ShadowToast.getTextOfLatestToast());
		// With no plan, the plan screen shows the toast and finishes itself.
		assertTrue(plans.isFinishing());
	}

	/** From the start: the route panel, a start and an end by keyword search, bus, go. */
	private static BusChangeChoiceActivity busPlans(String from, String to) {
		NaviDogActivity main = AppStart.toMainScreen();
		main.findViewById(R.id.map_line_id).performClick();
		choose(main, R.id.set_navi_start_choose, from);
		choose(main, R.id.set_navi_end_choose, to);
		main.findViewById(R.id.set_navi_type_bus).performClick();
		return AppStart.open(main, main.findViewById(R.id.set_navi_start_navi), BusChangeChoiceActivity.class);
	}

	/** Picks a route point by keyword search; the search hands it back to the main screen. */
	private static void choose(NaviDogActivity main, int chooser, String keyword) {
		main.findViewById(chooser).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		KeywordSearchActivity search = AppStart.next(main, KeywordSearchActivity.class);
		((EditText) search.findViewById(R.id.keyword_search_edit)).setText(keyword);
		search.findViewById(R.id.keyword_search_local).performClick();
		AppStart.idle(2);
		ListView results = (ListView) search.findViewById(R.id.keyword_search_result_list_city);
		results.performItemClick(results.getChildAt(0), 0, 0);
		// Robolectric does not deliver the intent the search screen started, so it is passed to
		// main's onNewIntent by hand; without this, main would not get the chosen point.
		new Instrumentation().callActivityOnNewIntent(main, shadowOf(search).getNextStartedActivity());
		AppStart.idle(1);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row) {
		// Compares drawables by the resource id they were created from.
		return shadowOf(row.findViewById(R.id.listArrowImage).getBackground()).getCreatedFromResId();
	}
}
