package jp.obririx.android.googleplayservices.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Receives GCM messages (com.google.android.c2dm.intent.RECEIVE) and hands each one to
 * GCMIntentService. A wake lock keeps the device awake until the service calls
 * completeWakefulIntent with the intent it was given.
 */
public class GCMBroadCastReceiver extends BroadcastReceiver {
	private static final String EXTRA_WAKE_LOCK_ID = "jp.obririx.android.googleplayservices.gcm.wakelockid";

	/** A wake lock left unreleased times out after this, so a lost service cannot drain the battery. */
	private static final long WAKE_LOCK_TIMEOUT_MS = 60 * 1000;

	private static final SparseArray<PowerManager.WakeLock> activeWakeLocks = new SparseArray<PowerManager.WakeLock>();
	private static int nextId = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent).setComponent(
				new ComponentName(context.getPackageName(), GCMIntentService.class.getName()));
		synchronized (activeWakeLocks) {
			int id = nextId++;
			if (nextId <= 0) {
				nextId = 1;
			}
			service.putExtra(EXTRA_WAKE_LOCK_ID, id);
			if (context.startService(service) != null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GCMBroadCastReceiver:" + id);
				wakeLock.setReferenceCounted(false);
				wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
				activeWakeLocks.put(id, wakeLock);
			}
		}
		setResultCode(Activity.RESULT_OK);
	}

	/**
	 * Releases the wake lock taken for this intent. Intents that did not come through onReceive
	 * are left alone.
	 */
	public static void completeWakefulIntent(Intent intent) {
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		if (id == 0) {
			return;
		}
		synchronized (activeWakeLocks) {
			PowerManager.WakeLock wakeLock = activeWakeLocks.get(id);
			if (wakeLock != null) {
				wakeLock.release();
				activeWakeLocks.remove(id);
			}
		}
	}
}
