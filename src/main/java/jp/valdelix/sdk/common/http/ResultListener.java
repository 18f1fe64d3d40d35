/*
 * Callback with one success value and one error outcome, used by the session flow.
 */
package jp.valdelix.sdk.common.http;

public abstract class ResultListener {
	public abstract void onSuccess(Object result);
	
	public abstract void onError(Throwable error);
}
