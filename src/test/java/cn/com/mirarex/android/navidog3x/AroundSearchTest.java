/*
 * Robolectric tests that walk the app from the main screen through around-search categories,
 * result lists, POI details and the speech recognizer, and check the texts of rows and dialogs.
 * Every test starts at AppStart.toMainScreen after the location stub is reset. chooseCategory
 * opens the map's category list and clicks a group and then one of its children. Results are then
 * opened from the main screen's result_list view, not from the category screen, so they must
 * outlive it. Between clicks, AppStart.idle lets the app's posted work run before anything is
 * asserted.
 */
package cn.com.mirarex.android.navidog3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.poi.AroundSearchCategoryActivity;
import cn.com.mirarex.android.navidog3x.poi.AroundSearchResultActivity;
import cn.com.mirarex.android.navidog3x.poi.ListAroundSearchCategoryActivity;
import cn.com.mirarex.android.navidog3x.poidetails.PoiDetailActivity;
import cn.com.mirarex.android.navidog3x.poiservice.KeywordSearchActivity;
import cn.com.mirarex.android.navidog3x.speaksearch.SpeakSearchResultActivity;
import enginestub.ShadowLocationKit;

/** Around search by category from the main screen and at a POI, and the speak-search results. */
@RunWith(RobolectricTestRunner.class)
public class AroundSearchTest {
	@Before
	public void atTheStartPosition() {
		// Runs before every test so stub state left by an earlier test does not carry into the
		// distances asserted below.
		ShadowLocationKit.reset();
	}

	@Test
	public void aSubCategoryAroundMyPositionListsItsPoisNearestFirstAndOpensOne() {
		NaviDogActivity main = AppStart.toMainScreen();
		ListAroundSearchCategoryActivity categories = chooseCategory(main, 4, 0); // 交通: 火车站
		// Returning to main before opening results checks that the search's list is kept on the
		// main screen, not held by the category screen.
		AppStart.backToMain(categories, main);

		AroundSearchResultActivity results = AppStart.open(main, main.findViewById(R.id.result_list),
				AroundSearchResultActivity.class);
		// Compared exactly, so the two spaces between the category name and the suffix are part of
		// the expected title.
		assertEquals("交通  的周边搜索结果", text(results, R.id.editposition_address));
		ListView rows = (ListView) results.findViewById(R.id.keyword_search_result_city_list);
		// Footers are subtracted so only result rows are counted; with three stations and one
		// footer, getCount alone would give 4.
		assertEquals(3, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		// Rows come nearest first: 2.6km, then 5.1km, then 6.7km.
		assertRow(rows, 0, "北京站", "2.6km");
		assertRow(rows, 1, "北京南站", "5.1km");
		assertRow(rows, 2, "北京西站", "6.7km");

		// The click goes to the detail view inside row 0, not to the row itself.
		PoiDetailActivity detail = AppStart.open(results,
				rows.getChildAt(0).findViewById(R.id.keyword_search_result_item_detail), PoiDetailActivity.class);
		assertEquals("北京站", text(detail, R.id.poi_name));
	}

	@Test
	public void searchAroundInAPoiDetailListsThePoisOfTheChosenTypeAroundIt() {
		NaviDogActivity main = AppStart.toMainScreen();
		main.findViewById(R.id.maplocatebtn).performClick();
		PoiDetailActivity detail = AppStart.open(main, main.findViewById(R.id.imagebuttonright), PoiDetailActivity.class);
		AroundSearchCategoryActivity categories = AppStart.open(detail, detail.findViewById(R.id.poi_search_around),
				AroundSearchCategoryActivity.class);
		ExpandableListView list = (ExpandableListView) categories.findViewById(R.id.around_search_category_list);
		// Group 6, child 0 is a kind with kinds of its own, so instead of searching at once it
		// shows an alert dialog listing them; item 0 of that list is then chosen.
		AppStart.clickGroup(list, 6); // 银行
		AppStart.clickChild(list, 6, 0); // 银行, with its own kinds
		ListView kinds = ShadowAlertDialog.getLatestAlertDialog().getListView();
		kinds.performItemClick(null, 0, 0); // 中国银行
		// Lets the search started by the dialog choice finish before leaving the category screen.
		AppStart.idle(2);
		AppStart.backToMain(categories, main);

		AroundSearchResultActivity results = AppStart.open(main, main.findViewById(R.id.result_list),
				AroundSearchResultActivity.class);
		assertEquals("银行  的周边搜索结果", text(results, R.id.editposition_address));
		ListView rows = (ListView) results.findViewById(R.id.keyword_search_result_city_list);
		// One row only: picking the sub-kind narrows the search to that one bank.
		assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		assertRow(rows, 0, "中国银行(西单支行)", "2.1km");
	}

	/** On the main map's around search, a kind with kinds of its own offers all of them to pick. */
	@Test
	public void aKindWithKindsOfItsOwnOffersThemAll() {
		NaviDogActivity main = AppStart.toMainScreen();
		chooseCategory(main, 6, 0); // 银行: 银行, with its own kinds
		ListView kinds = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Makes the dialog's ListView create its row views, so getChildAt(1) is not null.
		shadowOf(kinds).populateItems();
		assertEquals(2, kinds.getAdapter().getCount());
		assertEquals("中国工商银行", ((TextView) kinds.getChildAt(1)
				.findViewById(R.id.around_search_category_secondgroup_middle)).getText().toString());
	}

	@Test
	public void aCategoryWithNothingNearShowsNoMatch() {
		NaviDogActivity main = AppStart.toMainScreen();
		// 交通: 飞机场, the airport is farther than the search radius
		ListAroundSearchCategoryActivity categories = chooseCategory(main, 4, 2);
		ExpandableListView list = (ExpandableListView) categories.findViewById(R.id.around_search_category_list);

		// A category with nothing in range shows this dialog and opens no result screen, and its
		// group stays expanded, so the user stays on the category list.
		assertEquals("无匹配结果", dialogText());
		assertNull(shadowOf(categories).getNextStartedActivity());
		assertTrue(list.isGroupExpanded(4));
	}

	@Test
	public void aNewAroundSearchReplacesTheKeptList() {
		NaviDogActivity main = AppStart.toMainScreen();
		ListAroundSearchCategoryActivity categories = chooseCategory(main, 5, 0); // 汽车: 加油站
		AppStart.backToMain(categories, main);
		AroundSearchResultActivity petrol = AppStart.open(main, main.findViewById(R.id.result_list),
				AroundSearchResultActivity.class);
		// The first result screen is backed out of before the second search, so the assertion at
		// 128 is about the replacement of a kept list, not of a screen on top.
		petrol.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppStart.backToMain(petrol, main);

		// This second search is by a typed keyword rather than by a category.
		categories = AppStart.open(main, main.findViewById(R.id.map_search_around_id),
				ListAroundSearchCategoryActivity.class);
		((EditText) categories.findViewById(R.id.around_search_category_bottom_input)).setText("烤鸭");
		categories.findViewById(R.id.around_search_category_bottom_search).performClick();
		AppStart.idle(2);
		AppStart.backToMain(categories, main);
		// Once the new search is done, the earlier result screen is finishing: its list has been
		// replaced.
		assertTrue(petrol.isFinishing());
		AroundSearchResultActivity results = AppStart.open(main, main.findViewById(R.id.result_list),
				AroundSearchResultActivity.class);
		ListView rows = (ListView) results.findViewById(R.id.keyword_search_result_city_list);
		assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		assertRow(rows, 0, "全聚德烤鸭店(前门店)", "5.7km"); // from the map's centre, at the first petrol station
	}

	@Test
	public void aFailedAroundSearchAtAPoiLeavesTheKeywordResultsUnderItAlone() {
		NaviDogActivity main = AppStart.toMainScreen();
		// A keyword search comes first, so that a keyword result list lies under the POI detail
		// and its around search.
		KeywordSearchActivity search = AppStart.open(main, main.findViewById(R.id.searchedit), KeywordSearchActivity.class);
		((EditText) search.findViewById(R.id.keyword_search_edit)).setText("火车站");
		search.findViewById(R.id.keyword_search_local).performClick();
		AppStart.idle(1);
		ListView stations = (ListView) search.findViewById(R.id.keyword_search_result_list_city);
		shadowOf(stations).populateItems();
		PoiDetailActivity detail = AppStart.open(search,
				stations.getChildAt(0).findViewById(R.id.keyword_search_result_item_detail), PoiDetailActivity.class);
		AroundSearchCategoryActivity categories = AppStart.open(detail, detail.findViewById(R.id.poi_search_around),
				AroundSearchCategoryActivity.class);
		ExpandableListView list = (ExpandableListView) categories.findViewById(R.id.around_search_category_list);
		AppStart.clickGroup(list, 4); // 交通
		AppStart.clickChild(list, 4, 2); // 飞机场: none near the station
		AppStart.idle(2);

		// the around search alone says so
		int noMatch = 0;
		// Counts every shown dialog, not only the latest one, so a second no-match dialog from the
		// keyword screen would make the count 2.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			noMatch += d.isShowing() && "无匹配结果".equals(dialogText(d)) ? 1 : 0;
		}
		assertEquals(1, noMatch);
		// The keyword screen's result area stays visible after the around search fails.
		assertEquals(View.VISIBLE, search.findViewById(R.id.r2).getVisibility());
	}

	@Test
	public void aSpokenPhraseListsTheMatchingPois() {
		NaviDogActivity main = AppStart.toMainScreen();
		main.findViewById(R.id.speaksearchstar).performClick();
		// The star button starts the speech recognizer for a result; its intent is taken here to
		// answer it.
		Intent recognizer = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
		ArrayList<String> words = new ArrayList<String>();
		words.add("火车站");
		// Delivers the spoken word as if the recognizer had returned RESULT_OK, which reaches
		// main's onActivityResult.
		shadowOf(main).receiveResult(recognizer, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, words));
		SpeakSearchResultActivity speak = AppStart.next(main, SpeakSearchResultActivity.class);

		// The spoken phrase is shown in double quotes in the title.
		assertEquals("\"火车站\" 的搜索结果", text(speak, R.id.keyword_search_result_title));
		ListView rows = (ListView) speak.findViewById(R.id.keyword_search_result_list_city);
		assertEquals(3, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		assertRow(rows, 0, "北京站", "2.6km");
		assertRow(rows, 1, "北京南站", "5.1km");
		assertRow(rows, 2, "北京西站", "6.7km");
	}

	/** From the main map: the around-search categories, with a group and one of its kinds chosen. */
	private static ListAroundSearchCategoryActivity chooseCategory(NaviDogActivity main, int group, int child) {
		ListAroundSearchCategoryActivity categories = AppStart.open(main,
				main.findViewById(R.id.map_search_around_id), ListAroundSearchCategoryActivity.class);
		ExpandableListView list = (ExpandableListView) categories.findViewById(R.id.around_search_category_list);
		AppStart.clickGroup(list, group);
		AppStart.clickChild(list, group, child);
		// Lets the category search run before the caller returns to main.
		AppStart.idle(2);
		return categories;
	}

	private static void assertRow(ListView rows, int index, String name, String distance) {
		// getChildAt counts laid-out children, not adapter positions, so the index matches a row's
		// position only while the list is at its top.
		View row = rows.getChildAt(index);
		assertEquals(name, ((TextView) row.findViewById(R.id.keyword_search_result_item_name)).getText().toString());
		assertEquals(distance,
				((TextView) row.findViewById(R.id.keyword_search_result_item_distance)).getText().toString());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		// Reads the most recent dialog, so a later dialog hides an earlier no-match one.
		return dialogText(ShadowDialog.getLatestDialog());
	}

	private static String dialogText(Dialog dialog) {
		TextView text = (TextView) dialog.findViewById(R.id.dialog_self_yes_text);
		// Returns null for a dialog without this text view instead of throwing, so the loop at 156
		// can pass over other dialogs.
		return text == null ? null : text.getText().toString();
	}
}
