/*
 * Stand-in for the engine's advert module (native AdvertJni of GFnavidog): the start advert is the
 * picture stored by the advert server, and the web advert (the main map's banner) the picture with
 * its link stored by it; none until one is stored (only a test stores one). A web advert that the
 * user chose not to see again (advertsetwebnodisplay, the browser's 进入) is not given again.
 */
package enginestub;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import cn.com.mirarex.advert.Advert;
import cn.com.mirarex.advert.AdvertJni;
import cn.com.mirarex.advert.PicAT;
import cn.com.mirarex.advert.Pic_Web_AT;

@Implements(AdvertJni.class)
public class ShadowAdvertJni {
	private static PicAT startAdvert;
	private static Pic_Web_AT webAdvert;
	/** The ids of the web adverts that the user chose not to see again. */
	private static final Set<Integer> declined = new HashSet<Integer>();

	/** Stores the start advert that the server sent (for tests). */
	public static void storeStartAdvert(PicAT advert) {
		startAdvert = advert;
	}

	/** Stores the web advert that the server sent (for tests). */
	public static void storeWebAdvert(Pic_Web_AT advert) {
		webAdvert = advert;
	}

	/** No advert stored and none declined, as a fresh server and device (for tests). */
	@Resetter
	public static void reset() {
		startAdvert = null;
		webAdvert = null;
		declined.clear();
	}

	@Implementation
	protected static int advertcreate(int ePlatForm, String pProgramVersion) {
		return Engine.newHandle();
	}

	@Implementation
	protected static Object AdvertGetStartResource() {
		return startAdvert;
	}

	/** The web advert (Advert.Type_Web_AT), unless the user declined it; nothing of other types. */
	@Implementation
	protected static Object advertgetresource(int pAdvertManager, int eGetType) {
		return eGetType == Advert.Type_Web_AT && webAdvert != null && !declined.contains(webAdvert.nAdvertID)
				? webAdvert : null;
	}

	@Implementation
	protected static void advertsetwebnodisplay(int pAdvertManager) {
		if (webAdvert != null) {
			declined.add(webAdvert.nAdvertID);
		}
	}
}
