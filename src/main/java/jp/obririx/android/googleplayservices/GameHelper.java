/*
 * Keeps one GoogleApiClient for Play Games, built in setup, and drives its connection from the
 * activity's lifecycle. onStart and onResume connect when mConnectOnStart holds and the client is
 * not connected, while onStop always disconnects. mConnectOnStart is the shared switch: a user
 * sign-in sets it, and signOut, a failed connection or a reconnect-required result from the
 * achievements screen clear it. Connection results arrive at onConnected or onConnectionFailed,
 * which pass them on to the listener. setup must come before every other call that touches the
 * client.
 */
package jp.obririx.android.googleplayservices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;

/**
 * Signs the player in to Play Games through a GoogleApiClient and keeps that client for the
 * achievement and cloud save calls. Every sign-in result goes to the GameHelperListener given to
 * setup. Call setup before onStart.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{
    public interface GameHelperListener
    {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /** Client flag for the Games API. */
    public static final int CLIENT_GAMES = 0x01;

    /**
     * Request code of the achievements screen; NativeLibLoader.signInRequestCode has the same
     * value, so the screen's result comes back to onActivityResult under it.
     */
    public static final int RC_ACHIEVEMENTS = 1001;

    private static final String TAG = "GameHelper";

    /**
     * Replaced on each onStart; it starts the achievements screen and owns the error dialog.
     */
    private Activity mActivity;
    private final int mRequestedClients;
    private GoogleApiClient mGoogleApiClient;
    private GameHelperListener mListener;

    /** Connect in onStart; set by a user sign-in, cleared by a sign-out or a failed sign-in. */
    private boolean mConnectOnStart = true;
    /** Whether a failure of the sign-in under way shows the error dialog. */
    private boolean mShowErrorDialog = false;
    private boolean mDebugLog = false;

    public GameHelper(Activity activity)
    {
        this(activity, CLIENT_GAMES);
    }

    public GameHelper(Activity activity, int clientFlags)
    {
        mActivity = activity;
        mRequestedClients = clientFlags;
    }

    public void enableDebugLog(boolean enabled)
    {
        mDebugLog = enabled;
    }

    public void setConnectOnStart(boolean connectOnStart)
    {
        mConnectOnStart = connectOnStart;
    }

    /**
     * Builds the client with this object as both its connection and its failure callback. onStart,
     * onStop, onResume and the achievement calls use mGoogleApiClient without a null check, so
     * this must run first.
     */
    public void setup(GameHelperListener listener)
    {
        mListener = listener;
        debugLog("setup, clients " + mRequestedClients);
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Records the caller's activity, then connects only when connect-on-start holds and the client
     * is not already connected. The outcome arrives later at onConnected or onConnectionFailed.
     */
    public void onStart(Activity activity)
    {
        mActivity = activity;
        if (mConnectOnStart && !isSignedIn()) {
            debugLog("onStart: connecting");
            mGoogleApiClient.connect();
        }
    }

    /**
     * Disconnects whatever mConnectOnStart is; the next onStart reconnects only if it still holds.
     */
    public void onStop()
    {
        debugLog("onStop: disconnecting");
        mGoogleApiClient.disconnect();
    }

    /** Reconnects a client that was dropped while connect-on-start holds. */
    public void onResume()
    {
        if (mConnectOnStart && !isSignedIn()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Only results under RC_ACHIEVEMENTS are examined; all others return without effect.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != RC_ACHIEVEMENTS) {
            return;
        }
        debugLog("onActivityResult: result " + resultCode);
        // The player signed out inside the Play Games screen.
        if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
            // Clearing the flag keeps onStart and onResume from reconnecting a player who signed
            // out.
            mConnectOnStart = false;
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Starts a sign-in asked for by the user; an already signed-in player is reported at once.
     * With showErrorDialog, a failure also shows the Play services error dialog.
     */
    public void beginUserInitiatedSignIn(boolean showErrorDialog)
    {
        // Set before the signed-in check, so that even an immediate success leaves later starts
        // reconnecting.
        mConnectOnStart = true;
        if (isSignedIn()) {
            mListener.onSignInSucceeded();
            return;
        }
        // Read by onConnectionFailed; both onConnected and onConnectionFailed reset it, so it
        // applies only to this attempt.
        mShowErrorDialog = showErrorDialog;
        mGoogleApiClient.connect();
    }

    public void signOut()
    {
        debugLog("signOut");
        // Cleared before disconnecting so that onStart and onResume do not connect again until the
        // user signs in.
        mConnectOnStart = false;
        mGoogleApiClient.disconnect();
    }

    public boolean isSignedIn()
    {
        // False before setup, while the client does not exist yet.
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public GoogleApiClient getApiClient()
    {
        return mGoogleApiClient;
    }

    /**
     * The screen's result reaches onActivityResult under RC_ACHIEVEMENTS once the activity
     * forwards it.
     */
    public void showAchievements()
    {
        mActivity.startActivityForResult(
                Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_ACHIEVEMENTS);
    }

    public void unlockAchievement(String achievementId)
    {
        Games.Achievements.a(mGoogleApiClient, achievementId);
    }

    /** Null while signed out. */
    public String getPlayerId()
    {
        Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
        return player != null ? player.d_() : null;
    }

    /** Null while signed out. */
    public String getPlayerName()
    {
        Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
        return player != null ? player.c() : null;
    }

    @Override
    public void onConnected(Bundle connectionHint)
    {
        debugLog("onConnected");
        // Reset so that a later failure the user did not start shows no dialog.
        mShowErrorDialog = false;
        mListener.onSignInSucceeded();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        debugLog("onConnectionFailed: " + result.getErrorCode());
        // A failed sign-in is not retried on the next start; the user has to sign in again.
        mConnectOnStart = false;
        // The flag is cleared before showing, so one user sign-in shows the dialog at most once.
        if (mShowErrorDialog) {
            mShowErrorDialog = false;
            GooglePlayServicesUtil.a(result.getErrorCode(), mActivity).show();
        }
        mListener.onSignInFailed();
    }

    /**
     * Writes under TAG only after enableDebugLog(true).
     */
    private void debugLog(String message)
    {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
