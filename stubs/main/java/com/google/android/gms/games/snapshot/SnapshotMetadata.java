// Stand-in for com.google.android.gms.games.snapshot.SnapshotMetadata (Google Play Games saved
// games, not served by any registry): the saved game's name, description and time of change.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
	final String name;
	String description = "";
	long lastModified;

	SnapshotMetadata(String name) {
		this.name = name;
	}
}
