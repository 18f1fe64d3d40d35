// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging).
// firebase-messaging 20.0.1 is served but not taken: it brings play-services-basement, whose
// com.google.android.gms.common classes would take the place of the stand-ins that the app calls by
// their obfuscated names. A message reaches the service as an intent with the action
// com.google.firebase.MESSAGING_EVENT whose extras are the message; onStartCommand hands it to
// onMessageReceived and stops the service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	/**
	 * The real service calls onMessageReceived on a background thread; this stub calls it on the
	 * main thread.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
			onMessageReceived(new RemoteMessage(intent.getExtras()));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
