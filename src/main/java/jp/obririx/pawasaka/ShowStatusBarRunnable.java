/*
 * Runs on the thread of the activity's handler and sets immersive mode with only the navigation
 * bar hidden, leaving the status bar visible. It then sets fullScreen to true so
 * onWindowFocusChanged puts these same flags back.
 */
package jp.obririx.pawasaka;

import android.view.View;

/**
 * Activity タスク
 */
final class ShowStatusBarRunnable implements Runnable {

    /** 実行クラス. */
    final ShowStatusBarTask task;

    /**
     * 生成.
     *
     * @param task
     *            ステータスバーを表示する実行クラス
     */
    ShowStatusBarRunnable(final ShowStatusBarTask task) {
        this.task = task;
    }

    /**
     * ステータスバーを表示にする
     */
    @Override
    public final void run() {
        task.activity.getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        task.activity.fullScreen = true;
    }
}
