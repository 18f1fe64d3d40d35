/*
 * Creates one Api object at class load. The static block builds the key a, the builder d (an
 * instance of the class b shown here) and the scope b, and combines them into the public field c.
 */
package com.google.android.gms.a;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

@Deprecated
public final class a {
    static final Api.c a;
    public static final Api c;
    private static final Api.b d;
    public static final Scope b;

    static {
        a = new Api.c();
        d = new b();
        b = new Scope("https://www.googleapis.com/auth/appstate");
        // This runs last because the Api constructor takes d, a and b, which must already be
        // assigned.
        c = new Api(d, a, b);
    }
}
