// Stand-in for com.google.android.gms.games.snapshot.d, the obfuscated
// SnapshotMetadataChange (Google Play Games saved games, not served by any registry): what a
// commit writes besides the bytes.
package com.google.android.gms.games.snapshot;

public final class d {
	final String description;
	final long modified;

	d(String description, long modified) {
		this.description = description;
		this.modified = modified;
	}
}
