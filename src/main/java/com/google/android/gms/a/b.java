/*
 * Implements Api.b for the Api built in class a. Its a() returns Integer.MAX_VALUE, and its
 * factory method builds a dp client.
 */
package com.google.android.gms.a;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.dp;
import com.google.android.gms.internal.jg;

final class b implements Api.b {
    @Override
    public int a() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Api.a a(Context context, Looper looper, jg clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The dp client gets the context, looper and both listeners, plus two values read from
        // clientSettings.a. The collection from e() is copied into a String array.
        return new dp(context, looper, connectionCallbacks, connectionFailedListener, clientSettings.a.b(), (String[]) clientSettings.a.e().toArray(new String[0]));
    }
}
