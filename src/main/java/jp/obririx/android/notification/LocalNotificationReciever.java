/*
 * Receives the alarm broadcasts scheduled by LocalNotificationSender.fire and posts a notification
 * from their id and message extras.
 */
package jp.obririx.android.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LocalNotificationReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any failure here, such as a null extras bundle, is caught and dropped, so no
        // notification is posted.
        try {
            Bundle bundle = intent.getExtras();
            int notificationId = bundle.getInt("local_notification_id");
            String message = bundle.getString("local_notification_message");
            LocalNotificationManager.fireNotification(context, notificationId, message);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
