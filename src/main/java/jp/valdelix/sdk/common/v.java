/*
 * Base operation whose a(Status) returns a w holding this operation and the status.
 */
package jp.valdelix.sdk.common;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

abstract class v extends com.google.android.gms.games.f {
    private v(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    /**
     * The marker value is ignored; the constructor only forwards to the private one.
     */
    v(GoogleApiClient googleApiClient, byte marker) {
        this(googleApiClient);
    }

    @Override
    public final Result a(Status status) {
        return new w(this, status);
    }
}
