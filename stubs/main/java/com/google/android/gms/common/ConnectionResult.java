// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services). The served
// play-services-basement holds it, but its classes carry the real names where the app calls the
// obfuscated ones, and the Play Games API is not served: the result of a Play services check or of
// a GoogleApiClient connection.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	public static final int SERVICE_DISABLED = 3;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
