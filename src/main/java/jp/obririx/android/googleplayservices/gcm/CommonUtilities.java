/*
 * Keeps one process-wide registration id string in a static field, which is null until
 * setRegisterId stores a value.
 */
package jp.obririx.android.googleplayservices.gcm;

public final class CommonUtilities {
	private static String registerId = null;

	public static final String getRegisterId() {
		return registerId;
	}

	public static final void setRegisterId(String val) {
		registerId = val;
	}
}
