/*
 * Exercises keyword search on the map's city tab and on the country tab, the POI detail screen,
 * and each screen or intent the detail leads to, all against the stub engine's data. openSearch
 * opens the search box from the main map, and search types a keyword, presses local search and
 * idles. rows lays a list out and collects its child views, and names keeps the result names found
 * in those rows. detailOfFirstStation chains a search to the first result's detail, and most
 * detail tests start from it. Positions are compared in engine units, degrees times Engine.UNITS,
 * rounded to int for intent extras and checked within 100 for the map centre.
 */
package cn.com.mirarex.android.navidog3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.navi.ShowRouteSummaryActivity;
import cn.com.mirarex.android.navidog3x.poi.AroundSearchCategoryActivity;
import cn.com.mirarex.android.navidog3x.poidetails.MoreInfoActivity;
import cn.com.mirarex.android.navidog3x.poidetails.PoiDetailActivity;
import cn.com.mirarex.android.navidog3x.poiservice.KeywordSearchActivity;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.recordpoi.RecordPoiData;
import enginestub.Engine;

/** Keyword search in the map's city and by city, the POI detail and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class KeywordSearchTest {
	/** From the start: the main map's search box. */
	private static KeywordSearchActivity openSearch() {
		NaviDogActivity main = AppStart.toMainScreen();
		return AppStart.open(main, main.findViewById(R.id.searchedit), KeywordSearchActivity.class);
	}

	/** A keyword typed and searched. */
	private static KeywordSearchActivity search(KeywordSearchActivity search, String keyword) {
		((EditText) search.findViewById(R.id.keyword_search_edit)).setText(keyword);
		// Idling lets the results arrive before the caller checks them.
		search.findViewById(R.id.keyword_search_local).performClick();
		AppStart.idle(1);
		return search;
	}

	private static KeywordSearchActivity search(String keyword) {
		return search(openSearch(), keyword);
	}

	/** The rows of a list as laid out. */
	private static List<View> rows(ListView list) {
		// populateItems lays out the adapter's rows, so the child count reflects what the list
		// shows.
		shadowOf(list).populateItems();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	/** The POI names that a result list shows. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (View row : rows(list)) {
			// Rows without a TextView of that id give null and are left out, which keeps only rows
			// that carry a result name.
			if (text(row, R.id.keyword_search_result_item_name) != null) {
				names.add(text(row, R.id.keyword_search_result_item_name));
			}
		}
		return names;
	}

	private static String text(View row, int id) {
		View v = row.findViewById(id);
		// instanceof is false for a missing view too, so an absent id also yields null.
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}

	private static String text(Activity screen, int id) {
		// This expects the view to exist and to be a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Presses and lets go of the back key on a screen. */
	private static void back(Activity screen) {
		// Down and up are both sent so the screen sees a full back press, and idling lets it act.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppStart.idle(1);
	}

	/** The keyword "火车站" (railway station), searched on the map of Beijing, opened at the first station's detail. */
	private static PoiDetailActivity detailOfFirstStation() {
		KeywordSearchActivity search = search("火车站");
		// Row 0 of the city list is the nearest match to the map centre.
		View first = rows((ListView) search.findViewById(R.id.keyword_search_result_list_city)).get(0);
		return AppStart.open(search, first.findViewById(R.id.keyword_search_result_item_detail), PoiDetailActivity.class);
	}

	@Test
	public void aKeywordListsTheMatchingPoisOfTheMapsCityNearestFirst() {
		KeywordSearchActivity search = search("火车站");
		// r2 is shown once there are results, and it is GONE after a keyword with no match.
		assertEquals(View.VISIBLE, search.findViewById(R.id.r2).getVisibility());
		// The title wraps the keyword in curly quotation marks.
		assertEquals("\u201c火车站\u201d的搜索结果", text(search, R.id.keyword_search_result_title));
		// the three of Beijing, nearest the map centre first; not the two of Shanghai
		assertEquals(List.of("北京站", "北京南站", "北京西站"),
				names((ListView) search.findViewById(R.id.keyword_search_result_list_city)));
	}

	@Test
	public void theCountryTabListsTheCitiesAndAChosenCitysPois() {
		KeywordSearchActivity search = search("火车站");
		// The country tab groups the matches by city.
		search.findViewById(R.id.keyword_search_result_btn_country).performClick();
		AppStart.idle(1);
		ExpandableListView cities = (ExpandableListView) search.findViewById(R.id.keyword_search_result_country_list);
		// The two groups are the two cities that have matches.
		assertEquals(2, cities.getExpandableListAdapter().getGroupCount());
		List<View> rows = rows(cities);
		// Group row 1 is the second city.
		assertEquals("上海市", text(rows.get(1), R.id.keyword_search_result_city_name));
		cities.expandGroup(1);
		AppStart.idle(1);
		// nearest my position (in Beijing) first
		assertEquals(List.of("上海站", "上海虹桥站"), names(cities));
	}

	/** Two cities opened at once on the country tab both get their POIs. */
	@Test
	public void twoCitiesOpenedAtOnceBothListTheirPois() {
		KeywordSearchActivity search = search("火车站");
		search.findViewById(R.id.keyword_search_result_btn_country).performClick();
		AppStart.idle(1);
		ExpandableListView cities = (ExpandableListView) search.findViewById(R.id.keyword_search_result_country_list);
		// Both groups are expanded before a single idle, so both fetches are pending at the same
		// time.
		cities.expandGroup(0);
		cities.expandGroup(1);
		AppStart.idle(1);
		// Names follow group order: first the Beijing stations, then the Shanghai ones.
		assertEquals(List.of("北京站", "北京南站", "北京西站", "上海站", "上海虹桥站"), names(cities));
	}

	@Test
	public void theDetailShowsThePoiAndItsMoreInfo() {
		PoiDetailActivity detail = detailOfFirstStation();
		assertEquals("北京站", text(detail, R.id.poi_name));
		assertEquals("北京市东城区毛家湾胡同甲13号", text(detail, R.id.poi_address_name));
		assertEquals("010-51019999", text(detail, R.id.poi_tel_num));

		// The more-info entry is visible for this POI and opens the more-info screen.
		View moreInfo = detail.findViewById(R.id.see_poi_layout_id);
		assertEquals(View.VISIBLE, moreInfo.getVisibility());
		MoreInfoActivity more = AppStart.open(detail, moreInfo, MoreInfoActivity.class);
		// The more-info text includes the address.
		assertTrue(text(more, R.id.tv_moreinfo).contains("北京市东城区毛家湾胡同甲13号"));
	}

	@Test
	public void thePoiIsAddedToTheFavourites() {
		PoiDetailActivity detail = detailOfFirstStation();
		// The count is read first because the new record is appended at index before.
		int before = Utility.getRecordPoi().RPOIgetcount();
		detail.findViewById(R.id.poi_add_collect).performClick();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the naming dialog without typing keeps the POI's own name and phone.
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.idle(1);
		assertEquals(detail.getString(R.string.poi_fav_is_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, Utility.getRecordPoi().RPOIgetcount());
		RecordPoiData saved = Utility.getRecordPoi().RPOIgetdata(before);
		assertEquals("北京站", saved.poi);
		assertEquals("010-51019999", saved.phone);
	}

	@Test
	public void backFromTheDetailThePoiIsInTheSearchHistory() {
		PoiDetailActivity detail = detailOfFirstStation();
		// The search screen is captured through its static instance so it can still be reached
		// after the detail closes.
		KeywordSearchActivity search = KeywordSearchActivity.mInstance;
		back(detail);
		assertTrue(detail.isFinishing());
		// Two back presses are needed on the search screen, the second one finishing it.
		back(search); // from the results to the keyword box
		back(search); // to the map
		assertTrue(search.isFinishing());

		NaviDogActivity main = NaviDogActivity.naviDogInstance;
		search = AppStart.open(main, main.findViewById(R.id.searchedit), KeywordSearchActivity.class);
		// Reopening search shows the history list, with the viewed POI in row 0.
		List<View> history = rows((ListView) search.findViewById(R.id.keyword_search_list));
		assertEquals("北京站", text(history.get(0), R.id.keyword_search_list_item));
	}

	@Test
	public void theDetailDialsThePoisPhone() {
		PoiDetailActivity detail = detailOfFirstStation();
		detail.findViewById(R.id.poi_tel_num).performClick();
		// Tapping the phone number starts a dial intent, which only fills in the number.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-51019999", dial.getDataString());
	}

	@Test
	public void navigateThereStartsTheRouteToThePoi() {
		PoiDetailActivity detail = detailOfFirstStation();
		// The navigate button returns to the main map with the POI set as the route's end.
		NaviDogActivity map = AppStart.open(detail, detail.findViewById(R.id.poi_setdesnavi), NaviDogActivity.class);
		assertEquals("北京站", text(map, R.id.set_navi_end_text));
		map.findViewById(R.id.set_navi_start_navi).performClick();
		// Starting navigation opens the route summary, with the end position in engine units as
		// int extras.
		Intent route = shadowOf(map).getNextStartedActivity();
		assertEquals(ShowRouteSummaryActivity.class.getName(), route.getComponent().getClassName());
		assertEquals((int) Math.round(39.9025 * Engine.UNITS), route.getIntExtra(ShowRouteSummaryActivity.ROUTESUMMARY_ENDPOS_LAT, 0));
		assertEquals((int) Math.round(116.4272 * Engine.UNITS), route.getIntExtra(ShowRouteSummaryActivity.ROUTESUMMARY_ENDPOS_LON, 0));
	}

	/** The detail's map button shows the POI at the centre of the main map. */
	@Test
	public void theMapButtonCentresTheMainMapOnThePoi() {
		PoiDetailActivity detail = detailOfFirstStation();
		detail.findViewById(R.id.poi_tomap).performClick();
		// backToMain brings the main map forward so its centre can be read.
		AppStart.backToMain(detail, NaviDogActivity.naviDogInstance);
		Position centre = FrameActivity.getQmap().QMapGetEarthCenter();
		// A tolerance of 100 engine units allows for rounding in the map's projection.
		assertEquals(39.9025 * Engine.UNITS, centre.lat, 100);
		assertEquals(116.4272 * Engine.UNITS, centre.lon, 100);
	}

	@Test
	public void searchAroundOpensTheAroundSearchAtThePoi() {
		PoiDetailActivity detail = detailOfFirstStation();
		detail.findViewById(R.id.poi_search_around).performClick();
		// Around search receives the POI's position and a title built from its name.
		Intent around = shadowOf(detail).getNextStartedActivity();
		assertEquals(AroundSearchCategoryActivity.class.getName(), around.getComponent().getClassName());
		assertEquals((int) Math.round(39.9025 * Engine.UNITS), around.getIntExtra(AroundSearchCategoryActivity.KEY_LAT, 0));
		assertEquals((int) Math.round(116.4272 * Engine.UNITS), around.getIntExtra(AroundSearchCategoryActivity.KEY_LON, 0));
		assertEquals("在北京站附近找：", around.getStringExtra(AroundSearchCategoryActivity.KEY_AROUND_SEARCH_TITLE_NAME));
	}

	@Test
	public void aKeywordWithoutMatchSaysSoAndReturnsToTheKeywordBox() {
		KeywordSearchActivity search = search("动物园");
		// A keyword with no match opens a one-button dialog that says so.
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_yes_text);
		assertEquals("无匹配结果", message.getText().toString());
		// Its button returns the screen to the keyword box and hides r2.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_yes_spear_button1).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.linear11).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.r2).getVisibility());
	}

	@Test
	public void anEmptyKeywordSendsNoSearch() {
		KeywordSearchActivity search = openSearch();
		// The last dialog is noted so the test can tell whether searching opened a new one.
		Dialog before = ShadowDialog.getLatestDialog();
		search(search, "  ");
		// Since no dialog appeared, the blank keyword sent no search.
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(View.VISIBLE, search.findViewById(R.id.linear11).getVisibility());
		assertFalse(search.findViewById(R.id.r2).getVisibility() == View.VISIBLE);
	}
}
