/*
 * Wraps network-provider location updates. startNetWorkLocation registers this object with the
 * LocationManager, and each fix is forwarded to the SendLocation listener if one is set.
 * stopNetWorkLocation unregisters the object and drops the listener.
 */
package cn.com.mirarex.android.navidog3x;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class NetWorkLocation implements LocationListener {
	private LocationManager locationManager = null;
	private Context con = null;
	private SendLocation sendlocation = null;

	public NetWorkLocation(Context context) {
		con = context;
		locationManager = (LocationManager) con
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void startNetWorkLocation() {
		try {
			// Requests updates with a 3000 ms minimum interval and no minimum distance. Any
			// exception is printed and not rethrown, so a failed start goes unnoticed by callers.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0,
					this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 停止网络定位
	public void stopNetWorkLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		sendlocation = null;
	}

	// ////////////LocationListener//////////////////
	@Override
	public void onLocationChanged(Location _location) {
		if(_location!=null && sendlocation!=null)
		{
			float accuracy=_location.getAccuracy();
			double longitude=_location.getLongitude();
			double latitude=_location.getLatitude();
			// Accuracy is in metres but is passed in the parameter named degree. Fixes that arrive
			// before a listener is set, or after stop, are dropped.
			sendlocation.sendloc(longitude, latitude, accuracy);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {


	}

	@Override
	public void onProviderEnabled(String provider) {
	
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	
	}

	public void setSendLocationListener(SendLocation sendlct) {
		sendlocation = sendlct;
	}

	public interface SendLocation {
		public void sendloc(double longi, double lati, float degree);
	}
}
