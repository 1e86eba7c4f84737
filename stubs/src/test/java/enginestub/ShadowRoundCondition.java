/*
 * Stand-in for the engine's around-search conditions and road-event sorts (native RoundCondition
 * of GFnavidog): the radius choices (enginestub/roundradius.txt) and the POI kinds (the groups of
 * the around-search categories, PoiServer), both counted from 1; and the road-event sorts of the
 * road-event server (RoadEventServer: event types, their sub-types, directions, blocking degrees).
 */
package enginestub;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.aroundcondition.POITypeData;
import cn.com.mirarex.aroundcondition.RadData;
import cn.com.mirarex.aroundcondition.RoundCondition;
import cn.com.mirarex.poiservice.POIQRRsDataList;
import cn.com.mirarex.poiservice.POIServiceQRRsData;
import cn.com.mirarex.rcevent.RCEvent_Sort;

@Implements(RoundCondition.class)
public class ShadowRoundCondition {
	private static List<RadData> radii;

	private static synchronized List<RadData> radii() {
		if (radii == null) {
			radii = new ArrayList<RadData>();
			List<String[]> records = DataFile.read("roundradius.txt");
			if (records == null) {
				throw new IllegalStateException("stand-in data roundradius.txt");
			}
			for (String[] f : records) {
				RadData r = new RadData();
				r.uRadValue = Integer.parseInt(f[0]);
				r.pRadValue = f[1];
				radii.add(r);
			}
		}
		return radii;
	}

	/** The category groups that stand for a POI type (the "hot" group has none). */
	private static List<POIServiceQRRsData> kinds() {
		List<POIServiceQRRsData> kinds = new ArrayList<POIServiceQRRsData>();
		for (POIQRRsDataList group : PoiServer.categoryTree(1)) {
			POIServiceQRRsData data = group.poiServiceQRRsNodeData.pPOIQRRsData;
			if (data.pQRLevelVaule != null && !data.pQRLevelVaule.isEmpty()) {
				kinds.add(data);
			}
		}
		return kinds;
	}

	@Implementation
	protected static int roundpoiradtypecreat() {
		return Engine.newHandle();
	}

	@Implementation
	protected static int getradiuscount(int rcondition) {
		return radii().size();
	}

	/** The nIndex-th radius choice, from 1. */
	@Implementation
	protected static RadData getroundradiusdata(int rcondition, int nIndex) {
		if (nIndex < 1 || nIndex > radii().size()) {
			return null;
		}
		RadData stored = radii().get(nIndex - 1);
		RadData r = new RadData();
		r.uRadValue = stored.uRadValue;
		r.pRadValue = stored.pRadValue;
		return r;
	}

	@Implementation
	protected static int getroundpoicount(int rcondition) {
		return kinds().size();
	}

	/** The nIndex-th POI kind, from 1: its type value and name. */
	@Implementation
	protected static POITypeData getroundpoidata(int rcondition, int nIndex) {
		List<POIServiceQRRsData> kinds = kinds();
		if (nIndex < 1 || nIndex > kinds.size()) {
			return null;
		}
		POITypeData kind = new POITypeData();
		kind.pType = kinds.get(nIndex - 1).pQRLevelVaule;
		kind.pTypeName = kinds.get(nIndex - 1).pwQRLevelName;
		return kind;
	}

	@Implementation
	protected static RCEvent_Sort roadce_get_majorsort(int rcondition) {
		return RoadEventServer.sortList(RoadEventServer.sorts(RoadEventServer.MAJOR, 0));
	}

	/** The sub-types of the event type pmtid. */
	@Implementation
	protected static RCEvent_Sort roadce_get_detailsort(int rcondition, int pmtid) {
		return RoadEventServer.sortList(RoadEventServer.sorts(RoadEventServer.DETAIL, pmtid));
	}

	@Implementation
	protected static RCEvent_Sort roadce_get_directionsort(int rcondition) {
		return RoadEventServer.sortList(RoadEventServer.sorts(RoadEventServer.DIRECTION, 0));
	}

	@Implementation
	protected static RCEvent_Sort roadce_get_blocksort(int rcondition) {
		return RoadEventServer.sortList(RoadEventServer.sorts(RoadEventServer.BLOCK, 0));
	}

	@Implementation
	protected static String roadce_get_majorstr(int rcondition, int pmtid) {
		RoadEventServer.Sort s = RoadEventServer.sort(RoadEventServer.MAJOR, pmtid);
		return s == null ? null : s.name;
	}

	@Implementation
	protected static String roadce_get_directionstr(int rcondition, int pmtid) {
		RoadEventServer.Sort s = RoadEventServer.sort(RoadEventServer.DIRECTION, pmtid);
		return s == null ? null : s.name;
	}
}
