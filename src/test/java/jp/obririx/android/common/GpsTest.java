/*
 * Robolectric tests of the Gps state machine, observed through GetState, GetStateNgType and the
 * coordinate getters and driven through the shadow LocationManager. Each test instance has its own
 * Activity, shadow and Gps. Location updates go through a Handler on the main looper, so every
 * location or provider change needs the looper drained before the state is read. The numbers
 * checked are 1 after a permitted Start, 2 once a location arrives, and -1 with NG type 4 or 3 for
 * a missing permission or no enabled provider.
 */
package jp.obririx.android.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GpsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE));
	private final Gps gps = new Gps(activity, new Handler(Looper.getMainLooper()));

	// A3: StartGps, a location from the provider, then the state and coordinates NativeLibLoader reads
	@Test
	public void locationReachesStateAndCoordinates() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		gps.Start();
		assertEquals(1, gps.GetState());
		// LocationRequestTask runs on its own thread and posts the update request to the handler
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Polls up to 500 × 10 ms = 5 s while the looper is still empty, waiting for
		// LocationRequestTask's post; idle then runs it and registers for updates.
		for (int i = 0; i < 500 && main.isIdle(); i++) {
			Thread.sleep(10);
		}
		main.idle();
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(35.6812);
		location.setLongitude(139.7671);
		// The simulated location reaches only a listener registered by that drained post, which is
		// why the wait above must come first.
		locations.simulateLocation(location);
		main.idle();
		assertEquals(2, gps.GetState());
		assertEquals(35.6812, gps.GetLatitude(), 1e-9);
		assertEquals(139.7671, gps.GetLongitude(), 1e-9);
	}

	@Test
	public void deniedPermissionThenNoProvider() {
		gps.Start();
		// Without the permission, Start fails at once with NG type 4 and asks the activity for
		// ACCESS_FINE_LOCATION.
		assertEquals(-1, gps.GetState());
		assertEquals(4, gps.GetStateNgType());
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// granted while away, but every provider is off
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// onResume checks again: the permission now passes, but with both providers off the NG
		// type becomes 3. Latitude stays 0.0 because no location ever arrived.
		gps.onResume();
		assertEquals(-1, gps.GetState());
		assertEquals(3, gps.GetStateNgType());
		assertEquals(0.0, gps.GetLatitude(), 0.0);
	}
}
