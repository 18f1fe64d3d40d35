/*
 * ValdelixMutex calls both methods, possibly on a polling thread, and calls onFinish at most once
 * per wait.
 */
package jp.valdelix.sdk.common;

/**
 * A wait handed to ValdelixMutex.waitFor: isReady is the condition, onFinish gets true once it holds,
 * false when the wait timed out.
 */
public abstract class MutexCallback {
	public abstract boolean isReady();

	public abstract void onFinish(boolean success);
}
