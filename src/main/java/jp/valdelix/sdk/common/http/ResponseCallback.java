/*
 * Delivers request results to the thread that created the callback, or on the calling thread when
 * it has no Looper. Workers call onText, onError or postBytes. These build a Message and post
 * sends it through a CallbackHandler, or dispatches it directly when there is no handler.
 * dispatchMessage maps message codes to the hooks subclasses override.
 */
package jp.valdelix.sdk.common.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class ResponseCallback {

	/**
	 * Message codes: ON_TEXT carries a String, ON_ERROR an Object[]{Throwable, JSON or null},
	 * ON_BYTES a byte array.
	 */
	protected static final int ON_TEXT = 0;
	protected static final int ON_ERROR = 1;
	protected static final int ON_BYTES = 2;

	/**
	 * Null when the constructing thread had no Looper.
	 */
	private Handler handler;

	/**
	 * Must run on the thread meant to receive the results, such as the main thread, for messages
	 * to be handed over to it.
	 */
	public ResponseCallback() {
		if (Looper.myLooper() != null) {
			handler = new CallbackHandler(this);
		} 
	}

	/**
	 * Falls back to Message.obtain with no target when there is no handler; such messages go
	 * straight to dispatchMessage.
	 */
	protected final Message obtainMessage(int responseMessage,
			Object response) {
		Message msg;
		if (handler != null) {
			msg = handler.obtainMessage(responseMessage, response);
		} else {
			msg = Message.obtain();
			msg.what = responseMessage;
			msg.obj = response;
		}
		return msg;
	}

	/*
	 * Methods abstraction
	 */
	protected abstract void onStart();

	/**
	 * @param contents
	 *            response contents
	 */
	protected void onText(String contents) {
		// Runs on the worker thread; JsonCallback overrides it to parse before posting.
		post(obtainMessage(ON_TEXT, contents));
	}


	/**
	 * Final, so error messages always take this two-element payload shape.
	 */
	protected final void onError(Throwable e) {
		post(obtainMessage(ON_ERROR, new Object[] {e, null}));
	}

	/**
	 * @param bin
	 *            response contents
	 */
	protected void onBytes(byte[] bin) {
	}

	protected abstract void onFinish();

	/**
	 * ON_TEXT runs onStart and ON_ERROR runs onFinish. Unknown codes also run onFinish.
	 */
	protected void dispatchMessage(Message msg) {
		switch (msg.what) {
		case ON_TEXT:
			onStart();
			break;
		case ON_ERROR:
			onFinish();
			break;
		case ON_BYTES:
			onBytes((byte[]) msg.obj);
			break;
		default:
			onFinish();
		}
	}

	/**
	 * With a handler the message is queued and handled later on the handler's looper thread.
	 * Without one it is handled before this returns.
	 */
	protected final void post(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			dispatchMessage(msg);
		}
	}

	protected final void postBytes(byte[] bin)
	{
		post(obtainMessage(ON_BYTES, bin));
	}
	
}
