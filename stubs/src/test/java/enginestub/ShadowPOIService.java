/*
 * Stand-in for the engine's POI service (native POIServiceJni of GFnavidog): keyword searches over
 * the whole country, in a city (by code or by a position in it) or around a point, and type searches
 * around a point, over the stand-in server's POIs. A request keeps its input and answers through
 * POIServiceNotifyAdapter on the main looper, to the object registered with POIServiceNotify, with
 * the request's type: the cities and the POIs of the first group, or EC_NOCOUNT_ERR when nothing
 * matches. Groups of the size set by POIServiceSetStartEndIndex page on from there.
 */
package enginestub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.poiservice.POICityList;
import cn.com.mirarex.poiservice.POIQRRsDataList;
import cn.com.mirarex.poiservice.POIService;
import cn.com.mirarex.poiservice.POIServiceJni;
import cn.com.mirarex.poiservice.POIServiceNotifyAdapter;
import cn.com.mirarex.poiservice.POIServiceNotifyFn;
import cn.com.mirarex.poiservice.RequestTypeEvent;

@Implements(POIServiceJni.class)
public class ShadowPOIService {
	/** The group size until POIServiceSetStartEndIndex sets one. */
	private static final int DEFAULT_GROUP = 10;

	/** What one search found: every match in order, and where they were measured from. */
	private static class Result {
		int event;
		List<Engine.Poi> all;
		POICityList[] cities;
		boolean hasRef;
		int refLat, refLon;
		/** The POIs that go with the cities (the recommended ones of a country search), or null. */
		List<Engine.Poi> shown;
		int start, end;
	}

	private static class Service {
		POIServiceNotifyFn notify;
		int group = DEFAULT_GROUP;
		List<String> qrTypes = new ArrayList<String>();
		/** The answered search, which the getters and the paging read. */
		Result result;
		/** Counts the requests, so that a cancelled answer is not delivered. */
		int sent;
		boolean busy;
	}

	private static final Map<Integer, Service> services = new HashMap<Integer, Service>();

	@Implementation
	protected static int POIServiceCreate(String pPOIVersion) {
		int handle = Engine.newHandle();
		services.put(handle, new Service());
		return handle;
	}

	@Implementation
	protected static void POIServiceDestroy(int poiservice) {
		services.remove(poiservice);
	}

	@Implementation
	protected static void POIServiceNotify(int poiservice, Object user) {
		Service s = services.get(poiservice);
		if (s != null) {
			s.notify = (POIServiceNotifyFn) user;
		}
	}

	@Implementation
	protected static boolean POIServiceSetStartEndIndex(int poiservice, int nIndexDistance) {
		Service s = services.get(poiservice);
		if (s == null || nIndexDistance <= 0) {
			return false;
		}
		s.group = nIndexDistance;
		return true;
	}

	private static boolean blank(String keyword) {
		return keyword == null || keyword.trim().isEmpty();
	}

	@Implementation
	protected static boolean POIServiceKeyWordRequestByAround(int poiservice, String pValue, int pointLon, int pointLat,
			int nPOIServiceRadius, int nCurrentLon, int nCurrentLat, boolean bPointList) {
		Result r = new Result();
		r.event = RequestTypeEvent.AROUNDKW_REQUEST;
		if (!blank(pValue)) {
			r.all = within(Engine.byKeyword(pValue.trim(), 0), pointLat, pointLon, nPOIServiceRadius);
			measureFrom(r, pointLat, pointLon);
		}
		return request(poiservice, r);
	}

	@Implementation
	protected static boolean POIServiceKeyWordRequest(int poiservice, String pKeyWord, boolean bPointList) {
		Service s = services.get(poiservice);
		Result r = new Result();
		r.event = RequestTypeEvent.KW_REQUEST;
		if (!blank(pKeyWord) && s != null) {
			// The whole country: the cities with matches, and before them the POIs named exactly
			// as the keyword.
			r.all = Engine.byKeyword(pKeyWord.trim(), 0);
			r.cities = PoiServer.citiesOf(r.all);
			r.shown = new ArrayList<Engine.Poi>();
			for (Engine.Poi p : r.all) {
				if (p.name.equals(pKeyWord.trim()) && r.shown.size() < s.group) {
					r.shown.add(p);
				}
			}
		}
		return request(poiservice, r);
	}

	@Implementation
	protected static boolean POIServiceKeyWordRequestByPos(int poiservice, String pKeyWord, int pointLon, int pointLat,
			int nCurrentLon, int nCurrentLat, boolean bPointList) {
		Result r = new Result();
		r.event = RequestTypeEvent.POSKW_REQUEST;
		if (!blank(pKeyWord)) {
			// The city is the one at the given point, or else at the current position; with
			// neither, every city.
			int code = 0;
			if (pointLon != 0 || pointLat != 0) {
				code = PoiServer.cityAt(pointLat, pointLon).code;
				measureFrom(r, pointLat, pointLon);
			} else if (nCurrentLon != 0 || nCurrentLat != 0) {
				code = PoiServer.cityAt(nCurrentLat, nCurrentLon).code;
				measureFrom(r, nCurrentLat, nCurrentLon);
			}
			r.all = Engine.byKeyword(pKeyWord.trim(), code);
		}
		return request(poiservice, r);
	}

	@Implementation
	protected static boolean POIServiceKeyWordRequestByCityCode(int poiservice, String pKeyWord, int nCityCode,
			int nCurrentLon, int nCurrentLat, boolean bPointList) {
		Result r = new Result();
		r.event = RequestTypeEvent.CITYCODEKW_REQUEST;
		if (!blank(pKeyWord) && PoiServer.city(nCityCode) != null) {
			r.all = Engine.byKeyword(pKeyWord.trim(), nCityCode);
			if (nCurrentLon != 0 || nCurrentLat != 0) {
				measureFrom(r, nCurrentLat, nCurrentLon);
			}
		}
		return request(poiservice, r);
	}

	@Implementation
	protected static boolean POIServiceTypeRequest(int poiservice, String pTypeString, int nCityCode, int pointLon,
			int pointLat, int nPOIServiceRadius, int nCurrentLon, int nCurrentLat, boolean bPointList) {
		Service s = services.get(poiservice);
		if (s == null) {
			return false;
		}
		Result r = new Result();
		r.event = RequestTypeEvent.TYPE_REQUEST;
		// The request takes the types added since the last one; with a keyword as well, the POIs
		// must match both.
		List<String> types = new ArrayList<String>(s.qrTypes);
		s.qrTypes.clear();
		if (!types.isEmpty() || !blank(pTypeString)) {
			List<Engine.Poi> found = new ArrayList<Engine.Poi>();
			List<Engine.Poi> candidates = blank(pTypeString) ? Engine.pois() : Engine.byKeyword(pTypeString.trim(), 0);
			for (Engine.Poi p : candidates) {
				boolean ofType = types.isEmpty();
				for (String t : types) {
					ofType |= PoiServer.isOfType(p, t);
				}
				if (ofType && (nCityCode == 0 || p.cityCode == nCityCode)) {
					found.add(p);
				}
			}
			r.all = within(found, pointLat, pointLon, nPOIServiceRadius);
			measureFrom(r, pointLat, pointLon);
		}
		return request(poiservice, r);
	}

	/** The POIs within a radius of a point (all of them for no radius). */
	private static List<Engine.Poi> within(List<Engine.Poi> found, int lat, int lon, int radius) {
		List<Engine.Poi> near = new ArrayList<Engine.Poi>();
		for (Engine.Poi p : found) {
			if (radius <= 0 || Engine.distance(lat, lon, p.lat, p.lon) <= radius) {
				near.add(p);
			}
		}
		return near;
	}

	/** Results measured from a point: nearest first, each with its distance from there. */
	private static void measureFrom(Result r, int lat, int lon) {
		r.hasRef = true;
		r.refLat = lat;
		r.refLon = lon;
	}

	/** Keeps a new search and answers it; a search without its input answers EC_CLIENT_PARAM_ERR. */
	private static boolean request(int poiservice, Result r) {
		Service s = services.get(poiservice);
		if (s == null) {
			return false;
		}
		if (r.all == null) {
			answerError(s, r.event, POIService.EC_CLIENT_PARAM_ERR, true);
			return true;
		}
		if (r.hasRef) {
			PoiServer.sortByDistance(r.all, r.refLat, r.refLon);
		}
		if (r.cities == null) {
			r.cities = PoiServer.citiesOf(r.all);
		}
		r.start = 0;
		r.end = Math.min(s.group, r.all.size());
		if (r.all.isEmpty()) {
			answerError(s, r.event, POIService.EC_NOCOUNT_ERR, true);
		} else {
			answer(s, r);
		}
		return true;
	}

	private static void answer(Service s, Result r) {
		int sent = ++s.sent;
		s.busy = true;
		Engine.post(() -> {
			if (s.sent != sent || !s.busy) {
				return;
			}
			s.busy = false;
			s.result = r;
			List<Engine.Poi> shown = r.shown != null ? r.shown : Engine.page(r.all, r.start, r.end);
			Object[] points = new Object[shown.size()];
			for (int i = 0; i < points.length; i++) {
				points[i] = PoiServer.point(shown.get(i), r.hasRef, r.refLat, r.refLon);
			}
			if (s.notify != null) {
				POIServiceNotifyAdapter.POIServiceNotifyCallBack(s.notify, r.event, r.cities, r.cities.length, points,
						points.length);
			}
		});
	}

	/** Answers an error; a failed new search (newSearch) leaves no search to read or page. */
	private static void answerError(Service s, int event, int error, boolean newSearch) {
		int sent = ++s.sent;
		s.busy = true;
		Engine.post(() -> {
			if (s.sent != sent || !s.busy) {
				return;
			}
			s.busy = false;
			if (newSearch) {
				s.result = null;
			}
			if (s.notify != null) {
				POIServiceNotifyAdapter.POIServiceNotifyCallBack(s.notify, event, error);
			}
		});
	}

	/** The next or the previous group of the answered search, or EC_END_ERR past its ends. */
	private static boolean group(int poiservice, boolean next) {
		Service s = services.get(poiservice);
		if (s == null || s.result == null) {
			return false;
		}
		Result now = s.result;
		Result r = new Result();
		r.event = now.event;
		r.all = now.all;
		r.cities = now.cities;
		r.hasRef = now.hasRef;
		r.refLat = now.refLat;
		r.refLon = now.refLon;
		if (next) {
			r.start = now.end;
			r.end = Math.min(r.start + s.group, r.all.size());
		} else {
			r.end = now.start;
			r.start = Math.max(0, r.end - s.group);
		}
		if (r.start >= r.end) {
			answerError(s, r.event, POIService.EC_END_ERR, false);
		} else {
			answer(s, r);
		}
		return true;
	}

	@Implementation
	protected static boolean POIServiceGetNextGroupData(int poiservice) {
		return group(poiservice, true);
	}

	@Implementation
	protected static boolean POIServiceGetFrontGroupData(int poiservice) {
		return group(poiservice, false);
	}

	@Implementation
	protected static int POIServiceGetTotal(int poiservice) {
		Service s = services.get(poiservice);
		return s == null || s.result == null ? 0 : s.result.all.size();
	}

	@Implementation
	protected static int POIServiceGetCount(int poiservice) {
		Service s = services.get(poiservice);
		if (s == null || s.result == null) {
			return 0;
		}
		return s.result.shown != null ? s.result.shown.size() : s.result.end - s.result.start;
	}

	@Implementation
	protected static boolean POIServiceIsBusy(int poiservice) {
		Service s = services.get(poiservice);
		return s != null && s.busy;
	}

	@Implementation
	protected static void POIServiceCancel(int poiservice) {
		Service s = services.get(poiservice);
		if (s != null) {
			s.busy = false;
		}
	}

	@Implementation
	protected static void POIServiceCleanCache(int poiservice) {
		Service s = services.get(poiservice);
		if (s != null) {
			s.result = null;
		}
	}

	@Implementation
	protected static POIQRRsDataList[] POIServiceGetQRRsData(int poiservice, int num) {
		return services.containsKey(poiservice) ? PoiServer.categoryTree(num) : null;
	}

	@Implementation
	protected static void POIServiceAddQRType(int poiservice, String pQRLevelVaule, boolean bQRTypeIsStart) {
		Service s = services.get(poiservice);
		if (s == null) {
			return;
		}
		if (bQRTypeIsStart) {
			s.qrTypes.clear();
		}
		if (pQRLevelVaule != null) {
			s.qrTypes.add(pQRLevelVaule);
		}
	}
}
