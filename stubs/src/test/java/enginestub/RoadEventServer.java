/*
 * Stand-in for what the engine's road-event server holds (GFnavidog's road-condition events): the
 * event sorts (enginestub/eventsorts.txt), the events that other users reported
 * (enginestub/roadevents.txt) and those reported through the stand-in, each with its types,
 * position, description, address and the path of its photo file, who praised, confirmed or
 * complained of it; and which accounts joined the road-sharing plans (event reports, interactive
 * traffic). The map lists the events that are on now through enumStart..enumEnd.
 */
package enginestub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.com.mirarex.api.Image;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.map.Rectangle;
import cn.com.mirarex.map.RoadConditionEvent;
import cn.com.mirarex.rcevent.RCEvent_Sort;
import cn.com.mirarex.rcevent.RceventData;
import cn.com.mirarex.rcevent.RoadConditionEventReportNotify;
import cn.com.mirarex.rcevent.SortStr;
import cn.com.mirarex.reportevent.ReporteventPlanNotify;

public class RoadEventServer {
	/** Kinds of sort: event type, its sub-type, the traffic it affects, how badly it blocks the road. */
	static final String MAJOR = "major", DETAIL = "detail", DIRECTION = "direction", BLOCK = "block";
	/** Minutes that a reported event stays on. */
	static final int REPORTED_MINUTES = 120;
	/** Metres from an event within which a user may confirm it or complain of it. */
	static final int SCOPE_METRES = 1000;
	/** Metres from an event within which the nearest POI names its address. */
	static final int ADDRESS_METRES = 3000;
	/** Longest side in pixels of a photo handed out at each resolution (ERP_ORIGINAL: as stored). */
	private static final int[] PHOTO_SIDES = { 0, 640, 320, 120 };
	/** uidm_geteventinfo / uidm_gettrafficinfo: no logged-in account; not in the plan; in the plan. */
	static final int PLAN_UNKNOWN = 0, PLAN_OUT = 1, PLAN_IN = 2;

	/** One sort: its kind, id and name, and for a sub-type the id of its event type. */
	static class Sort {
		String kind, name;
		int id, major;
	}

	/** One road event that the server holds. */
	public static class Event {
		public long id;
		public int lat, lon;
		public int major, detail, direction, block;
		public String description, address;
		/** Who reported it (a dog id), or null for the events of the data file. */
		public String reporter;
		public long start, end;
		/** The photo file as the reporter sent it, or null. */
		public String photoPath;
		public int praises, confirms, complaints;
		final Set<String> praisedBy = new HashSet<String>(), confirmedBy = new HashSet<String>(),
				complainedBy = new HashSet<String>();
	}

	private static List<Sort> sorts;
	private static List<Event> events;
	private static long lastId;
	private static File photoDir;
	private static final Set<String> eventPlan = new HashSet<String>(), trafficPlan = new HashSet<String>();
	/** The events that a map enumeration under way lists, and the map they lie on. */
	private static class Enumeration {
		int hmap;
		final List<Event> events = new ArrayList<Event>();
	}

	private static final Map<Integer, Enumeration> enums = new HashMap<Integer, Enumeration>();

	/** Forgets the reported events and the plans, as a fresh server (for tests). */
	public static synchronized void reset() {
		events = null;
		eventPlan.clear();
		trafficPlan.clear();
		enums.clear();
	}

	private static List<String[]> read(String file) {
		List<String[]> records = DataFile.read(file);
		if (records == null) {
			throw new IllegalStateException("stand-in data " + file);
		}
		return records;
	}

	private static synchronized List<Sort> sorts() {
		if (sorts == null) {
			sorts = new ArrayList<Sort>();
			for (String[] f : read("eventsorts.txt")) {
				Sort s = new Sort();
				s.kind = f[0];
				s.id = Integer.parseInt(f[1]);
				s.name = f[2];
				s.major = f.length > 3 && !f[3].isEmpty() ? Integer.parseInt(f[3]) : -1;
				sorts.add(s);
			}
		}
		return sorts;
	}

	/** The sorts of a kind in their order; for DETAIL those under the event type major. */
	static List<Sort> sorts(String kind, int major) {
		List<Sort> found = new ArrayList<Sort>();
		for (Sort s : sorts()) {
			if (s.kind.equals(kind) && (!DETAIL.equals(kind) || s.major == major)) {
				found.add(s);
			}
		}
		return found;
	}

	static Sort sort(String kind, int id) {
		for (Sort s : sorts()) {
			if (s.kind.equals(kind) && s.id == id) {
				return s;
			}
		}
		return null;
	}

	/** Sorts as the engine lists them (RCEvent_Sort). */
	static RCEvent_Sort sortList(List<Sort> list) {
		RCEvent_Sort sort = new RCEvent_Sort();
		sort.nNum = list.size();
		sort.pSortStr = new SortStr[list.size()];
		for (int i = 0; i < list.size(); i++) {
			sort.pSortStr[i] = new SortStr();
			sort.pSortStr[i].pID = list.get(i).id;
			sort.pSortStr[i].str = list.get(i).name;
		}
		return sort;
	}

	private static synchronized List<Event> events() {
		if (events == null) {
			events = new ArrayList<Event>();
			lastId = 0;
			long now = System.currentTimeMillis();
			for (String[] f : read("roadevents.txt")) {
				Event e = new Event();
				e.id = ++lastId;
				e.lat = (int) Math.round(Double.parseDouble(f[0]) * Engine.UNITS);
				e.lon = (int) Math.round(Double.parseDouble(f[1]) * Engine.UNITS);
				e.major = Integer.parseInt(f[2]);
				e.detail = Integer.parseInt(f[3]);
				e.direction = Integer.parseInt(f[4]);
				e.block = Integer.parseInt(f[5]);
				e.description = f[6];
				e.address = f[7];
				e.start = now - Long.parseLong(f[8]) * 60000;
				e.end = e.start + Long.parseLong(f[9]) * 60000;
				e.praises = Integer.parseInt(f[10]);
				e.confirms = Integer.parseInt(f[11]);
				events.add(e);
			}
		}
		return events;
	}

	static synchronized Event event(long id) {
		for (Event e : events()) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}

	/** The dog id logged in now, or null. */
	static String loginUid() {
		return ShadowUidManage.uidm_getloginuid(0);
	}

	/** Whether the dog id and vid are those of the account logged in now. */
	static boolean isLoggedIn(String uid, String vid) {
		return uid != null && uid.equals(loginUid()) && vid != null && vid.equals(ShadowUidManage.uidm_getvid(0));
	}

	/**
	 * Stores a report and gives the server's answer (RS_ code): the account must be logged in, and
	 * the report needs a position, known sorts (the sub-type under the type) and a photo.
	 */
	static synchronized int report(String uid, String vid, int lon, int lat, long reportTime, String description,
			int major, int detail, int direction, int block, int photoLength, byte[] photo) {
		if (!isLoggedIn(uid, vid)) {
			return RoadConditionEventReportNotify.RS_INVALID;
		}
		Sort detailSort = sort(DETAIL, detail);
		boolean sorted = sort(MAJOR, major) != null && detailSort != null && detailSort.major == major
				&& sort(DIRECTION, direction) != null && sort(BLOCK, block) != null;
		boolean photographed = photo != null && photoLength > 0 && photoLength <= photo.length
				&& BitmapFactory.decodeByteArray(photo, 0, photoLength) != null;
		if ((lat == 0 && lon == 0) || !sorted || !photographed) {
			return RoadConditionEventReportNotify.RS_ERROR;
		}
		Event e = new Event();
		events();
		e.id = ++lastId;
		e.lat = lat;
		e.lon = lon;
		e.major = major;
		e.detail = detail;
		e.direction = direction;
		e.block = block;
		e.description = description == null ? "" : description.trim();
		e.address = addressAt(lat, lon);
		e.reporter = uid;
		e.start = reportedAt(reportTime);
		e.end = e.start + REPORTED_MINUTES * 60000L;
		try {
			File file = new File(photoDir(), e.id + ".png");
			byte[] bytes = new byte[photoLength];
			System.arraycopy(photo, 0, bytes, 0, photoLength);
			Files.write(file.toPath(), bytes);
			file.deleteOnExit();
			e.photoPath = file.getPath();
		} catch (IOException ex) {
			return RoadConditionEventReportNotify.RS_FAIL;
		}
		events.add(e);
		return RoadConditionEventReportNotify.RS_OK;
	}

	/** The reports stored so far, the data file's first (for tests). */
	public static synchronized List<Event> all() {
		return new ArrayList<Event>(events());
	}

	private static File photoDir() throws IOException {
		if (photoDir == null) {
			photoDir = Files.createTempDirectory("enginestub-roadevents").toFile();
			photoDir.deleteOnExit();
		}
		return photoDir;
	}

	/** The time that the report screen packs as yyyyMMddHHmmss; now if it is no such time. */
	private static long reportedAt(long packed) {
		int year = (int) (packed / 10000000000L);
		int month = (int) (packed / 100000000 % 100), day = (int) (packed / 1000000 % 100);
		int hour = (int) (packed / 10000 % 100), minute = (int) (packed / 100 % 100), second = (int) (packed % 100);
		if (year < 2000 || month < 1 || month > 12 || day < 1 || day > 31 || hour > 23 || minute > 59 || second > 59) {
			return System.currentTimeMillis();
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis();
	}

	/** Where a position is: near the nearest POI of the server, or in the nearest city. */
	private static String addressAt(int lat, int lon) {
		Engine.Poi nearest = null;
		for (Engine.Poi p : Engine.pois()) {
			if (nearest == null || Engine.distance(lat, lon, p.lat, p.lon) < Engine.distance(lat, lon, nearest.lat, nearest.lon)) {
				nearest = p;
			}
		}
		if (nearest != null && Engine.distance(lat, lon, nearest.lat, nearest.lon) <= ADDRESS_METRES) {
			return nearest.name + "附近";
		}
		PoiServer.City city = PoiServer.cityAt(lat, lon);
		return city == null ? "" : city.name;
	}

	/**
	 * Answers a request about an event for the dog id and vid of the asking client (ER_TEXT: the
	 * event with a small photo; ER_PHOTO: its photo at resolution p1 in format p2; ERS_PRAISE,
	 * ERS_CONFIRM at (p1, p2) = (lon, lat), ERS_COMPLAINT likewise). Gives the RS_ code; the
	 * event's data for the asker are put into data[0] when it is RS_OK.
	 */
	static synchronized int request(String uid, String vid, long id, int type, int p1, int p2, RceventData[] data) {
		Event e = event(id);
		if (e == null || e.end < System.currentTimeMillis()) {
			return RoadConditionEventReportNotify.RS_FAIL;
		}
		boolean user = isLoggedIn(uid, vid);
		switch (type) {
		case RoadConditionEventReportNotify.ER_TEXT:
			data[0] = data(e, uid, RoadConditionEventReportNotify.EPR_SMALL, RoadConditionEventReportNotify.EPF_PNG);
			return RoadConditionEventReportNotify.RS_OK;
		case RoadConditionEventReportNotify.ER_PHOTO:
			if (e.photoPath == null || p1 < 0 || p1 >= PHOTO_SIDES.length) {
				return RoadConditionEventReportNotify.RS_ERROR;
			}
			data[0] = data(e, uid, p1, p2);
			return data[0].pPhoto == null ? RoadConditionEventReportNotify.RS_ERROR : RoadConditionEventReportNotify.RS_OK;
		case RoadConditionEventReportNotify.ERS_PRAISE:
		case RoadConditionEventReportNotify.ERS_CONFIRM:
		case RoadConditionEventReportNotify.ERS_COMPLAINT:
			if (!user) {
				return RoadConditionEventReportNotify.RS_INVALID;
			}
			if (uid.equals(e.reporter)) {
				return RoadConditionEventReportNotify.RS_SELF_COMMENT;
			}
			if (type != RoadConditionEventReportNotify.ERS_PRAISE && !inScope(e, p1, p2)) {
				return RoadConditionEventReportNotify.RS_FAIL;
			}
			if (type == RoadConditionEventReportNotify.ERS_PRAISE) {
				if (!e.praisedBy.add(uid)) {
					return RoadConditionEventReportNotify.RS_PRAISED;
				}
				e.praises++;
			} else if (type == RoadConditionEventReportNotify.ERS_CONFIRM) {
				if (!e.confirmedBy.add(uid)) {
					return RoadConditionEventReportNotify.RS_CONFIRMED;
				}
				e.confirms++;
			} else {
				if (!e.complainedBy.add(uid)) {
					return RoadConditionEventReportNotify.RS_COMPLAINED;
				}
				e.complaints++;
			}
			data[0] = data(e, uid, RoadConditionEventReportNotify.EPR_SMALL, RoadConditionEventReportNotify.EPF_PNG);
			return RoadConditionEventReportNotify.RS_OK;
		default:
			return RoadConditionEventReportNotify.RS_ERROR;
		}
	}

	/** Whether a user at (lon, lat) is near enough to an event to confirm it or complain of it. */
	static boolean inScope(Event e, int lon, int lat) {
		return e != null && Engine.distance(lat, lon, e.lat, e.lon) <= SCOPE_METRES;
	}

	/** An event as the engine hands it to a user, its photo (if it has one) at a resolution. */
	private static RceventData data(Event e, String uid, int resolution, int format) {
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		RceventData data = new RceventData();
		data.pEvent_MTypeid = e.major;
		data.pEvent_OTypeid = e.direction;
		data.pEvent_Description = e.description;
		data.pEvent_Address = e.address;
		data.bSelfSubmit = uid != null && uid.equals(e.reporter);
		data.bePraise = uid != null && e.praisedBy.contains(uid);
		data.beConfirm = uid != null && e.confirmedBy.contains(uid);
		data.beComplaint = uid != null && e.complainedBy.contains(uid);
		data.nPraise = e.praises;
		data.nConfirm = e.confirms;
		data.pStartTime = time.format(new Date(e.start));
		data.pEndTime = time.format(new Date(e.end));
		data.bePic = e.photoPath != null;
		if (data.bePic) {
			data.pPhoto = photo(e, resolution, format);
			data.nPhone_ResolutionType = resolution;
			data.nPhoto_FormType = format;
		}
		return data;
	}

	/** The event's photo read from its file, its longest side cut down to the resolution's, or null. */
	private static Image photo(Event e, int resolution, int format) {
		byte[] bytes;
		try {
			bytes = Files.readAllBytes(new File(e.photoPath).toPath());
		} catch (IOException ex) {
			return null;
		}
		Bitmap stored = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (stored == null) {
			return null;
		}
		int width = stored.getWidth(), height = stored.getHeight();
		int side = PHOTO_SIDES[resolution];
		if (side > 0 && Math.max(width, height) > side) {
			double scale = (double) side / Math.max(width, height);
			width = Math.max(1, (int) Math.round(width * scale));
			height = Math.max(1, (int) Math.round(height * scale));
		}
		// the picture travels in the format asked for
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap sized = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(sized).drawBitmap(stored, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		sized.compress(format == RoadConditionEventReportNotify.EPF_JPG ? Bitmap.CompressFormat.JPEG
				: Bitmap.CompressFormat.PNG, 90, out);
		Image image = Engine.newImage(width, height);
		image.imgload(out.toByteArray(), out.size());
		return image;
	}

	/**
	 * Joins or leaves a plan for the logged-in account (ReventPlan request types: REEVENTPLAN_EVENT_IN,
	 * _EVENT_OUT, _ITRT_TRA_IN, _ITRT_TRA_OUT); gives null when done, or why it is refused.
	 */
	static synchronized String setPlan(int type, String uid, String vid) {
		if (!isLoggedIn(uid, vid)) {
			return "请先登录导航犬帐号！";
		}
		switch (type) {
		case ReporteventPlanNotify.REEVENTPLAN_EVENT_IN:
			eventPlan.add(uid);
			return null;
		case ReporteventPlanNotify.REEVENTPLAN_EVENT_OUT:
			eventPlan.remove(uid);
			return null;
		case ReporteventPlanNotify.REEVENTPLAN_ITRT_TRA_IN:
			trafficPlan.add(uid);
			return null;
		case ReporteventPlanNotify.REEVENTPLAN_ITRT_TRA_OUT:
			trafficPlan.remove(uid);
			return null;
		default:
			return "请求类型错误！";
		}
	}

	/** What the server says of the request done (REEVENTPLAN_QUEST_SUCCESS's text). */
	static String planDone(int type) {
		switch (type) {
		case ReporteventPlanNotify.REEVENTPLAN_EVENT_IN:
		case ReporteventPlanNotify.REEVENTPLAN_ITRT_TRA_IN:
			return "您已成功加入路况共享计划！";
		default:
			return "您已退出路况共享计划。";
		}
	}

	/**
	 * Whether the account of a dog id joined the event-report plan (uidm_geteventinfo's answer):
	 * PLAN_IN, PLAN_OUT, or PLAN_UNKNOWN when the dog id is not the one logged in.
	 */
	public static synchronized int eventPlanState(String uid) {
		return planState(eventPlan, uid);
	}

	/** The same for the interactive-traffic plan (uidm_gettrafficinfo's answer). */
	public static synchronized int trafficPlanState(String uid) {
		return planState(trafficPlan, uid);
	}

	private static int planState(Set<String> plan, String uid) {
		if (uid == null || !uid.equals(loginUid())) {
			return PLAN_UNKNOWN;
		}
		return plan.contains(uid) ? PLAN_IN : PLAN_OUT;
	}

	/**
	 * Starts a map's enumeration of the events on now whose position lies in a rectangle of its
	 * picture (QuickBrowseVMapEnumEventStart); gives the enumeration's handle.
	 */
	public static synchronized int enumStart(int hmap, Rectangle rect) {
		Enumeration listed = new Enumeration();
		listed.hmap = hmap;
		ShadowQuickBrowseVMap.MapState map = ShadowQuickBrowseVMap.map(hmap);
		long now = System.currentTimeMillis();
		for (Event e : events()) {
			Point p = map.toImage(position(e));
			if (rect != null && e.start <= now && now <= e.end && p.x >= rect.x && p.x < rect.x + rect.width
					&& p.y >= rect.y && p.y < rect.y + rect.height) {
				listed.events.add(e);
			}
		}
		int handle = Engine.newHandle();
		enums.put(handle, listed);
		return handle;
	}

	public static synchronized int enumCount(int handle) {
		Enumeration listed = enums.get(handle);
		return listed == null ? 0 : listed.events.size();
	}

	/** The index-th event of an enumeration as the map gives it: id, point on the map's picture, icon (its type), name. */
	public static synchronized RoadConditionEvent enumEvent(int handle, int index) {
		Enumeration listed = enums.get(handle);
		if (listed == null || index < 0 || index >= listed.events.size()) {
			return null;
		}
		Event e = listed.events.get(index);
		RoadConditionEvent event = new RoadConditionEvent();
		event.eventID = e.id;
		event.eventPoint = ShadowQuickBrowseVMap.map(listed.hmap).toImage(position(e));
		event.eventTime = (int) (e.start / 1000);
		event.eventIconID = e.major;
		Sort detail = sort(DETAIL, e.detail);
		event.pName = detail == null ? null : detail.name;
		return event;
	}

	public static synchronized void enumEnd(int handle) {
		enums.remove(handle);
	}

	private static Position position(Event e) {
		Position pos = new Position();
		pos.lat = e.lat;
		pos.lon = e.lon;
		return pos;
	}
}
