/*
 * Started on a new thread by NativeLibLoader.HideStatusBar, it only posts HideStatusBarRunnable to
 * activity.handler, which onCreate must already have created.
 */
package jp.obririx.pawasaka;

/**
 * Activity タスク
 */
final class HideStatusBarTask implements Runnable {

    /** Activity. */
    final NativeLibLoader activity;

    /**
     * 生成.
     *
     * @param activity
     *            Activity
     */
    HideStatusBarTask(final NativeLibLoader activity) {
        this.activity = activity;
    }

    /**
     * ステータスバー非表示処理をハンドラに渡す
     */
    @Override
    public final void run() {
        activity.handler.post(new HideStatusBarRunnable(this));
    }
}
