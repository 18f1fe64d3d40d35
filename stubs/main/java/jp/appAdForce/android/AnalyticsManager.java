// Stand-in for jp.appAdForce.android.AnalyticsManager (the conversion tracking SDK, not served by
// any registry): a session start is recorded with the conversions (see AdManager).
package jp.appAdForce.android;

import android.content.Context;

public final class AnalyticsManager {
	private AnalyticsManager() {
	}

	public static void sendStartSession(Context context) {
		AdManager.record(context, "session");
	}
}
