/*
 * Checks that LocalNotificationSender schedules one alarm per notification id with the delay given
 * in seconds, that firing the same id again replaces the earlier alarm, and that the fired alarm
 * posts a notification under that id. cancel removes both the posted notification and the pending
 * alarm of one id and leaves other ids alone.
 */
package jp.obririx.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	// A4: fire (alarm, receiver, notification with the app name and message opening the launcher), then cancel
	@Test
	public void firedNotificationIsPostedThenCancelled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE));
		ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE));
		// fire takes only an id, a delay and a text, so the sender is given the activity through
		// init first.
		LocalNotificationSender.init(activity);
		LocalNotificationSender.fire(7, 60, "Stamina is half full");
		LocalNotificationSender.fire(7, 86400, "Stamina is full"); // replaces the one above
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// A delay of 86400 s becomes 86400000 ms after elapsedRealtime; the clock does not move
		// between fire and this check, so exact equality holds.
		assertEquals(SystemClock.elapsedRealtime() + 86400000L, alarm.triggerAtTime);
		// fireAlarm sends the alarm's broadcast, and idling the main looper runs the receiver that
		// posts the notification.
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();

		Notification notification = notifications.getNotification(7);
		assertEquals("Pawasaka", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Stamina is full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The saved intent shows that a tap opens NativeLibLoader with the notification id as an
		// extra.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("jp.obririx.pawasaka.NativeLibLoader", tap.getComponent().getClassName());
		assertEquals(7, tap.getIntExtra("local_notification_id", 0));

		// A second id is scheduled so cancel(7) can be shown to leave alarm 8 in place.
		LocalNotificationSender.fire(8, 60, "Other");
		LocalNotificationSender.cancel(7);
		assertNull(notifications.getNotification(7));
		assertEquals(1, alarms.getScheduledAlarms().size());
		LocalNotificationSender.cancel(8);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
