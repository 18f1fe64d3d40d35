/*
 * Runs on the UI thread from authenticate, setting signInState to 2, which isLoginIn reports as
 * true, and then starting user-initiated sign-in.
 */
package jp.obririx.pawasaka;

/**
 * サインイン処理
 */
final class SignInRunnable implements Runnable {

    /**
     * Activity.
     */
    final NativeLibLoader activity;

    /**
     * 生成
     *
     * @param activity activity
     */
    SignInRunnable(final NativeLibLoader activity) {
        this.activity = activity;
    }

    /**
     * 処理実行.
     */
    @Override
    public final void run() {

        activity.signInState = 2;
        activity.beginSignIn();
    }
}
