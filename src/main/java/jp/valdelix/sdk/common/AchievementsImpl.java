/*
 * Implements the two a methods of com.google.android.gms.games.achievement.b by delegating. One
 * returns the Intent from g() on c.a(client); the other builds a b from itself, the id and the
 * client, and passes it to the client's a.
 */
package jp.valdelix.sdk.common;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AchievementsImpl implements com.google.android.gms.games.achievement.b {
    @Override
    public Intent a(GoogleApiClient googleApiClient) {
        return com.google.android.gms.games.c.a(googleApiClient).g();
    }

    @Override
    public void a(GoogleApiClient googleApiClient, String str) {
        // The id is passed twice: once to the base operation and once to be kept by b for the
        // client call.
        googleApiClient.a(new b(this, str, googleApiClient, str));
    }
}
