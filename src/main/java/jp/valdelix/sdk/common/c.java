/*
 * Base for operations that keep a string and a client. a(Status) builds its result as a d made
 * from this operation and the given status.
 */
package jp.valdelix.sdk.common;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

abstract class c extends com.google.android.gms.games.f {
    private final String b;

    public c(String str, GoogleApiClient googleApiClient) {
        super(googleApiClient);
        this.b = str;
    }

    /**
     * The result always wraps this operation together with the status it receives.
     */
    @Override
    public final Result a(Status status) {
        return new d(this, status);
    }
}
