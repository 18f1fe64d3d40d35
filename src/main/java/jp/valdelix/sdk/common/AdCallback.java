package jp.valdelix.sdk.common;

/**
 * Carries one ad request (tag, model, location) and reports its events to the listener, if any.
 */
public class AdCallback {
	public final String tag;
	public final AdModel model;
	public final String location;
	public final AdAreaListener listener;

	public AdCallback() {
		this(null, null, null, null);
	}

	public AdCallback(String tag, AdModel model, String location, AdAreaListener listener) {
		this.tag = tag;
		this.model = model;
		this.location = location;
		this.listener = listener;
	}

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
			listener.b(this, codeOf(e), e == null ? null : e.getMessage(), e);
		}
	}

	public void onFailedOpen(Throwable e) {
		if (listener != null) {
			listener.a(this, codeOf(e), e == null ? null : e.getMessage());
		}
	}
}
