/*
 * Stand-in for the engine's city map download (native CityMap of GFnavidog). CityMapEnumByCode
 * with CMS_START downloads a city's map package (CityMaps): its size first (CME_DL_RESPONSE, in
 * bytes), then its progress in percent (CME_DL_PROGRESS), a step at a time with a delay on the main
 * looper, then the install (CME_DL_COMPLETED, CME_IS_START), which writes the city's map file, and
 * CME_IS_DONE; answers go through CityMapNotifyFnAdapter. CMS_STOP stops it and keeps what came so
 * far, from where the next start goes on; CMS_CANCLE and CMS_DEL stop it and delete the city's data.
 * A city's map is there (1) once installed in this process or while its file lies on the card,
 * partly there (2) while part of it has come, else not there (0).
 */
package enginestub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import android.os.Handler;
import android.os.Looper;

import cn.com.mirarex.citymap.CityMap;
import cn.com.mirarex.citymap.CityMapNotifyFn;
import cn.com.mirarex.citymap.CityMapNotifyFnAdapter;
import cn.com.mirarex.citymap.CityMapState;

@Implements(CityMap.class)
public class ShadowCityMap {
	/** What CityMapManageCheckMapRsByCode answers: not there, there, partly there. */
	static final int MAP_NONE = 0, MAP_ALL = 1, MAP_HALF = 2;
	/** Percent of a package that comes in one step, and the time between steps in milliseconds. */
	private static final int STEP = 10;
	private static final long STEP_DELAY = 300;

	/** One download under way. */
	private static class Download {
		int handle, code;
		boolean stopped;
	}

	private static final Set<Integer> maps = new HashSet<Integer>();
	/** City code to the percent of its package that has come, for a download not finished. */
	private static final Map<Integer, Integer> received = new HashMap<Integer, Integer>();
	/** The cities whose map was installed in this process. */
	private static final Set<Integer> installed = new HashSet<Integer>();
	private static final Map<Integer, Download> running = new HashMap<Integer, Download>();

	/** A new process (each test) starts with no download. */
	@Resetter
	public static void reset() {
		maps.clear();
		received.clear();
		installed.clear();
		running.clear();
	}

	@Implementation
	protected static int CityMapCreate(int pqMap) {
		int handle = Engine.newHandle();
		maps.add(handle);
		return handle;
	}

	@Implementation
	protected static void CityMapDestory(int pCityMap) {
		maps.remove(pCityMap);
		for (Download d : running.values().toArray(new Download[0])) {
			if (d.handle == pCityMap) {
				stop(d.code);
			}
		}
	}

	@Implementation
	protected static boolean CityMapEnumByCode(int pCityMap, int dwCityCode, int dwHighMapSetSize, boolean bTidyCache) {
		if (!maps.contains(pCityMap)) {
			return false;
		}
		switch (dwHighMapSetSize) {
		case CityMapState.CMS_START:
			return start(pCityMap, dwCityCode);
		case CityMapState.CMS_STOP:
			stop(dwCityCode);
			return true;
		case CityMapState.CMS_CANCLE:
		case CityMapState.CMS_DEL:
			stop(dwCityCode);
			received.remove(dwCityCode);
			installed.remove(dwCityCode);
			File file = CityMaps.file(dwCityCode);
			return !file.exists() || file.delete();
		default:
			return false;
		}
	}

	@Implementation
	protected static int CityMapManageCheckMapRsByCode(int pCityMap, int dwCityCode, boolean bTidyCache) {
		if (installed(dwCityCode)) {
			return MAP_ALL;
		}
		Integer part = received.get(dwCityCode);
		return part != null && part > 0 ? MAP_HALF : MAP_NONE;
	}

	private static boolean installed(int code) {
		return installed.contains(code) || CityMaps.file(code).exists();
	}

	private static void answer(int event, int code, int data) {
		if (CityMapNotifyFnAdapter.citymapNotify != null) {
			CityMapNotifyFnAdapter.Call_Back(event, code, data);
		}
	}

	private static boolean start(int handle, int code) {
		if (running.containsKey(code)) {
			return false;
		}
		CityMaps.Entry city = CityMaps.city(code);
		if (city == null) {
			Engine.post(() -> answer(CityMapNotifyFn.CME_DL_ERR, code, 0));
			return true;
		}
		if (installed(code)) {
			Engine.post(() -> answer(CityMapNotifyFn.CME_IS_DONE, code, 0));
			return true;
		}
		Download d = new Download();
		d.handle = handle;
		d.code = code;
		running.put(code, d);
		int size = CityMaps.size(city);
		Engine.post(() -> {
			if (!d.stopped) {
				answer(CityMapNotifyFn.CME_DL_RESPONSE, code, size);
				next(d, city, size);
			}
		});
		return true;
	}

	/** The next step of a download, after the delay. */
	private static void next(Download d, CityMaps.Entry city, int size) {
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if (d.stopped) {
				return;
			}
			Integer part = received.get(d.code);
			int percent = Math.min(100, (part == null ? 0 : part) + STEP);
			received.put(d.code, percent);
			answer(CityMapNotifyFn.CME_DL_PROGRESS, d.code, percent);
			if (percent < 100) {
				next(d, city, size);
				return;
			}
			answer(CityMapNotifyFn.CME_DL_COMPLETED, d.code, size);
			answer(CityMapNotifyFn.CME_IS_START, d.code, 0);
			Engine.post(() -> install(d, city));
		}, STEP_DELAY);
	}

	/** Writes the city's map file and marks the city downloaded. */
	private static void install(Download d, CityMaps.Entry city) {
		if (d.stopped) {
			return;
		}
		running.remove(d.code);
		File file = CityMaps.file(d.code);
		file.getParentFile().mkdirs();
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			out.write(city.code + "|" + city.name + "|" + city.lat + "|" + city.lon + "\n");
		} catch (IOException e) {
			answer(CityMapNotifyFn.CME_IS_ERR, d.code, 0);
			return;
		}
		received.remove(d.code);
		installed.add(d.code);
		answer(CityMapNotifyFn.CME_IS_DONE, d.code, 0);
	}

	/** Stops a city's download, keeping what has come. */
	private static void stop(int code) {
		Download d = running.remove(code);
		if (d != null) {
			d.stopped = true;
		}
	}
}
