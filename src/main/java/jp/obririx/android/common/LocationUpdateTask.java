/*
 * Requests updates from the provider with zero minimum time and zero minimum distance, so the
 * listener gets every fix the provider reports.
 */
package jp.obririx.android.common;

/**
 * Requests location updates from the provider.
 */
final class LocationUpdateTask implements Runnable{
	final LocationRequestTask task;
	LocationUpdateTask(LocationRequestTask task){
		this.task = task;
	}
	@Override
	public void run() {
		this.task.manager.requestLocationUpdates(this.task.provider, 0, 0, this.task.listener);
	}
}
