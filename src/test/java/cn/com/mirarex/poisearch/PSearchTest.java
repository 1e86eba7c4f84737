/*
 * Tests PSearch against the engine's shadows. Each test builds a PSearch whose notify callback
 * records event types, sends a keyword or type request, runs the main looper so that the answer
 * arrives, and then reads the totals and points.
 */
package cn.com.mirarex.poisearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.com.mirarex.map.Position;

/** The engine's shadows answer the project's own wrappers through their NotifyAdapters. */
@RunWith(RobolectricTestRunner.class)
public class PSearchTest {
	/**
	 * JUnit makes a new instance for each test, so this list starts empty in every test.
	 */
	private final List<Integer> events = new ArrayList<Integer>();

	private PSearch search() {
		PSearch search = new PSearch("test");
		search.PSearchNotify(new POISearchNotifyFn() {
			public void Get_POISearchData(int nTypeEvent, int pvData) {
				events.add(nTypeEvent);
			}
		}, null);
		return search;
	}

	@Test
	public void keywordSearchAnswersThroughTheCallbackWithTheMatchesOfTheCity() {
		PSearch search = search();
		assertTrue(search.PSearchKeyWordRequest("火车站", 110000, 0, 2));
		// Nothing arrives before the looper runs, because the answer is posted to the main thread
		// and not delivered inside the request call.
		assertTrue(events.isEmpty());
		ShadowLooper.idleMainLooper();
		assertEquals(List.of(POISearchNotifyFn.PSN_DONE), events);
		// Three matches exist but the last request argument, 2, limits what is kept, so the count
		// is 2 and index 2 is null.
		assertEquals(3, search.PSearchGetTotal());
		assertEquals(2, search.PSearchGetCount());
		assertEquals("北京西站", search.PSearchGetPOIPoint(0).pName);
		assertNull(search.PSearchGetPOIPoint(2));
	}

	@Test
	public void keywordWithoutMatchAnswersError() {
		PSearch search = search();
		search.PSearchKeyWordRequest("火星", 0, 0, 10);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of(POISearchNotifyFn.PSN_ERROR), events);
		assertEquals(0, search.PSearchGetTotal());
	}

	@Test
	public void typeSearchGivesNearestFirstWithinTheRadius() {
		PSearch search = search();
		Position centre = new Position();
		// Degrees multiplied by 3600000 give the integer units a Position holds.
		centre.lat = (int) (39.93 * 3600000);
		centre.lon = (int) (116.36 * 3600000);
		search.PSearchTypeRequest("加油站", centre, 3000, 0, 10);
		ShadowLooper.idleMainLooper();
		assertEquals(2, search.PSearchGetCount());
		POIPoint first = search.PSearchGetPOIPoint(0), second = search.PSearchGetPOIPoint(1);
		assertEquals("中国石化加油站(西直门)", first.pName);
		assertEquals("中国石油加油站(三里河)", second.pName);
		// The nearest station comes first, more than 1000 m from the centre and nearer than the
		// second.
		assertTrue(first.distance > 1000 && first.distance < second.distance);
	}
}
