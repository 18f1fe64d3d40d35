/*
 * Carries the requested keep-screen-on value from NativeLibLoader.setKeepScreenOn onto a worker
 * thread, then posts KeepScreenOnRunnable to activity.handler so the window flag changes on the
 * handler's thread.
 */
package jp.obririx.pawasaka;

/**
 * Activity タスク
 */
final class KeepScreenOnTask implements Runnable {

	/** Activity. */
	final NativeLibLoader activity;

    /* キープフラグ */
    final boolean keepScreenOn;

	/**
	 * 生成.
	 *
	 * @param activity
	 *            Activity
	 */
	KeepScreenOnTask(final NativeLibLoader activity, final boolean keepScreenOn) {
		this.activity = activity;
        this.keepScreenOn = keepScreenOn;
	}

	/**
	 * 画面点灯維持の切り替えをハンドラに渡す。
	 */
	@Override
	public final void run() {
		activity.handler.post(new KeepScreenOnRunnable(this));
	}
}
