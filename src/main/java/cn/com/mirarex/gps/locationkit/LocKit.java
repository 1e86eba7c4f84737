/*
 * Wraps the static native locationkit calls in an instance API and fans native location callbacks
 * out to many Java listeners. lkinitialize must run first: it registers one inner LocationAdapter
 * with native code, and lkaddmonitor and lkdelmonitor then only edit that adapter's list. After
 * lkclear the monitor calls return false until lkinitialize runs again.
 */
package cn.com.mirarex.gps.locationkit;

import java.util.Vector;

public class LocKit
{
	/**
	 * Modes for lksetmode; numerically DOUBLE_MODE is ALONE_CELLID | ALONE_GPS, 0x1 | 0x2 = 0x3.
	 */
	public final static int ALONE_CELLID = 0x1;
	public final static int ALONE_GPS = 0x2;
	public final static int DOUBLE_MODE = 0x3;

	private LocationAdapter mLocationAdapter;

	public boolean lkinitialize(String pProverFilename) {
		boolean flag = locationkit.lkinitialize(pProverFilename);
		// The adapter is made and registered even if native initialization returns false. Each
		// call builds a fresh adapter, so listeners added to an earlier one are not carried over.
		mLocationAdapter = new LocationAdapter();
		locationkit.lkaddmonitor(mLocationAdapter);
		return flag;
	}
	
	public void lkclear() {
		locationkit.lkclear();
		if(mLocationAdapter != null) {
			mLocationAdapter.release();
			mLocationAdapter = null;
		}
	}
	
	public boolean lksetmode(int nMode) {
		return locationkit.lksetmode(nMode);
	}
	
	public boolean lkstart() {
		return locationkit.lkstart();
	}
	
	public void lkstop() {
		locationkit.lkstop();
	}
	
	public boolean lkisbusy() {
		return locationkit.lkisbusy();
	}
	
	public ELocationInfo getlastloc() {
		return locationkit.getlastloc();
	}
	
	public boolean lkaddmonitor(LocationKitPosiInfo pvUser) {
		boolean bRet = false;
		// Returns true whenever an adapter exists, even when a null or duplicate listener was
		// ignored.
		if(null != mLocationAdapter) {
			mLocationAdapter.addListener(pvUser);
			bRet = true;
		}
		return bRet;
	}
	
	public boolean lkdelmonitor(LocationKitPosiInfo pvUser) {
		boolean bRet = false;
		if(null != mLocationAdapter) {
			mLocationAdapter.removeListener(pvUser);
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Native only; the adapter's Java listener list is left untouched.
	 */
	public void lkemptymonitor() {
		locationkit.lkemptymonitor();
	}
	
	public void StartOwnLocation() {
		locationkit.SendMessageStartOwnLocation();
	}
	
	public void CloseOwnLocation() {
		locationkit.SendMessageCloseOwnLocation();
	}
	
	public void Set_OwnLocationInfo(double lon, double lat, float scope) {
		locationkit.Set_OwnLocationInfo(lon, lat, scope);
	}

	class LocationAdapter implements LocationKitPosiInfo {
		/**
		 * Vector is synchronized; release sets it to null, and later callbacks check for that.
		 */
		private Vector<LocationKitPosiInfo> mAdapter = new Vector<LocationKitPosiInfo>();
		
		public LocationAdapter() {
		}
		
		@Override
		public void Get_LocationInfo(int nWhichmessage, ELocationInfo location, int lockitCounts, int gpsCounts) {
			if(null != mAdapter) {
				// A copy is walked, so a listener may remove itself inside the callback (the
				// one-shot monitors of the report and detail screens do).
				for(LocationKitPosiInfo listener : mAdapter.toArray(new LocationKitPosiInfo[0])) {
					listener.Get_LocationInfo(nWhichmessage, location, lockitCounts, gpsCounts);
				}
			}
		}

		public void addListener(LocationKitPosiInfo listener) {
			if(null != mAdapter && null != listener) {
				boolean bRet = mAdapter.contains(listener);
				if(!bRet) mAdapter.add(listener);
			}
		}

		public void removeListener(LocationKitPosiInfo listener) {
			if(null != mAdapter && null != listener) {
				boolean bRet = mAdapter.contains(listener);
				if(bRet) mAdapter.remove(listener);
			}
		}

		public void release() {
			if(null != mAdapter) {
				mAdapter.clear();
				mAdapter = null;
			}
		}
	}
}
