/*
 * Runs on the thread of the activity's handler and switches the decor view to immersive mode with
 * both the status bar and the navigation bar hidden.
 */
package jp.obririx.pawasaka;

import android.view.View;

/**
 * Activity タスク
 */
final class HideStatusBarRunnable implements Runnable {

    /** 実行クラス. */
    final HideStatusBarTask task;

    /**
     * 生成.
     *
     * @param task
     *            ステータスバーを非表示にする実行クラス
     */
    HideStatusBarRunnable(final HideStatusBarTask task) {
        this.task = task;
    }

    /**
     * ステータスバーを非表示にする
     */
    @Override
    public final void run() {
        task.activity.getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // false means SYSTEM_UI_FLAG_FULLSCREEN is set; onWindowFocusChanged reads this flag to
        // put the same flags back.
        task.activity.fullScreen = false;
    }
}
