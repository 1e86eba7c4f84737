/*
 * Host shim, not the engine: Robolectric's LocationManager refuses the GpsStatus listener that the
 * app's GPS bridge (cn.com.mirarex.api.Gps) adds, which Android still accepts from an app that
 * targets API 30 like this one. The listener is accepted; the host has no satellites to report.
 */
package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import android.location.GpsStatus;
import android.location.LocationManager;

@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {
	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return true;
	}
}
