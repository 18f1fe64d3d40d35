/*
 * Result that pairs an operation with its status.
 */
package jp.valdelix.sdk.common;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;

final class w implements com.google.android.gms.games.snapshot.j {
    final v b;
    final Status a;

    w(v operation, Status status) {
        this.b = operation;
        this.a = status;
    }

    @Override
    public final Status a() {
        return this.a;
    }

    /**
     * Always returns null, so a result built this way never carries a Snapshot.
     */
    @Override
    public final Snapshot c() {
        return null;
    }
}
