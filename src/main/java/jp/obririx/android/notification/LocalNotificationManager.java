/*
 * Posts, cancels and clears this app's status-bar notifications through the system
 * NotificationManager. The static helpers take any Context, so services and receivers can call
 * them, while create and resume act on the Activity held by the singleton. A posted notification
 * opens NativeLibLoader with a "local_notification_id" extra. deleteNotification(Context, Intent)
 * reads that extra back to cancel the notification the launch came from.
 */
package jp.obririx.android.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import jp.obririx.pawasaka.NativeLibLoader;
import jp.obririx.pawasaka.R;

/**
 * The singleton acts on the Activity last passed to getInstance, so a recreated Activity replaces
 * the destroyed one.
 */
public class LocalNotificationManager {
    private static LocalNotificationManager instance = null;

    private Activity activity;

    /**
     * Because this constructor throws, getInstance with its Activity constructor is the only
     * working way to build an instance.
     */
    private LocalNotificationManager() throws Exception {
        throw new Exception();
    }
    private LocalNotificationManager(Activity activity) {
        this.activity = activity;
    }

    public static LocalNotificationManager getInstance(Activity activity) {
        if(instance == null) {
            instance = new LocalNotificationManager(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public void create() {
        LocalNotificationManager.clearAllNotification(this.activity);
    }

    /**
     * If Play services are missing but the error is user-recoverable, show() is called on what
     * GooglePlayServicesUtil.a returns, and clearing still follows. A non-recoverable result
     * throws before any notification is cleared.
     */
    public void resume() throws Exception {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.a(resultCode, this.activity).show();
            } else {
                throw new Exception("GCM: GooglePlayService available checking is NG");
            }
        }
        LocalNotificationManager.clearAllNotification(this.activity);
    }

    public static void deleteNotification(final Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    /**
     * A launch without extras cancels nothing.
     */
    public static void deleteNotification(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if(bundle == null) {
            log(" Launch with no-Notification");
        } else {
            log("Launch with Notification:" + bundle.toString());
            try {
                // Bundle.getInt returns 0 when the key is absent, so a launch whose extras lack
                // the id cancels notification 0. A launch from a notification posted with id 1
                // cancels id 1.
                int id = bundle.getInt("local_notification_id");
                log("Cancel Notification [id:" + id + "]");
                NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(id);

            } catch (Exception e) {
                log("Cancel Notification has Error");
                e.getMessage();
            }
        }
    }

    public static void fireNotification(final Context context, final int notificationId, final String message) {
        log("Notification Fire [id:" + notificationId + "]");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification opens NativeLibLoader and carries the notification id so that
        // the launched screen can cancel it.
        final Intent intent = new Intent(context, NativeLibLoader.class);
        intent.putExtra("local_notification_id", notificationId);

        // Using notificationId as the request code gives each id its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one instead of keeping stale
        // ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        String title = context.getString(R.string.app_name);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The small icon is the application icon and the large one is decoded from
        // R.drawable.icon. Auto-cancel dismisses the notification when tapped, and BigTextStyle
        // shows the full message when expanded.
        NotificationCompat.Builder notificationCompat =
                builder.setSmallIcon(context.getApplicationInfo().icon)
                       .setAutoCancel(true)
                       .setLargeIcon(bitmap)
                       .setContentTitle(title)
                       .setContentText(message)
                       .setStyle(new NotificationCompat.BigTextStyle()
                       .setBigContentTitle(title)
                       .bigText(message));

        notificationCompat.setContentIntent(contentIntent);

        // Posting again with an id that is already shown replaces that notification.
        manager.notify(notificationId, notificationCompat.build());
    }

    public static void clearAllNotification(final Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, regardless of id.
        manager.cancelAll();
    }

    public static void log(final String msg) {
        // the message is built but not output
        String name = "GCM: " + msg;
    }
}
