// Stand-in for com.google.android.gms.common.api.Status (Google Play services). The served
// play-services-basement has isSuccess() where the app calls the obfuscated e(), and the Play Games
// API is not served: a call's outcome.
package com.google.android.gms.common.api;

public final class Status {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;
	public static final int INTERNAL_ERROR = 8;

	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean e() {
		// Only 0 succeeds; Play services also accepts negative codes.
		return statusCode == SUCCESS;
	}
}
