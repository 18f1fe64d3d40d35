// Stand-in for android.support.v4.app.bg, the obfuscated NotificationCompat.Builder that
// LocalNotificationManager was built against (no served package has this name). Each call is handed
// on to the platform's android.app.Notification.Builder. The stand-in's reading of the names:
// b() small icon (the app's icon), a() auto-cancel, a(Bitmap) large icon, a(CharSequence) title,
// b(CharSequence) text, a(bf) style, a(PendingIntent) content intent, c() build.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class bg {
	private final Context context;
	private final Notification.Builder builder;

	public bg(Context context) {
		this.context = context;
		this.builder = new Notification.Builder(context);
	}

	public bg b() {
		builder.setSmallIcon(context.getApplicationInfo().icon);
		return this;
	}

	public bg a() {
		builder.setAutoCancel(true);
		return this;
	}

	public bg a(Bitmap largeIcon) {
		builder.setLargeIcon(largeIcon);
		return this;
	}

	public bg a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	public bg b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	public bg a(bf style) {
		builder.setStyle(style.style);
		return this;
	}

	public bg a(PendingIntent contentIntent) {
		builder.setContentIntent(contentIntent);
		return this;
	}

	public Notification c() {
		return builder.build();
	}
}
