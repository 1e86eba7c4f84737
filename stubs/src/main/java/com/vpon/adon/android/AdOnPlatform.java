/* Stand-in for the Vpon ad SDK (not served by any registry): the platform an ad request names. */
package com.vpon.adon.android;

public enum AdOnPlatform {
	CN, TW
}
