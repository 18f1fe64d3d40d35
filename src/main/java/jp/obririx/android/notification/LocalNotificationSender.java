/*
 * Schedules and cancels delayed notifications with AlarmManager. init must run with an Activity
 * first; otherwise getInstance throws, and fire and cancel catch that and do nothing. fire sets an
 * alarm whose broadcast reaches LocalNotificationReciever, which posts the notification. cancel
 * removes the pending alarm and any already-posted notification with the same id.
 */
package jp.obririx.android.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class LocalNotificationSender {
    /**
     * Holds the Activity that supplies the Context for every alarm and PendingIntent. It is
     * replaced on each init.
     */
    private static LocalNotificationSender instance = null;

    private Activity activity;

    private LocalNotificationSender() throws Exception {
        throw new Exception("new LocalNotification() is never used.");
    }

    private LocalNotificationSender(Activity activity) {
        this.activity = activity;
    }

    public static LocalNotificationSender getInstance() throws Exception {
        if(instance == null) {
            throw new Exception("LocalNotification is not initialized");
        }
        return instance;
    }

    public static void init(Activity activity) {
        // Each call replaces the previous instance, so the latest Activity is used from then on.
        instance = new LocalNotificationSender(activity);
    }

    /****************************************************************************
     * インターフェースメソッド群
     *****************************************************************************/
    public static void fire(int notificationId, int seconds, String message) {
        // Every failure, including a missing init, is swallowed, so the caller cannot tell whether
        // the alarm was set.
        try {
            Activity activity = LocalNotificationSender.getInstance().activity;

            Intent intent = new Intent(activity.getApplicationContext(), LocalNotificationReciever.class);
            intent.putExtra("local_notification_id", notificationId);
            intent.putExtra("local_notification_message", message);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity,
                    notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The time is measured since boot, to match ELAPSED_REALTIME. Multiplying by 1000L
            // keeps the arithmetic in long. For example, seconds = 60 gives now + 60000 ms.
            // ELAPSED_REALTIME does not wake the device, so delivery can wait until it is awake.
            long time = SystemClock.elapsedRealtime() + seconds * 1000L;

            AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
            // A later fire with the same id replaces this alarm, because the PendingIntent
            // matches; FLAG_UPDATE_CURRENT gives it the later message.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, time, pendingIntent);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static void cancel(int notificationId) {
        try {
            Activity activity = LocalNotificationSender.getInstance().activity;

            Intent intent = new Intent(activity.getApplicationContext(), LocalNotificationReciever.class);
            intent.putExtra("local_notification_id", notificationId);
            // Intent matching ignores extras, so the same receiver class and request code find the
            // PendingIntent that fire created for this id.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity,
                    notificationId, intent, 0);

            AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            // Also removes the notification if the alarm has already fired, since the receiver
            // posts with this same id.
            LocalNotificationManager.deleteNotification(activity, notificationId);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
