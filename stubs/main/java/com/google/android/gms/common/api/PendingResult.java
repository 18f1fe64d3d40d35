// Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services). The served
// play-services-base has await() where the app calls the obfuscated a(), and the Play Games API is
// not served. The stand-in's calls finish before they return, so a() (the obfuscated await)
// hands back the result at once.
package com.google.android.gms.common.api;

public final class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R a() {
		return result;
	}
}
