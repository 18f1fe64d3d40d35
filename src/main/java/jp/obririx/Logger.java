/*
 * Thin static wrappers over android.util.Log; String.valueOf turns a null message into the text
 * "null" before it is logged.
 */
package jp.obririx;

import android.util.Log;

/**
 * Log output of the Java side, over android.util.Log.
 */
public final class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
