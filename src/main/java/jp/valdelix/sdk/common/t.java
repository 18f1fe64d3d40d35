/*
 * Base operation whose a(Status) returns a u built from this operation and the status.
 */
package jp.valdelix.sdk.common;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

abstract class t extends com.google.android.gms.games.f {
    private t(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * The marker is ignored. This constructor exists only so classes in this package can reach the
     * private one, as s does.
     */
    t(GoogleApiClient googleApiClient, byte marker) {
        this(googleApiClient);
    }

    @Override
    public final Result a(Status status) {
        return new u(this, status);
    }
}
