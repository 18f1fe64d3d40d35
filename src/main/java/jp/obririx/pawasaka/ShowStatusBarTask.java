/*
 * Started on a new thread by NativeLibLoader.ShowStatusBar, it only posts ShowStatusBarRunnable to
 * activity.handler, which must exist before this runs.
 */
package jp.obririx.pawasaka;

/**
 * Activity タスク
 */
final class ShowStatusBarTask implements Runnable {

    /** Activity. */
    final NativeLibLoader activity;

    /**
     * 生成.
     *
     * @param activity
     *            Activity
     */
    ShowStatusBarTask(final NativeLibLoader activity) {
        this.activity = activity;
    }

    /**
     * ステータスバー表示処理をハンドラに渡す
     */
    @Override
    public final void run() {
        activity.handler.post(new ShowStatusBarRunnable(this));
    }
}
