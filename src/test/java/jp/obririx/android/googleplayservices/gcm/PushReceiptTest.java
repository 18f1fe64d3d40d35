/*
 * Sends a GCM receive broadcast into the app and follows it through: the receiver starts
 * GCMIntentService while holding a wake lock, the service's onHandleIntent posts the message as
 * notification 1 and releases the lock, and a deleted-messages intent removes that notification.
 * The service is built and called by hand, because Robolectric only records started services and
 * does not run them.
 */
package jp.obririx.android.googleplayservices.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushReceiptTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow lets the test read posted notifications by id.
	 */
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));

	private String shownText() {
		// Throws a NullPointerException if notification 1 has not been posted, so it is only
		// called after the message has been handled.
		return notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	// A9: a GCM message through GCMBroadCastReceiver and GCMIntentService is shown; a deleted notice removes it
	@Test
	public void gcmMessageIsShown() {
		// The package and category are both set to the app's own package so the broadcast reaches
		// the app's receiver.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("message", "New event started"));
		// Idling the main looper delivers the broadcast, so onReceive has run before the started
		// service is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// The newest wake lock is the one taken on receipt; it has to stay held until the service
		// has handled the intent.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());

		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().get();
		service.onHandleIntent(started);
		assertEquals("New event started", shownText());
		assertFalse(wakeLock.isHeld());

		// A deleted-messages intent carries no message text, yet notification 1 is removed.
		service.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages"));
		assertNull(notifications.getNotification(1));
	}
}
