/*
 * Options holder with a null string a and an empty HashSet b. The byte constructor only forwards
 * to the private one and ignores its marker.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

import java.util.HashSet;
import java.util.Set;

public final class f implements Api.ApiOptions.Optional {
    final String a;
    final Set<String> b;

    private f() {
        this.a = null;
        this.b = new HashSet<>();
    }

    f(byte marker) {
        this();
    }
}
