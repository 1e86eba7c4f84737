/*
 * Streams device location fixes to native code identified by an int handle. gpsstart registers a
 * MyThread object as location and GPS-status listener with the system LocationManager.
 * Satellite-status events store the visible and used satellite counts in countStar and fixStar.
 * Each accepted fix is posted to handler, which passes the position and those counts to
 * GPS_changestate and then resets both counts to -1. The static context must be set before
 * gpsstart, and gpsstop unregisters the listener so a later gpsstart registers afresh.
 */
package cn.com.mirarex.api;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class Gps {
	/**
	 * Used to reach the location service; it must be assigned before gpsstart, or getSystemService
	 * is called on null.
	 */
	public static Context context;
	private        static boolean isBest = false;
	private LocationManager			locationManager = null;
	/**
	 * Passed to requestLocationUpdates as milliseconds and metres: at most one update per second,
	 * with no distance threshold.
	 */
	private final long                        	minTime = 1000L;
	private final long 									minDistance = 0L;
	private MyThread	 															thread = null;
	/**
	 * Satellites seen and used at the last status event; -1 means no status event has arrived
	 * since the last reported position.
	 */
	int 																			countStar = -1;
	int 																			fixStar = -1;
			private GpsStatus mLastGpsStatus;
	private int gps_handle;
	private boolean isBusy;
	public native static void GPS_changestate(int handle,double longitude,double latitude,double speed,double bearing,double gpsaltitude, int countStar, int fixStar);

	private Gps() {
	}

	public void gpscreate(int GPS) {
		gps_handle = GPS;
	}

	public boolean gpsstart() {
		// A new listener object is created only while none exists, so repeated starts do not
		// register twice; run is called directly, so registration happens on the calling thread.
		if (thread == null) {
			thread = new MyThread();
			thread.run();
		}
		isBusy = true;
		return true;
	}

	public void gpsstop() {
		isBusy = false;
		if (thread != null) {
			thread.removeListener();
			thread = null;
		}
	}

	public void gpsdestroy() {
		gpsstop();
	}

	public boolean gpsisbusy() {
		return isBusy;
	}

	/**
	 * Built without a Looper argument, so it delivers on the Looper of the thread that constructs
	 * Gps, and the native call runs there rather than inside the location callback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				MyGPSPositionInfo gpi = (MyGPSPositionInfo) msg.obj;
				GPS_changestate(gps_handle,gpi.lon,gpi.lat,gpi.speed,gpi.direction,gpi.altitude, countStar, fixStar);
				countStar = -1;
				fixStar = -1;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 定位与卫星状态监听
	 */
	class MyThread implements LocationListener,GpsStatus.Listener {
		private MyGPSPositionInfo gPSPositionInfo = null;
		private Message msg = null;
		public MyThread() {
		}
		public void run() {
			if (isBest) {
				getBestProvider();
			} else {
				getCommonProvider();
			}
		}
		
		@Override
		public void onLocationChanged(Location _location) {
			if (_location!= null) {
				gPSPositionInfo = new MyGPSPositionInfo();
				gPSPositionInfo.lat = _location.getLatitude();
				gPSPositionInfo.lon = _location.getLongitude();
				gPSPositionInfo.speed = _location.getSpeed();
				gPSPositionInfo.direction = _location.getBearing();
				gPSPositionInfo.altitude = _location.getAltitude();
				// A fix is forwarded only if latitude and longitude exceed 1.0 and speed is under
				// 100 m/s; e.g. 39.9, 116.4 at 12 m/s passes, while a latitude of -33.9 is
				// dropped.
				if (gPSPositionInfo.lat > 1.0 && gPSPositionInfo.lon > 1.0 && 
						gPSPositionInfo.speed < 100.0 && gPSPositionInfo.direction > -0.5) {
					// A still-queued earlier fix is discarded, so at most one position waits on
					// the handler and the newest wins.
					boolean has = handler.hasMessages(1);
					if (has) {
						handler.removeMessages(1);
					}
					msg = handler.obtainMessage(1, gPSPositionInfo);
					handler.sendMessage(msg);
				}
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

		/**
		 * Listens on the GPS provider directly; locationManager is fetched once and kept after
		 * gpsstop.
		 */
		public void getCommonProvider() {
			if (locationManager == null) {
				locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			}
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this);
			locationManager.addGpsStatusListener(this);
		}
		public void getBestProvider() {
			if (locationManager == null) {
				locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			}
			// Picks an enabled provider that meets high accuracy with bearing; the GPS-status
			// listener is added whichever provider is chosen.
			String t_provider = locationManager.getBestProvider(getCriteria(true), true);
			locationManager.requestLocationUpdates(t_provider, minTime, minDistance, this);
			locationManager.addGpsStatusListener(this);
		}
		
		/**
		 * Exceptions, including a null locationManager when nothing was registered, are swallowed
		 * so gpsstop carries on.
		 */
		public void removeListener() {
			try {
				locationManager.removeUpdates(this);
				locationManager.removeGpsStatusListener(this);
			} catch (Exception e) {
			}
		}

		@Override
		public void onGpsStatusChanged(int event) {
			if (locationManager != null) {
				mLastGpsStatus = locationManager.getGpsStatus(mLastGpsStatus);
			} else {
				return ;
			}
			switch(event){
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				int mNbSat = 0;
				int mNbSatFix = 0;
				// Example: 9 satellites in view with 6 usedInFix gives countStar 9 and fixStar 6.
				for( GpsSatellite sat : mLastGpsStatus.getSatellites() ) {
					mNbSat ++;
					if( sat.usedInFix() ) {
						mNbSatFix ++;
					}
				}
					countStar = mNbSat;
					fixStar = mNbSatFix;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 输送经纬度高度变量
	 */
	class MyGPSPositionInfo {
		public double altitude;			// 高度
		public double direction;		// 航向
		public double lat;				// 纬度
		public double lon;				// 经度
		public double speed;			// 速度
		public int errcode;				// 错误代码
		public int usednum;				// 星数
		public int viewnum;
	}

	public static Criteria getCriteria(boolean isHighAccuracy) {
		Criteria criteria = new Criteria();
		if (isHighAccuracy) {
			criteria.setAccuracy(Criteria.ACCURACY_HIGH);
		}else {
			criteria.setAccuracy(Criteria.ACCURACY_LOW);
		}
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(true);
		return criteria;
	}
}
