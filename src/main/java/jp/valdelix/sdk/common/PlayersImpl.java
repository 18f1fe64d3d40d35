/*
 * Implements the games interface q: a(client) passes the client to
 * com.google.android.gms.games.c.a and returns the Player given by f() on that result.
 */
package jp.valdelix.sdk.common;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;

public final class PlayersImpl implements com.google.android.gms.games.q {
    @Override
    public Player a(GoogleApiClient googleApiClient) {
        // This delegates directly and does no null check on googleApiClient.
        return com.google.android.gms.games.c.a(googleApiClient).f();
    }
}
