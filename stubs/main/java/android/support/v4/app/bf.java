// Stand-in for android.support.v4.app.bf, the obfuscated NotificationCompat.BigTextStyle that
// LocalNotificationManager was built against (no served package has this name), over the
// platform's android.app.Notification.BigTextStyle: a(CharSequence) the expanded title,
// b(CharSequence) the long text.
package android.support.v4.app;

import android.app.Notification;

public class bf {
	final Notification.BigTextStyle style = new Notification.BigTextStyle();

	public bf a(CharSequence title) {
		style.setBigContentTitle(title);
		return this;
	}

	public bf b(CharSequence text) {
		style.bigText(text);
		return this;
	}
}
