/*
 * Forwards each message to the owning ResponseCallback's dispatchMessage on this handler's looper
 * thread.
 */
package jp.valdelix.sdk.common.http;

import android.os.Handler;
import android.os.Message;

final class CallbackHandler extends Handler {
	final ResponseCallback owner;

	CallbackHandler(ResponseCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.dispatchMessage(msg);
	}
}
