/*
 * Turns each incoming FCM data message that has a non-empty "message" entry into a local
 * notification showing that text, with 1 as the fixed second argument.
 */
package jp.obririx.firebase.fcm;

import java.util.Map;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import jp.obririx.android.notification.LocalNotificationManager;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            if (data.containsKey("message")) {
            	String message = data.get("message");
            	// Notification-only messages and empty text produce no local notification.
            	if (message.length() > 0) {
            		LocalNotificationManager.fireNotification(this, 1, message);
            	}
            }
        }
    }
}
