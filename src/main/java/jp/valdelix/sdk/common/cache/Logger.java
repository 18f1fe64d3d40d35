/*
 * log and debug both write at debug level. log(Throwable) and logException write a warning with
 * the stack, and error writes an error with the stack. String.valueOf turns a null message into
 * "null".
 */
package jp.valdelix.sdk.common.cache;

import android.util.Log;

/**
 * The SDK's log, under the tag "Valdelix".
 */
public final class Logger {
	private static final String TAG = "Valdelix";

	private Logger() {
	}

	public static void log(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void log(Throwable e) {
		Log.w(TAG, String.valueOf(e), e);
	}

	public static void debug(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void error(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void logException(Throwable e) {
		Log.w(TAG, String.valueOf(e), e);
	}
}
