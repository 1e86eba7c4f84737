/*
 * Stand-in for the engine's navigation settings (native NaviConfig of GFnavidog): one store of
 * settings, as the engine's settings file, shared by every handle; each set is kept and given back
 * by its get. Until set, a setting is 0/false, except the beginner's help, on at the first start,
 * the backlight, at its first level (1), and the voice, the female voice that is always installed (1).
 */
package enginestub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.naviconfig.NaviConfig;

@Implements(NaviConfig.class)
public class ShadowNaviConfig {
	private static final Map<String, Object> settings = new HashMap<String, Object>();
	/** The POI types shown on the map, in the order they were switched on. */
	private static final List<Integer> poiIds = new ArrayList<Integer>();

	static {
		settings.put("helpinterface", true);
		settings.put("navibacklight", 1);
		settings.put("voice", 1);
	}

	private static void put(String key, Object value) {
		settings.put(key, value);
	}

	private static Object get(String key, Object unset) {
		return settings.containsKey(key) ? settings.get(key) : unset;
	}

	@Implementation
	protected static int naviconfigcreate() {
		return Engine.newHandle();
	}

	@Implementation
	protected static void navicfgreset(int naviconfig) {
		settings.clear();
		poiIds.clear();
	}

	@Implementation
	protected static boolean saveallset(int naviconfig) {
		return true;
	}

	@Implementation
	protected static int getpoicount(int naviconfig) {
		return poiIds.size();
	}

	@Implementation
	protected static boolean setpoiid(int naviconfig, int poiid, boolean flag) {
		poiIds.remove(Integer.valueOf(poiid));
		if (flag) {
			poiIds.add(poiid);
		}
		return true;
	}

	@Implementation
	protected static int getpoiid(int naviconfig, int index) {
		return index >= 0 && index < poiIds.size() ? poiIds.get(index) : 0;
	}

	@Implementation
	protected static void setnavipriority(int naviconfig, int priority) {
		put("navipriority", priority);
	}

	@Implementation
	protected static int getnavipriority(int naviconfig) {
		return (Integer) get("navipriority", 0);
	}

	@Implementation
	protected static void setnavistraightsimple(int naviconfig, boolean straightsimple) {
		put("navistraightsimple", straightsimple);
	}

	@Implementation
	protected static boolean getnavistraightsimple(int naviconfig) {
		return (Boolean) get("navistraightsimple", false);
	}

	@Implementation
	protected static void setnaviconsidertoll(int naviconfig, boolean toll) {
		put("naviconsidertoll", toll);
	}

	@Implementation
	protected static boolean getnaviconsidertoll(int naviconfig) {
		return (Boolean) get("naviconsidertoll", false);
	}

	@Implementation
	protected static void setnavibacklight(int naviconfig, int backlight) {
		put("navibacklight", backlight);
	}

	@Implementation
	protected static int getnavibacklight(int naviconfig) {
		return (Integer) get("navibacklight", 0);
	}

	@Implementation
	protected static void setnavifontsize(int naviconfig, int size) {
		put("navifontsize", size);
	}

	@Implementation
	protected static int getnavifontsize(int naviconfig) {
		return (Integer) get("navifontsize", 0);
	}

	@Implementation
	protected static void setnavinightmode(int naviconfig, int mode) {
		put("navinightmode", mode);
	}

	@Implementation
	protected static int getnavinightmode(int naviconfig) {
		return (Integer) get("navinightmode", 0);
	}

	@Implementation
	protected static void setvolume(int naviconfig, int volsize) {
		put("volume", volsize);
	}

	@Implementation
	protected static int getvolume(int naviconfig) {
		return (Integer) get("volume", 0);
	}

	@Implementation
	protected static void setvoice(int naviconfig, int mode) {
		put("voice", mode);
	}

	@Implementation
	protected static int getvoice(int naviconfig) {
		return (Integer) get("voice", 0);
	}

	@Implementation
	protected static void setvoicecue(int naviconfig, boolean flag) {
		put("voicecue", flag);
	}

	@Implementation
	protected static boolean getvoicecue(int naviconfig) {
		return (Boolean) get("voicecue", false);
	}

	@Implementation
	protected static void setconsidertraffic(int naviconfig, boolean flag) {
		put("considertraffic", flag);
	}

	@Implementation
	protected static boolean getconsidertraffic(int naviconfig) {
		return (Boolean) get("considertraffic", false);
	}

	@Implementation
	protected static void setzoom(int naviconfig, boolean flag) {
		put("zoom", flag);
	}

	@Implementation
	protected static boolean getzoom(int naviconfig) {
		return (Boolean) get("zoom", false);
	}

	@Implementation
	protected static boolean getshowpic(int naviconfig) {
		return (Boolean) get("showpic", false);
	}

	@Implementation
	protected static void setshowpic(int naviconfig, boolean flag) {
		put("showpic", flag);
	}

	@Implementation
	protected static boolean getpromptsvoice(int naviconfig) {
		return (Boolean) get("promptsvoice", false);
	}

	@Implementation
	protected static void setpromptsvoice(int naviconfig, boolean flag) {
		put("promptsvoice", flag);
	}

	@Implementation
	protected static int getroutevoice(int naviconfig) {
		return (Integer) get("routevoice", 0);
	}

	@Implementation
	protected static void setroutevoice(int naviconfig, int flag) {
		put("routevoice", flag);
	}

	@Implementation
	protected static int getmapdirection(int naviconfig) {
		return (Integer) get("mapdirection", 0);
	}

	@Implementation
	protected static void setmapdirection(int naviconfig, int flag) {
		put("mapdirection", flag);
	}

	@Implementation
	protected static void setautologin(int naviconfig, boolean flag) {
		put("autologin", flag);
	}

	@Implementation
	protected static boolean getautologin(int naviconfig) {
		return (Boolean) get("autologin", false);
	}

	@Implementation
	protected static void setmaproadconditiontype(int naviconfig, int flag) {
		put("maproadconditiontype", flag);
	}

	@Implementation
	protected static int getmaproadconditiontype(int naviconfig) {
		return (Integer) get("maproadconditiontype", 0);
	}

	@Implementation
	protected static void setmaproadconditionstyle(int naviconfig, boolean flag) {
		put("maproadconditionstyle", flag);
	}

	@Implementation
	protected static boolean getmaproadconditionstyle(int naviconfig) {
		return (Boolean) get("maproadconditionstyle", false);
	}

	@Implementation
	protected static boolean setroundrobinstyle(int naviconfig, int nbinary) {
		put("roundrobinstyle", nbinary);
		return true;
	}

	@Implementation
	protected static int getroundrobinstyle(int naviconfig) {
		return (Integer) get("roundrobinstyle", 0);
	}

	@Implementation
	protected static void Naviconfig_MapBackgroundStyle(int naviconfig, int nFlag) {
		put("mapbackgroundstyle", nFlag);
	}

	@Implementation
	protected static int GetMapBackgroundStyle(int naviconfig) {
		return (Integer) get("mapbackgroundstyle", 0);
	}

	@Implementation
	protected static void Naviconfig_HelpInterface(int naviconfig, boolean nFlag) {
		put("helpinterface", nFlag);
	}

	@Implementation
	protected static boolean GetHelpInterface(int naviconfig) {
		return (Boolean) get("helpinterface", false);
	}

	@Implementation
	protected static void setntrecroute(int naviconfig, int nNTRRoute) {
		put("ntrecroute", nNTRRoute);
	}

	@Implementation
	protected static int getntrecroute(int naviconfig) {
		return (Integer) get("ntrecroute", 0);
	}

	@Implementation
	protected static void setDogVoice(int naviconfig, boolean nFlag) {
		put("dogvoice", nFlag);
	}

	@Implementation
	protected static boolean getDogVoice(int naviconfig) {
		return (Boolean) get("dogvoice", false);
	}
}
