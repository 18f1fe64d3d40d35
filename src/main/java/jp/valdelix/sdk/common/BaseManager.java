/*
 * Subclasses set store and sdkType; getRequester and prepare both rely on sdkType being set first.
 */
package jp.valdelix.sdk.common;

import android.content.Context;

import jp.valdelix.sdk.common.http.HttpRequester;
import jp.valdelix.sdk.common.http.ResultListener;
import jp.valdelix.sdk.common.http.SessionManager;

/**
 * Base of the per-part managers: the part's SdkType, its preferences and requester, and its
 * server session.
 */
public abstract class BaseManager {
	public DataStore store;
	public SdkType sdkType;
	/**
	 * Read once when the manager is built, so a manager made before AppInfo.setup holds null.
	 */
	public Context context = AppInfo.getContext();

	/**
	 * A new requester for every request (each one shuts down its connections when done).
	 */
	public final HttpRequester getRequester() {
		return HttpRequester.create(sdkType);
	}

	/**
	 * Starts (or checks) the part's server session; the callback gets Boolean true once logged in.
	 */
	public final void prepare(ResultListener callback) {
		new SessionManager(sdkType).startSession(callback);
	}
}
