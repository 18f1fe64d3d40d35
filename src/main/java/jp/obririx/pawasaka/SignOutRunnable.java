/*
 * Runs on the UI thread from NativeLibLoader.signOut, clearing signInState to 0 and calling
 * signOut on gameHelper, which must be non-null.
 */
package jp.obririx.pawasaka;

/**
 * サインアウト処理.
 */
final class SignOutRunnable implements Runnable{
    /** Activity. */
    final NativeLibLoader activity;

    /**
     * 生成
     * @param activity Activity
     */
    SignOutRunnable(final NativeLibLoader activity) {
        this.activity = activity;
    }

    /**
     * 実行処理.
     */
    @Override
    public final void run() {
        activity.signInState = 0;
        activity.gameHelper.signOut();
    }
}
