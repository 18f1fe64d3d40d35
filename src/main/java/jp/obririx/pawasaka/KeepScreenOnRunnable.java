/*
 * Applies the keep-screen-on window flag on the handler's thread, adding FLAG_KEEP_SCREEN_ON when
 * the task's keepScreenOn is true and clearing it otherwise, so repeating the same value leaves
 * the window as it is.
 */
package jp.obririx.pawasaka;

import android.view.WindowManager;

/**
 * Activity タスク
 */
final class KeepScreenOnRunnable implements Runnable {

	/** 実行クラス. */
	final KeepScreenOnTask task;

	/**
	 * 生成.
	 *
	 * @param task
	 *            画面点灯維持を切り替える実行クラス
	 */
	KeepScreenOnRunnable(final KeepScreenOnTask task) {

		this.task = task;

	}

	/**
	 * 画面点灯維持フラグを設定・解除する。
	 */
	@Override
	public final void run() {

        if (task.keepScreenOn) {
            task.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            task.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
	}
}
