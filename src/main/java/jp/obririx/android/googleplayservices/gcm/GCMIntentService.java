/*
 * Handles each intent delivered for a cloud message on the IntentService worker thread.
 * GoogleCloudMessaging classifies the intent, and then notification id 1 is posted or cancelled
 * through LocalNotificationManager. Every intent is finally passed to
 * GCMBroadCastReceiver.completeWakefulIntent, including intents whose extras are empty.
 */
package jp.obririx.android.googleplayservices.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import jp.obririx.android.notification.LocalNotificationManager;

public class GCMIntentService extends IntentService {

	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) {  // has effect of unparcelling Bundle

			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				// send errors are ignored
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				// A deleted-messages notice removes the notification posted for earlier messages,
				// which always uses id 1.
				LocalNotificationManager.deleteNotification(this, 1);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				// The text comes from the "message" extra. Because the id is always 1, each new
				// message replaces the previous notification instead of adding another.
				LocalNotificationManager.fireNotification(this, 1, extras.getString("message"));
			}
		}

		// Runs after every branch, including unknown types and empty extras, so the intent is
		// always handed back once handling ends.
		GCMBroadCastReceiver.completeWakefulIntent(intent);
	}
}
