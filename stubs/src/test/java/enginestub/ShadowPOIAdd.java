/*
 * Stand-in for the engine's new-place service (native POIAdd of GFnavidog) and the server that
 * takes the places users send for review. The form's types come from enginestub/poiaddtypes.txt.
 * A new place is taken with its name, a type under a group, a position within RANGE metres of the
 * current position, a phone of digits, and a photo (PNG or JPEG); a photo for a place the server
 * holds (a fix) is taken with the photo. The server keeps what it took (places(), the photo as a
 * file under photoPath) and answers POIADD_ADD_SUCCESS or POIADD_FIX_SUCCESS; a request it refuses
 * answers POIADD_ADD_FAIL or POIADD_FIX_FAIL. Answers go through POIAddNotifyAdapter on the main
 * looper, to the object given to POIAdd_Notify; POIAddStop drops the answer and the server takes
 * nothing.
 */
package enginestub;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import cn.com.mirarex.poiadd.POIAdd;
import cn.com.mirarex.poiadd.POIAddNotifyAdapter;
import cn.com.mirarex.poiadd.POIAddNotifyFn;
import cn.com.mirarex.poiadd.POIAddTypeData;
import cn.com.mirarex.poidetails.POISourceType;

@Implements(POIAdd.class)
public class ShadowPOIAdd {
	/** How far from the current position a new place may lie, in metres (the form's circle). */
	static final int RANGE = 250;
	/** Group and type levels of POIAddTypeData.nPoiTypeLevel. */
	static final int LEVEL_GROUP = 1, LEVEL_TYPE = 2;
	private static final Pattern PHONE = Pattern.compile("\\+?[0-9][0-9 -]{2,19}");
	private static final Pattern AREA_CODE = Pattern.compile("0?[0-9]{2,3}");

	/** One place the server took: a new place (fix false) or a photo for a place it holds (fix true). */
	public static class Place {
		public boolean fix;
		public String uid, nickName;
		public String name, typeName, address, phoneAreaCode, phone, remark;
		public int typeId, lon, lat;
		/** The place the photo is for, and its source type (a fix). */
		public long poigid;
		public int sourceType;
		/** Whether the sender asked to keep the place among the favourites too. */
		public boolean addSync;
		public String photoPath;
	}

	/** One type of the form: its id, the group it is under (0: a group) and its name. */
	private static class Type {
		int id, parent;
		String name;
	}

	/** One form: who sends, who hears the answer, and its request under way. */
	private static class Form {
		String uid, nickName;
		POIAddNotifyFn notify;
		int sent;
		boolean busy;
	}

	private static final Map<Integer, Form> forms = new HashMap<Integer, Form>();
	private static final List<Place> places = new ArrayList<Place>();
	private static List<Type> types;
	private static File photoDir;

	/** A new process (each test) starts with a server that holds no sent places. */
	@Resetter
	public static void reset() {
		forms.clear();
		places.clear();
	}

	/** The places the server took, in the order it took them (for tests). */
	public static List<Place> places() {
		return new ArrayList<Place>(places);
	}

	private static synchronized List<Type> types() {
		if (types == null) {
			types = new ArrayList<Type>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					ShadowPOIAdd.class.getResourceAsStream("poiaddtypes.txt"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					if (line.startsWith("#") || line.trim().isEmpty()) {
						continue;
					}
					String[] f = line.split("\\|");
					Type t = new Type();
					t.id = Integer.parseInt(f[0]);
					t.parent = Integer.parseInt(f[1]);
					t.name = f[2];
					types.add(t);
				}
			} catch (Exception e) {
				throw new IllegalStateException("stand-in POI types", e);
			}
		}
		return types;
	}

	private static List<Type> typesUnder(int parent) {
		List<Type> under = new ArrayList<Type>();
		for (Type t : types()) {
			if (t.parent == parent) {
				under.add(t);
			}
		}
		return under;
	}

	/** A type a place can take (one under a group), or null. */
	private static Type placeType(int id) {
		for (Type t : types()) {
			if (t.id == id && t.parent != 0) {
				return t;
			}
		}
		return null;
	}

	@Implementation
	protected static int POIAddCreate(String pProVersion, String pUid, String pNickName) {
		Form f = new Form();
		f.uid = pUid;
		f.nickName = pNickName;
		int handle = Engine.newHandle();
		forms.put(handle, f);
		return handle;
	}

	@Implementation
	protected static void POIAddDestroy(int poiadd_handler) {
		forms.remove(poiadd_handler);
	}

	@Implementation
	protected static void POIAdd_Notify(int poiadd_handler, Object pUser) {
		Form f = forms.get(poiadd_handler);
		if (f != null) {
			f.notify = pUser instanceof POIAddNotifyFn ? (POIAddNotifyFn) pUser : null;
		}
	}

	@Implementation
	protected static void POIAddStop(int poiadd_handler) {
		Form f = forms.get(poiadd_handler);
		if (f != null) {
			f.busy = false;
		}
	}

	@Implementation
	protected static boolean POIAddIsTrueDistance(int poiadd_handler, int iLon, int iLat, int iCurrentLon,
			int iCurrentLat) {
		return position(iLon, iLat) && position(iCurrentLon, iCurrentLat)
				&& Engine.distance(iLat, iLon, iCurrentLat, iCurrentLon) <= RANGE;
	}

	/** Whether the numbers are a position (the form gives -1 for none; the country's are positive). */
	private static boolean position(int lon, int lat) {
		return lon > 0 && lat > 0;
	}

	@Implementation
	protected static int POIAddGetPOITypeLevelCount(int poiadd_handler, int nParentPOITypeID) {
		return forms.containsKey(poiadd_handler) ? typesUnder(nParentPOITypeID).size() : 0;
	}

	@Implementation
	protected static POIAddTypeData POIAddGetPOITypeData(int poiadd_handler, int nParentPOITypeID, int dwID) {
		List<Type> under = typesUnder(nParentPOITypeID);
		if (!forms.containsKey(poiadd_handler) || dwID < 0 || dwID >= under.size()) {
			return null;
		}
		Type t = under.get(dwID);
		POIAddTypeData data = new POIAddTypeData();
		data.nPoiTypeID = t.id;
		data.nPoiTypeLevel = t.parent == 0 ? LEVEL_GROUP : LEVEL_TYPE;
		data.pPOITypeName = t.name;
		return data;
	}

	/** Sends a new place; the answer is POIADD_ADD_SUCCESS, or POIADD_ADD_FAIL for a place the server refuses. */
	@Implementation
	protected static int POIAdd_Add_Quest(int poiadd_handler, int iCurrentLon, int iCurrentLat, boolean isAddSync,
			String pPOIName, int nPoiTypeID, int iLon, int iLat, String pAddress, String pPhoneAreaCode,
			String pPhoneNumber, String pRemark, byte[] pImageData, int dwImageDataLength) {
		Form f = forms.get(poiadd_handler);
		if (f == null) {
			return POIAddNotifyFn.POIADD_REQUESTTYPE_NONE;
		}
		Type type = placeType(nPoiTypeID);
		boolean taken = pPOIName != null && !pPOIName.trim().isEmpty() && type != null
				&& POIAddIsTrueDistance(poiadd_handler, iLon, iLat, iCurrentLon, iCurrentLat)
				&& phone(pPhoneAreaCode, pPhoneNumber) && photo(pImageData, dwImageDataLength);
		Place p = new Place();
		if (taken) {
			p.uid = f.uid;
			p.nickName = f.nickName;
			p.name = pPOIName.trim();
			p.typeId = type.id;
			p.typeName = type.name;
			p.lon = iLon;
			p.lat = iLat;
			p.address = pAddress;
			p.phoneAreaCode = pPhoneAreaCode;
			p.phone = pPhoneNumber;
			p.remark = pRemark;
			p.addSync = isAddSync;
		}
		send(f, taken ? p : null, pImageData, POIAddNotifyFn.POIADD_ADD_SUCCESS, POIAddNotifyFn.POIADD_ADD_FAIL);
		return POIAddNotifyFn.POIADD_REQUESTTYPE_ADD;
	}

	/**
	 * Sends a photo (and new address or phone, if given) for a place the server holds; the answer
	 * is POIADD_FIX_SUCCESS, or POIADD_FIX_FAIL for a place it does not hold or a request it refuses.
	 */
	@Implementation
	protected static int POIAdd_Fix_Quest(int poiadd_handler, int iCurrentLon, int iCurrentLat, boolean isAddSync,
			int lPoigid, int iSourceType, String pAddress, String pPhoneAreaCode, String pPhoneNumber,
			String pRemark, byte[] pImageData, int dwImageDataLength) {
		Form f = forms.get(poiadd_handler);
		if (f == null) {
			return POIAddNotifyFn.POIADD_REQUESTTYPE_NONE;
		}
		Engine.Poi poi = iSourceType == POISourceType.POIGID_POI ? PoiServer.byId(lPoigid) : null;
		boolean taken = poi != null && phone(pPhoneAreaCode, pPhoneNumber) && photo(pImageData, dwImageDataLength);
		Place p = new Place();
		if (taken) {
			p.fix = true;
			p.uid = f.uid;
			p.nickName = f.nickName;
			p.poigid = lPoigid;
			p.sourceType = iSourceType;
			p.name = poi.name;
			p.lon = poi.lon;
			p.lat = poi.lat;
			p.address = pAddress;
			p.phoneAreaCode = pPhoneAreaCode;
			p.phone = pPhoneNumber;
			p.remark = pRemark;
			p.addSync = isAddSync;
		}
		send(f, taken ? p : null, pImageData, POIAddNotifyFn.POIADD_FIX_SUCCESS, POIAddNotifyFn.POIADD_FIX_FAIL);
		return POIAddNotifyFn.POIADD_REQUESTTYPE_FIX;
	}

	/** An empty phone, or digits (with an area code of digits, if one is given). */
	private static boolean phone(String areaCode, String number) {
		boolean noArea = areaCode == null || areaCode.trim().isEmpty();
		if (number == null || number.trim().isEmpty()) {
			return noArea;
		}
		return (noArea || AREA_CODE.matcher(areaCode.trim()).matches()) && PHONE.matcher(number.trim()).matches();
	}

	/** A whole picture: the length given is the data's, and the data is a PNG or a JPEG. */
	private static boolean photo(byte[] data, int length) {
		return data != null && length == data.length && extension(data) != null;
	}

	private static String extension(byte[] data) {
		if (data.length >= 8 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
			return ".png";
		}
		if (data.length >= 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 && (data[2] & 0xff) == 0xff) {
			return ".jpg";
		}
		return null;
	}

	/**
	 * Answers the form's request on the main looper: the server takes the place (null: it refuses)
	 * and its photo when the answer comes, unless POIAddStop or a newer request came first.
	 */
	private static void send(Form f, Place place, byte[] photo, int success, int fail) {
		int sent = ++f.sent;
		f.busy = true;
		byte[] data = place == null ? null : photo.clone();
		Engine.post(() -> {
			if (f.sent != sent || !f.busy) {
				return;
			}
			f.busy = false;
			int event = fail;
			if (place != null) {
				try {
					place.photoPath = savePhoto(data);
					places.add(place);
					event = success;
				} catch (IOException e) {
					event = POIAddNotifyFn.POIADD_ERR;
				}
			}
			if (f.notify != null) {
				POIAddNotifyAdapter.POIAddNotifyCallBack(f.notify, event);
			}
		});
	}

	/** Keeps a photo in the server's folder and gives its path. */
	private static synchronized String savePhoto(byte[] data) throws IOException {
		if (photoDir == null) {
			photoDir = Files.createTempDirectory("enginestub-poiadd").toFile();
			photoDir.deleteOnExit();
		}
		File file = File.createTempFile("place", extension(data), photoDir);
		file.deleteOnExit();
		Files.write(file.toPath(), data);
		return file.getAbsolutePath();
	}
}
