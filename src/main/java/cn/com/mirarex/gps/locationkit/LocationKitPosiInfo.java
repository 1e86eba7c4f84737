/*
 * Callback contract for location updates; the LMES_ codes declared here name the message kinds.
 */
package cn.com.mirarex.gps.locationkit;

public interface LocationKitPosiInfo
{
	int LMES_CELL_VALID    = 0;
	int LMES_GPS_VALID     = 1;
	int LMES_OTHER_VALID   = 2;
	int LMES_OWN_START	   = 3;
	int LMES_OWN_CLOSE	   = 4;
	int LMES_CELL_NET_ERROR = 5;
	
	void Get_LocationInfo(int nWhichmessage, ELocationInfo location, int lockitCounts, int gpsCounts);
}
