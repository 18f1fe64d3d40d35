// Stand-in for com.google.android.gms.games.snapshot.Snapshot (Google Play Games saved games, not
// served by any registry): b() is the obfuscated getMetadata, c() getSnapshotContents.
package com.google.android.gms.games.snapshot;

public final class Snapshot {
	private final SnapshotMetadata metadata;
	private final SnapshotContents contents;

	Snapshot(SnapshotMetadata metadata, SnapshotContents contents) {
		this.metadata = metadata;
		this.contents = contents;
	}

	public SnapshotMetadata b() {
		return metadata;
	}

	public SnapshotContents c() {
		return contents;
	}
}
