/*
 * Implements Api.b for this package. Its a() returns 2. The factory method turns the caller's f
 * options into a plus.internal.h object and wraps that, with the connection listeners, in a
 * plus.internal.g client.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.jg;
import com.google.android.gms.plus.internal.PlusCommonExtras;

final class e implements Api.b {
    @Override
    public int a() {
        return 2;
    }

    @Override
    public Api.a a(Context context, Looper looper, jg clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        f plusOptions = (f) options;
        // A null options object is replaced by a new f, whose set b starts empty. As a result,
        // toArray below never sees null and yields an empty array when no entries were added.
        f resolvedOptions = plusOptions == null ? new f((byte) 0) : plusOptions;
        // The app's package name fills both package arguments. The second string array is always
        // empty.
        return new com.google.android.gms.plus.internal.g(context, looper, connectionCallbacks, connectionFailedListener,
                new com.google.android.gms.plus.internal.h(clientSettings.a.b(), clientSettings.a(),
                        resolvedOptions.b.toArray(new String[0]), new String[0],
                        context.getPackageName(), context.getPackageName(), new PlusCommonExtras()));
    }
}
