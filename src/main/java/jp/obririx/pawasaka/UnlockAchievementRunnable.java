/*
 * Runs on the UI thread, posted by NativeLibLoader.unlockAchievement, and does nothing unless the
 * player is signed in. The integer ID is mapped to a string by Achievements.getString with the app
 * resources. An empty string skips the Games.Achievements.a call, and any exception from that call
 * is dropped.
 */
package jp.obririx.pawasaka;

import com.google.android.gms.games.Games;

import jp.obririx.android.googleplayservices.achievement.Achievements;

/**
 * アチーブメント処理
 */
final class UnlockAchievementRunnable implements Runnable {
    /** Activity. */
    final NativeLibLoader activity;

    /** アチーブメント. */
    final int achievementId;


    /**
     * 実処理
     *
     * @param activity Activity
     * @param achievementId AchievementID
     */
    UnlockAchievementRunnable(final NativeLibLoader activity, final int achievementId) {
        this.activity = activity;
        this.achievementId = achievementId;

    }
    /**
     * 実行
     */
    @Override
    public final void run() {
        if (activity.isSignedIn()) {
            String result = Achievements.getString(this.achievementId,
                    activity.getResources());
            if (!result.isEmpty()) {
                try {
                    Games.Achievements.a(activity.getApiClient(), result);
                } catch (Exception e) {
                }
            }
        }
    }
}
