/*
 * Hands every broadcast it receives to the app's own intent service by reusing the incoming
 * intent.
 */
package jp.obririx.android.googleplayservices.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages (com.google.android.c2dm.intent.RECEIVE) and hands each one to
 * GCMIntentService, holding a wake lock until the service calls completeWakefulIntent.
 */
public class GCMBroadCastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Setting an explicit component on the received intent makes that same intent, extras
		// included, start GCMIntentService in this package.
		ComponentName service = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
		startWakefulService(context, intent.setComponent(service));
		// RESULT_OK marks the ordered broadcast as handled.
		setResultCode(Activity.RESULT_OK);
	}
}
