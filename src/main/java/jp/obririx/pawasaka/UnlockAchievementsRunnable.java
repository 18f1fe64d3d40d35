/*
 * Batch form of UnlockAchievementRunnable, posted by NativeLibLoader.unlockAchievements, and it
 * does nothing unless the player is signed in. It first maps every integer ID to its string with
 * Achievements.getString and keeps only the non-empty results. It then passes each kept string to
 * Games.Achievements.a in order, so an ID that appears twice is passed twice.
 */
package jp.obririx.pawasaka;

import com.google.android.gms.games.Games;

import java.util.ArrayList;

import jp.obririx.android.googleplayservices.achievement.Achievements;

/**
 * アチーブメント処理
 */
final class UnlockAchievementsRunnable implements Runnable {
    /** Activity. */
    final NativeLibLoader activity;

    /** アチーブメント. */
    final int[] achievementIds;


    /**
     * 実処理
     *
     * @param activity Activity
     * @param achievementIds AchievementID
     */
    UnlockAchievementsRunnable(final NativeLibLoader activity, final int[] achievementIds) {
        this.activity = activity;
        this.achievementIds = achievementIds;
    }
    /**
     * 実行
     */
    @Override
    public final void run() {
        if (activity.isSignedIn()) {
            ArrayList<String> ids = new ArrayList<String>();
            for (int id : this.achievementIds) {
                String result = Achievements.getString(id, activity.getResources());
                if (!result.isEmpty()) {
                    ids.add(result);
                }
            }
            if (!ids.isEmpty()) {
                for (String s : ids) {
                    // Each call has its own try, so an exception for one ID does not stop the IDs
                    // after it.
                    try {
                        Games.Achievements.a(activity.getApiClient(), s);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
