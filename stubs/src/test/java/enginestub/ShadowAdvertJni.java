/*
 * Stand-in for the engine's advert module (native AdvertJni of GFnavidog): the start advert is the
 * picture stored by the advert server, none until one is stored (only a test stores one).
 */
package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.advert.AdvertJni;
import cn.com.mirarex.advert.PicAT;

@Implements(AdvertJni.class)
public class ShadowAdvertJni {
	private static PicAT startAdvert;

	/** Stores the start advert that the server sent (for tests). */
	public static void storeStartAdvert(PicAT advert) {
		startAdvert = advert;
	}

	@Implementation
	protected static int advertcreate(int ePlatForm, String pProgramVersion) {
		return Engine.newHandle();
	}

	@Implementation
	protected static Object AdvertGetStartResource() {
		return startAdvert;
	}
}
