/*
 * Bridges an ad activity's events to the caller. Each event looks up the registered AdCallback in
 * NetworkCore.callbacks by request code and forwards to it or to its listener, passing that
 * registered callback instead of the one received. Only the activity and the code are kept, so
 * every lookup follows the current registrations.
 */
package jp.valdelix.sdk.common;

import android.app.Activity;

/**
 * Listener of the ad inside an ad activity. Closing the ad finishes the activity (the close
 * reaches the caller through the activity result); every other event is passed on to the callback
 * registered under the activity's request code.
 */
class WebViewCallback implements SoundEventListener, MovieEventListener {
	final Activity activity;
	final int requestCode;

	WebViewCallback(Activity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	/** The registered callback, or null. */
	final AdCallback target() {
		// The lookup runs on every event; once handleActivityResult has deleted the code, events
		// are dropped silently.
		return NetworkCore.callbacks.get(requestCode);
	}

	@Override
	public void a(AdCallback callback) {
		// The registered callback is not called here.
		activity.finish();
	}

	@Override
	public void b(AdCallback callback) {
		AdCallback t = target();
		if (t != null) {
			t.onLoaded();
		}
	}

	@Override
	public void c(AdCallback callback) {
		AdCallback t = target();
		if (t != null) {
			t.onOpened();
		}
	}

	@Override
	public void a(AdCallback callback, int code, String message) {
		AdCallback t = target();
		// Both the callback and its listener must be present; otherwise the event is dropped.
		if (t != null && t.listener != null) {
			t.listener.a(t, code, message);
		}
	}

	@Override
	public void a(AdCallback callback, int code, String message, Throwable cause) {
		AdCallback t = target();
		if (t != null && t.listener != null) {
			t.listener.a(t, code, message, cause);
		}
	}

	@Override
	public void b(AdCallback callback, int code, String message, Throwable cause) {
		AdCallback t = target();
		if (t != null && t.listener != null) {
			t.listener.b(t, code, message, cause);
		}
	}

	@Override
	public void onSoundUseStarted(AdCallback callback) {
		AdCallback t = target();
		// Listeners that do not implement the sound interface are skipped, so an app opts in by
		// implementing it.
		if (t != null && t.listener instanceof SoundEventListener) {
			((SoundEventListener) t.listener).onSoundUseStarted(t);
		}
	}

	@Override
	public void onSoundUseFinished(AdCallback callback) {
		AdCallback t = target();
		if (t != null && t.listener instanceof SoundEventListener) {
			((SoundEventListener) t.listener).onSoundUseFinished(t);
		}
	}

	@Override
	public void onMovieFinished(AdCallback callback) {
		AdCallback t = target();
		// In the same way, only a MovieEventListener hears that a video has ended.
		if (t != null && t.listener instanceof MovieEventListener) {
			((MovieEventListener) t.listener).onMovieFinished(t);
		}
	}
}
