/*
 * Wraps a SharedPreferences that may be unset; reads then return null, and writes and removes do
 * nothing. Each write commits at once, synchronously. Request codes come from one static counter
 * shared by all stores.
 */
package jp.valdelix.sdk.common;

import android.content.SharedPreferences;

/**
 * Preferences of one SDK part (keys and values are stored as the callers give them, usually
 * already encrypted), and the source of activity request codes.
 */
public final class DataStore {
	private static int requestCode = 0x5100;

	private SharedPreferences preferences;

	public final void setPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public final SharedPreferences getPreferences() {
		return preferences;
	}

	public final String getString(String key) {
		return preferences == null ? null : preferences.getString(key, null);
	}

	/**
	 * Booleans are stored as booleans, anything else as its text.
	 */
	public final void put(String key, Object value) {
		if (preferences == null) {
			return;
		}
		SharedPreferences.Editor editor = preferences.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}

	public final void remove(String key) {
		if (preferences != null) {
			preferences.edit().remove(key).commit();
		}
	}

	/**
	 * A new request code for startActivityForResult, kept within 16 bits.
	 */
	public static synchronized int nextRequestCode() {
		// Values run from 0x5101 to 0xffff and then wrap to 0x5100: the first call returns 0x5101,
		// and the call after 0xffff returns 0x5100.
		requestCode = requestCode >= 0xffff ? 0x5100 : requestCode + 1;
		return requestCode;
	}
}
