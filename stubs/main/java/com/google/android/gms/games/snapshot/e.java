// Stand-in for com.google.android.gms.games.snapshot.e, the obfuscated
// SnapshotMetadataChange.Builder (Google Play Games saved games, not served by any registry):
// a(SnapshotMetadata) starts from a snapshot's metadata, a(String) sets the description, a() sets
// the time of the change to now, b() builds the change (d).
package com.google.android.gms.games.snapshot;

public final class e {
	private String description;
	private long modified;

	public e a(SnapshotMetadata metadata) {
		description = metadata.description;
		modified = metadata.lastModified;
		return this;
	}

	public e a(String description) {
		this.description = description;
		return this;
	}

	public e a() {
		modified = System.currentTimeMillis();
		return this;
	}

	public d b() {
		return new d(description, modified);
	}
}
