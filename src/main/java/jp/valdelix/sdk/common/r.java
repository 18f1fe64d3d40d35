package jp.valdelix.sdk.common;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

final class r extends v {
    final SnapshotsImpl d;
    final String b;
    final boolean c;

    r(SnapshotsImpl snapshotsImpl, GoogleApiClient googleApiClient, String str) {
        super(googleApiClient, (byte) 0);
        this.d = snapshotsImpl;
        this.b = str;
        this.c = true;
    }

    @Override
    protected final void b(Api.a client) {
        ((com.google.android.gms.games.internal.c) client).a(this, this.b, this.c);
    }
}
