/*
 * Static trampoline that forwards a location callback to the given listener object.
 */
package cn.com.mirarex.gps.locationkit;

public class LocationKitPosiInfoAdapter 
{
	public static void Get_LocationInfo(LocationKitPosiInfo lckinfo, int nWhichmessage, ELocationInfo location, int lockitCounts, int gpsCounts) {
		lckinfo.Get_LocationInfo(nWhichmessage, location, lockitCounts, gpsCounts);
	}
}
