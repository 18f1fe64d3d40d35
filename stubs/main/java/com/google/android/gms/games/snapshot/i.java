// Stand-in for com.google.android.gms.games.snapshot.i, the obfuscated
// Snapshots.CommitSnapshotResult (Google Play Games saved games, not served by any registry): a()
// the status.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.Status;

public final class i {
	private final Status status;

	i(Status status) {
		this.status = status;
	}

	public Status a() {
		return status;
	}
}
