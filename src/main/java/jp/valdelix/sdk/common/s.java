/*
 * Operation that holds a Snapshot and a description. b casts the client to games.internal.c and
 * passes itself, the snapshot and the description to its a method.
 */
package jp.valdelix.sdk.common;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.snapshot.Snapshot;

final class s extends t {
    final SnapshotsImpl d;
    final Snapshot b;
    final com.google.android.gms.games.snapshot.d c;

    s(SnapshotsImpl snapshotsImpl, GoogleApiClient googleApiClient, Snapshot snapshot, com.google.android.gms.games.snapshot.d description) {
        // The byte argument only selects t's package-visible constructor, because the one-argument
        // constructor is private.
        super(googleApiClient, (byte) 0);
        this.d = snapshotsImpl;
        this.b = snapshot;
        this.c = description;
    }

    /**
     * The cast throws ClassCastException if the client is not a games.internal.c.
     */
    @Override
    protected final void b(Api.a client) {
        ((com.google.android.gms.games.internal.c) client).a(this, this.b, this.c);
    }
}
