/*
 * Static facade over one GameHelper, created in onCreate and fed by lifecycle calls that are
 * forwarded unchanged; onCreate must run first, since every other method uses mHelper. The
 * singleton is also the helper's listener for sign-in results. Sign-in, sign-out and achievement
 * requests are posted to the UI thread. mSignInState records why a sign-in began: showAchievement
 * marks a pending achievement screen that onSignInSucceeded opens, and authenticate and signIn
 * mark authentication, which isLoginIn reports until a result arrives. Both results reset the
 * state to none.
 */
package jp.obririx;

import android.app.Activity;
import android.content.Intent;

import jp.obririx.android.googleplayservices.GameHelper;
import jp.obririx.android.googleplayservices.achievement.Achievements;

public final class GameHelperManager implements GameHelper.GameHelperListener
{
    private static final int SIGN_IN_STATE_NONE = 0;
    private static final int SIGN_IN_STATE_SHOW_ACHIEVEMENT = 1;
    private static final int SIGN_IN_STATE_AUTHENTICATION = 2;

    /**
     * The single instance is created at class load; it holds mHelper and is the listener passed to
     * setup.
     */
    private static final GameHelperManager sInstance = new GameHelperManager();
    private GameHelper mHelper;

    /**
     * Static and shared; written by the posted Runnables and the listener callbacks, read by
     * isLoginIn.
     */
    private static int mSignInState = SIGN_IN_STATE_NONE;

    public static void onCreate(Activity activity)
    {
        sInstance.mHelper = new GameHelper(activity);
        sInstance.mHelper.setup(sInstance);
    }

    public static void onStart(Activity activity)
    {
        sInstance.mHelper.onStart(activity);
    }

    public static void onStop()
    {
        sInstance.mHelper.onStop();
    }

    public static void onResume()
    {
        sInstance.mHelper.onResume();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        sInstance.mHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSignInFailed()
    {
        // A failed sign-in drops any pending achievement request, so a later sign-in does not open
        // the screen.
        mSignInState = SIGN_IN_STATE_NONE;
    }

    @Override
    public void onSignInSucceeded()
    {
        // The achievements screen opens only when showAchievement began this sign-in; errors from
        // showing it are ignored.
        if (mSignInState == SIGN_IN_STATE_SHOW_ACHIEVEMENT) {
            try {
                sInstance.mHelper.showAchievements();
            }
            catch (Exception ex) {}
        }
        mSignInState = SIGN_IN_STATE_NONE;
    }

    public static boolean isSignedIn()
    {
        return sInstance.mHelper.isSignedIn();
    }

    public static boolean isLoginIn() {
    	return mSignInState == SIGN_IN_STATE_AUTHENTICATION;
    }
    
    public static void authenticate(Activity activity)
    {
        // Checked on the caller's thread before posting, so a user who is already signed in
        // triggers nothing.
        if (isSignedIn()) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	mSignInState = SIGN_IN_STATE_AUTHENTICATION;                    
            	sInstance.mHelper.beginUserInitiatedSignIn(false);
            }
        });
    }

    
    public static void signIn(Activity activity)
    {
        if (isSignedIn()) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSignInState = SIGN_IN_STATE_AUTHENTICATION;                    
                // authenticate passes false and signIn passes true to beginUserInitiatedSignIn;
                // otherwise the two methods are the same.
                sInstance.mHelper.beginUserInitiatedSignIn(true);
            }
        });
    }

    public static void signOut(Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSignInState = SIGN_IN_STATE_NONE;
                sInstance.mHelper.signOut();
            }
        });
    }

    public static void showAchievement(Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When not signed in, sign-in starts instead, and the screen opens later from
                // onSignInSucceeded.
                if (!isSignedIn()) {
                    mSignInState = SIGN_IN_STATE_SHOW_ACHIEVEMENT;
                    sInstance.mHelper.beginUserInitiatedSignIn(false);
                }
                else {
                    try {
                        sInstance.mHelper.showAchievements();
                    }
                    catch (Exception ex) {}
                }
            }
        });
    }

    public static void unlockAchievement(final Activity activity, final int achIdx)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Unlocks are dropped, not queued, while signed out.
                if (!isSignedIn()) return;
                String achievementId = Achievements.getString(achIdx, activity.getResources());
                // Indexes that map to an empty id are skipped.
                if (!achievementId.isEmpty()) {
                    try {
                        sInstance.mHelper.unlockAchievement(achievementId);
                    }
                    catch (Exception ex) {}
                }
            }
        });
    }

    public static void unlockAchievements(final Activity activity, final int[] achIdxs)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!isSignedIn()) return;
                // Each id is unlocked on its own, so an exception for one does not stop the rest.
                for (int achIdx : achIdxs) {
                    String achievementId = Achievements.getString(achIdx, activity.getResources());
                    if (!achievementId.isEmpty()) {
                        try {
                            sInstance.mHelper.unlockAchievement(achievementId);
                        }
                        catch (Exception ex) {}
                    }
                }
            }
        });
    }

    public static String getPlayerId()
    {
        return sInstance.mHelper.getPlayerId();
    }

    public static String getPlayerName()
    {
        return sInstance.mHelper.getPlayerName();
    }
}
