/*
 * Null-safe relay from ad events to an AdAreaListener. onLoaded, onOpened and onClosed pass only
 * the callback, while the failure methods also pass a numeric code and a message.
 */
package jp.valdelix.sdk.common;

/**
 * Reports the events of one ad request to its listener, if any. The tag, model and location its
 * callers pass are not kept: nothing reads them.
 */
public class AdCallback {
	public final AdAreaListener listener;

	public AdCallback() {
		this(null, null, null, null);
	}

	public AdCallback(String tag, AdModel model, String location, AdAreaListener listener) {
		this.listener = listener;
	}

	/**
	 * An AdError keeps its own code; any other throwable, and null as well, maps to
	 * VALDELIX_UNEXPECTED_ERROR (1).
	 */
	private static int codeOf(Throwable e) {
		return e instanceof AdError ? ((AdError) e).getCode() : ErrorCode.VALDELIX_UNEXPECTED_ERROR.getCode();
	}

	public void onLoaded() {
		if (listener != null) {
			listener.b(this);
		}
	}

	public void onOpened() {
		if (listener != null) {
			listener.c(this);
		}
	}

	public void onClosed() {
		if (listener != null) {
			listener.a(this);
		}
	}

	public void onFailed(int code, String message, AdError error) {
		if (listener != null) {
			listener.a(this, code, message, error);
		}
	}

	public void onError(Throwable e) {
		if (listener != null) {
			// A null throwable is still reported, with a null message and code 1.
			listener.b(this, codeOf(e), e == null ? null : e.getMessage(), e);
		}
	}

	public void onFailedOpen(Throwable e) {
		if (listener != null) {
			listener.a(this, codeOf(e), e == null ? null : e.getMessage());
		}
	}
}
