/*
 * Creates the shared web view for the URL when run, stores the URL, scheme and key in KWebDialog's
 * static fields, and shows the view in a new popup window that fades in. Other tasks such as the
 * load, back and dismiss tasks read these same static fields, so they only act after this has run.
 * A second run overwrites the stored web view and popup references.
 */
package jp.obririx.android.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * Shows the web view in a popup window with a fade-in animation.
 */
final class KWebDialogShowTask implements Runnable {
	final Activity activity;
	final String url;
	final String scheme;
	final String key;
	final Context context;
	final int duration;
	final int width;
	final int height;
	final int xOffset;
	final int yOffset;

	KWebDialogShowTask(Activity activity, String url, String scheme, String key, Context context, int duration, int width, int height, int xOffset, int yOffset) {
		this.activity = activity;
		this.url = url;
		this.scheme = scheme;
		this.key = key;
		this.context = context;
		this.duration = duration;
		this.width = width;
		this.height = height;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		KWebDialog.webView = KWebDialog.createWebView(this.activity, this.url);
		KWebDialog.webView.setOnLongClickListener(new LongClickConsumer(this));
		KWebDialog.baseUrl = this.url;
		// The scheme argument goes into defaultUrl and the key argument into defaultScheme; the
		// URL clients append defaultScheme after "key=".
		KWebDialog.defaultUrl = this.scheme;
		KWebDialog.defaultScheme = this.key;

        // The decor view's full height. Negating it as the drop-down y offset lifts the popup from
        // below the decor view to its top, so yOffset counts from the top: height 1920 with
        // yOffset 100 gives -1820.
        int contentViewTop = this.activity.getWindow().getDecorView().getHeight();

		KWebDialog.popupWindow = new PopupWindow(this.context);

		// Fades from fully transparent to opaque over duration milliseconds; the factor-3
		// accelerate curve puts most of the change near the end.
		Animation fader = new AlphaAnimation(0F,1.0F);
        fader.setDuration(this.duration);
        fader.setInterpolator(new AccelerateInterpolator(3.0F));
        KWebDialog.webView.startAnimation(fader);
		KWebDialog.webView.setBackgroundColor(Color.WHITE);

		KWebDialog.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		KWebDialog.popupWindow.setContentView(KWebDialog.webView);
		KWebDialog.popupWindow.setWidth(this.width);
		KWebDialog.popupWindow.setHeight(this.height);
        KWebDialog.popupWindow.showAsDropDown(this.activity.getWindow().getDecorView(), xOffset,-contentViewTop + yOffset);
	}
}
