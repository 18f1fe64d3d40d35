// Stand-in for com.google.android.gms.games.snapshot.SnapshotContents (Google Play Games saved
// games, not served by any registry): a(byte[]) is the obfuscated writeBytes; the bytes are
// written to the device when the snapshot is committed.
package com.google.android.gms.games.snapshot;

public final class SnapshotContents {
	byte[] bytes = new byte[0];

	public boolean a(byte[] content) {
		bytes = content.clone();
		return true;
	}
}
