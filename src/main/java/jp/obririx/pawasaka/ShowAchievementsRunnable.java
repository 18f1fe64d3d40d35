/*
 * Runs on the UI thread. If the player is signed in, it opens the achievements screen at once;
 * otherwise it sets signInState to 1 and starts sign-in, and onSignInSucceeded opens the screen
 * when it sees 1.
 */
package jp.obririx.pawasaka;

/**
 * アチーブメント表示処理
 */
final class ShowAchievementsRunnable  implements Runnable{

    /** Activity. */
    final NativeLibLoader activity;

    /**
     * 生成.
     * @param activity Activity
     */
    ShowAchievementsRunnable(final NativeLibLoader activity){
        this.activity = activity;
    }

    /**
     * Achievement を表示する
     */
    @Override
    public final void run() {
        if (!activity.isSignedIn()) {
            activity.signInState = 1;
            activity.beginSignIn();
        } else {
            activity.showAchievementsUi();
        }
    }
}
