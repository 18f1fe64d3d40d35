/*
 * Holds a location manager, provider and listener. run does not request updates itself: it posts a
 * LocationUpdateTask to the handler, so the request runs on that handler's thread.
 */
package jp.obririx.android.common;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

/**
 * Posts the location update request to the given handler.
 */
final class LocationRequestTask implements Runnable{
	final Gps gps;
	final Handler handler;
	final LocationManager manager;
	final String provider;
	final LocationListener listener;

	LocationRequestTask(Gps gps, Handler handler, LocationManager manager, String provider, LocationListener listener){
		this.gps = gps;
		this.handler = handler;
		this.manager = manager;
		this.provider = provider;
		this.listener = listener;
	}

	@Override
	public void run() {
		// The posted task reads manager, provider and listener back from this object when it runs.
		this.handler.post(new LocationUpdateTask(this));
	}
}
