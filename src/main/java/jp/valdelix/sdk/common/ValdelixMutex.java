/*
 * Polls every 50 ms for up to 30 seconds, which is about 600 checks, and calls onFinish at most
 * once from whichever path ends the wait. A timeout calls onFinish(false) outside the lock.
 */
package jp.valdelix.sdk.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import jp.valdelix.sdk.common.cache.Logger;

/**
 * Waits until a callback's condition holds, then calls onFinish(true); after TIMEOUT_MS it calls
 * onFinish(false). A condition that already holds finishes at once, on the calling thread. On a
 * thread with a looper the condition is polled by that looper (so results stay on it), otherwise
 * by a new thread. With a lock, the check and onFinish(true) run inside synchronized(lock), so two
 * waits on one lock cannot both pass the same condition.
 */
public final class ValdelixMutex {
	static final long TIMEOUT_MS = 30000L;
	static final long INTERVAL_MS = 50L;

	private ValdelixMutex() {
	}

	private static boolean check(Object lock, MutexCallback cb) {
		if (lock == null) {
			if (!cb.isReady()) {
				return false;
			}
			cb.onFinish(true);
			return true;
		}
		synchronized (lock) {
			// The recursive call with a null lock reuses the unlocked check while this thread
			// holds the lock.
			return check(null, cb);
		}
	}

	public static void waitFor(final Object lock, final MutexCallback cb) {
		if (check(lock, cb)) {
			return;
		}
		Logger.debug("ValdelixMutex.WaitFor: " + cb.getClass().getName());
		Looper looper = Looper.myLooper();
		if (looper != null) {
			final Handler handler = new Handler(looper);
			// The uptime clock is used, so changing the wall clock does not move the deadline.
			final long deadline = SystemClock.uptimeMillis() + TIMEOUT_MS;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (check(lock, cb)) {
						return;
					}
					// The condition is checked before the deadline, so a condition met right at
					// the timeout still counts as success.
					if (SystemClock.uptimeMillis() >= deadline) {
						cb.onFinish(false);
					} else {
						handler.postDelayed(this, INTERVAL_MS);
					}
				}
			}, INTERVAL_MS);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					long deadline = System.currentTimeMillis() + TIMEOUT_MS;
					try {
						while (System.currentTimeMillis() < deadline) {
							// The thread sleeps before each check; an interrupt ends the wait
							// early with onFinish(false).
							Thread.sleep(INTERVAL_MS);
							if (check(lock, cb)) {
								return;
							}
						}
					} catch (InterruptedException e) {
						Logger.logException(e);
					}
					cb.onFinish(false);
				}
			}).start();
		}
	}
}
