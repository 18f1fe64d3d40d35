/*
 * Forwards every event exactly as WebViewCallback does, keyed by the video activity and its
 * request code.
 */
package jp.valdelix.sdk.common;

import android.app.Activity;

/**
 * Listener of the video inside ValdelixVideoViewActivity: as WebViewCallback (its result carries
 * ignoreClose, so the caller's callback is not closed by it).
 */
final class VideoCallback extends WebViewCallback {
	VideoCallback(Activity activity, boolean autoPlay, int requestCode) {
		super(activity, requestCode);
	}
}
