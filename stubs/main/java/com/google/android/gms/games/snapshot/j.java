// Stand-in for com.google.android.gms.games.snapshot.j, the obfuscated
// Snapshots.OpenSnapshotResult (Google Play Games saved games, not served by any registry): a() the
// status, c() the opened snapshot.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.Status;

public final class j {
	private final Status status;
	private final Snapshot snapshot;

	j(Status status, Snapshot snapshot) {
		this.status = status;
		this.snapshot = snapshot;
	}

	public Status a() {
		return status;
	}

	public Snapshot c() {
		return snapshot;
	}
}
