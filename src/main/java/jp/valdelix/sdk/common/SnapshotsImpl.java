/*
 * Implements the snapshot interface h. Each call wraps this object, the client and the call's
 * arguments in an s or r object and returns whatever the client's a method gives back for it. No
 * other work is done here.
 */
package jp.valdelix.sdk.common;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.snapshot.Snapshot;

public final class SnapshotsImpl implements com.google.android.gms.games.snapshot.h {
    @Override
    public PendingResult a(GoogleApiClient googleApiClient, Snapshot snapshot, com.google.android.gms.games.snapshot.d description) {
        // Both methods return the pending result from googleApiClient.a. The client call itself is
        // made in s.b(client) or r.b(client).
        return googleApiClient.a(new s(this, googleApiClient, snapshot, description));
    }

    @Override
    public PendingResult a(GoogleApiClient googleApiClient, String str) {
        return googleApiClient.a(new r(this, googleApiClient, str));
    }
}
