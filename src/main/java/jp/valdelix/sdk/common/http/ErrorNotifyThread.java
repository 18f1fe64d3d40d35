/*
 * Reports an error message to a listener from a separate thread, wrapping it in an AdError once
 * the thread is started.
 */
package jp.valdelix.sdk.common.http;

import jp.valdelix.sdk.common.AdError;

final class ErrorNotifyThread extends Thread
{
	final ResultListener listener;
	final String message;
	
	ErrorNotifyThread(ResultListener listener, String message) {
		this.listener = listener;
		this.message = message;
	}
	
	@Override
	public final void run()
	{
		// listener must be non-null, since it is called without a check.
		listener.onError(new AdError(message));
	}
}
