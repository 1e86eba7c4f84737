/*
 * Stand-in for the engine's car-logo module and its server (native CarFlag of GFnavidog): the logos
 * offered (enginestub/carlogos.txt: those of every city and those of the city at the position
 * given), each a plain picture of its own colour; the logo each account chose, kept by the server
 * and given back. Answers go through CarFlagNotifyAdapter to the handle's listener with the CFE_
 * codes, on the main looper.
 */
package enginestub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import android.graphics.Bitmap;

import cn.com.mirarex.api.Image;
import cn.com.mirarex.api.PNGImage;
import cn.com.mirarex.carflag.CarFlag;
import cn.com.mirarex.carflag.CarFlagArr;
import cn.com.mirarex.carflag.CarFlagInfo;
import cn.com.mirarex.carflag.CarFlagNotifyAdapter;
import cn.com.mirarex.carflag.CarFlagNotifyFn;

@Implements(CarFlag.class)
public class ShadowCarFlag {
	/** The logo pictures are square, the size of the car drawn at my position. */
	static final int LOGO_SIZE = 40;

	/** One logo the server offers. */
	static class Logo {
		int code, cityCode;
		String name;
		int r, g, b;
	}

	/** What one handle asked for: its listener, the account and position of its last request. */
	private static class Request {
		CarFlagNotifyFn listener;
		String account;
		int lat, lon;
		boolean busy;
		/** Counts the requests and cancels: an answer to an earlier one is dropped. */
		int asked;
	}

	private static List<Logo> logos;
	/** The logo code each account chose, by its dog id, as the server keeps it. */
	private static final Map<String, Integer> chosen = new HashMap<String, Integer>();
	private static final Map<Integer, Request> requests = new HashMap<Integer, Request>();

	/** Forgets the choices and handles, as a fresh process and server (after each test). */
	@Resetter
	public static void reset() {
		chosen.clear();
		requests.clear();
	}

	static synchronized List<Logo> logos() {
		if (logos == null) {
			logos = new ArrayList<Logo>();
			for (String[] f : DataFile.read("carlogos.txt")) {
				Logo l = new Logo();
				l.code = Integer.parseInt(f[0].trim());
				l.name = f[1].trim();
				String[] rgb = f[2].split(",");
				l.r = Integer.parseInt(rgb[0].trim());
				l.g = Integer.parseInt(rgb[1].trim());
				l.b = Integer.parseInt(rgb[2].trim());
				l.cityCode = Integer.parseInt(f[3].trim());
				logos.add(l);
			}
		}
		return logos;
	}

	/** The logos offered at a position: those of every city, and those of the city there (none without a position). */
	static List<Logo> offered(int lat, int lon) {
		PoiServer.City city = lat == 0 && lon == 0 ? null : PoiServer.cityAt(lat, lon);
		List<Logo> list = new ArrayList<Logo>();
		for (Logo l : logos()) {
			if (l.cityCode == 0 || (city != null && l.cityCode == city.code)) {
				list.add(l);
			}
		}
		return list;
	}

	private static Logo find(List<Logo> list, int code) {
		for (Logo l : list) {
			if (l.code == code) {
				return l;
			}
		}
		return null;
	}

	private static boolean hasAccount(String uid) {
		return uid != null && !uid.trim().isEmpty();
	}

	/** The logo's picture: a plain square of its colour. */
	static PNGImage picture(Logo l) {
		Image plain = Engine.newImage(LOGO_SIZE, LOGO_SIZE);
		plain.imgdrawrectangle(0, 0, LOGO_SIZE, LOGO_SIZE, l.r, l.g, l.b, true);
		PNGImage png = new PNGImage();
		png.pngbitmap = plain.bitmap.copy(Bitmap.Config.ARGB_8888, true);
		plain.imgdestroy();
		return png;
	}

	@Implementation
	protected static int CarFlagCreate(String pProVersion, int nPhoneModel) {
		int handle = Engine.newHandle();
		requests.put(handle, new Request());
		return handle;
	}

	@Implementation
	protected static void CarFlagDestroy(int pCarFlag) {
		Request r = requests.remove(pCarFlag);
		if (r != null) {
			r.asked++;
		}
	}

	@Implementation
	protected static void CarFlag_Notify(int pCarFlag, CarFlagNotifyFn pvUser) {
		Request r = requests.get(pCarFlag);
		if (r != null) {
			r.listener = pvUser;
		}
	}

	@Implementation
	protected static boolean CarFlagIsBusy(int pCarFlag) {
		Request r = requests.get(pCarFlag);
		return r != null && r.busy;
	}

	@Implementation
	protected static void CarFlagCancle(int pCarFlag) {
		Request r = requests.get(pCarFlag);
		if (r != null) {
			r.asked++;
			r.busy = false;
		}
	}

	/** Asks for the logos offered at the position and the one the account uses. */
	@Implementation
	protected static boolean CarFlagGetQuest(int pCarFlag, String pUid, int dwSelfLon, int dwSelfLat) {
		Request r = requests.get(pCarFlag);
		if (r == null || r.busy) {
			return false;
		}
		r.account = hasAccount(pUid) ? pUid.trim() : null;
		r.lat = dwSelfLat;
		r.lon = dwSelfLon;
		answer(r, () -> CarFlagNotifyFn.CFE_GET);
		return true;
	}

	/** Stores the account's choice; a logo not offered at the position, or no account, is an error. */
	@Implementation
	protected static boolean CarFlagSetQuest(int pCarFlag, String pUid, int dwSelfLon, int dwSelfLat, int dwCarFlagID) {
		Request r = requests.get(pCarFlag);
		if (r == null || r.busy) {
			return false;
		}
		String account = hasAccount(pUid) ? pUid.trim() : null;
		r.account = account;
		r.lat = dwSelfLat;
		r.lon = dwSelfLon;
		answer(r, () -> {
			if (account == null || find(offered(dwSelfLat, dwSelfLon), dwCarFlagID) == null) {
				return CarFlagNotifyFn.CFE_ERR;
			}
			chosen.put(account, dwCarFlagID);
			return CarFlagNotifyFn.CFE_SET;
		});
		return true;
	}

	/** The logo the account of the last request uses, with its picture; null if it chose none. */
	@Implementation
	protected static CarFlagInfo CarFlagGeImage(int pCarFlag) {
		Request r = requests.get(pCarFlag);
		if (r == null || r.account == null || !chosen.containsKey(r.account)) {
			return null;
		}
		Logo l = find(logos(), chosen.get(r.account));
		if (l == null) {
			return null;
		}
		CarFlagInfo info = new CarFlagInfo();
		info.dwCarCode = l.code;
		info.carflagImage = picture(l);
		return info;
	}

	/** The logos offered at the position of the last request. */
	@Implementation
	protected static CarFlagArr[] CarFlagGetArr(int pCarFlag) {
		Request r = requests.get(pCarFlag);
		if (r == null) {
			return null;
		}
		List<Logo> list = offered(r.lat, r.lon);
		CarFlagArr[] arr = new CarFlagArr[list.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = new CarFlagArr();
			arr[i].pCarName = list.get(i).name;
			arr[i].dwCarCode = list.get(i).code;
		}
		return arr;
	}

	private interface Outcome {
		int code();
	}

	/** Works out the outcome on the main looper, as the server answers, and tells the handle's listener. */
	private static void answer(Request r, Outcome outcome) {
		r.busy = true;
		int asked = ++r.asked;
		Engine.post(() -> {
			if (asked != r.asked) {
				return;
			}
			r.busy = false;
			int code = outcome.code();
			if (r.listener != null) {
				CarFlagNotifyAdapter.CarFlagNotifyFnCallBack(r.listener, code);
			}
		});
	}
}
