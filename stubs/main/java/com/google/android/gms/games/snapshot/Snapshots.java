// Stand-in for com.google.android.gms.games.snapshot.Snapshots (Google Play Games saved games, not
// served by any registry). a(client, name) is the obfuscated open, a(client, snapshot, change) the
// commit. Saved games are kept on the device: files/games_snapshots/<player id>/<name>.data holds
// the bytes, <name>.desc the description and the time of the change. Without a signed-in player,
// both give a result whose status fails, as does a read or write error.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class Snapshots {
	/** Opens the saved game called name, a new empty one when there is none yet. */
	public PendingResult<j> a(GoogleApiClient client, String name) {
		if (!client.isConnected()) {
			return new PendingResult<j>(new j(new Status(Status.SIGN_IN_REQUIRED), null));
		}
		File dir = dir(client);
		// Any name is used as given, while Play Games rejects names outside its short set of
		// allowed characters.
		File data = new File(dir, name + ".data");
		File desc = new File(dir, name + ".desc");
		try {
			SnapshotMetadata metadata = new SnapshotMetadata(name);
			SnapshotContents contents = new SnapshotContents();
			if (data.exists()) {
				contents.a(Files.readAllBytes(data.toPath()));
			}
			if (desc.exists()) {
				String[] lines = new String(Files.readAllBytes(desc.toPath()), StandardCharsets.UTF_8).split("\n", 2);
				metadata.description = lines[0];
				metadata.lastModified = Long.parseLong(lines[1].trim());
			}
			return new PendingResult<j>(new j(new Status(Status.SUCCESS), new Snapshot(metadata, contents)));
		} catch (IOException | RuntimeException e) {
			return new PendingResult<j>(new j(new Status(Status.INTERNAL_ERROR), null));
		}
	}

	/** Writes the snapshot's contents and the metadata change. */
	public PendingResult<i> a(GoogleApiClient client, Snapshot snapshot, d change) {
		if (!client.isConnected()) {
			return new PendingResult<i>(new i(new Status(Status.SIGN_IN_REQUIRED)));
		}
		File dir = dir(client);
		String name = snapshot.b().name;
		try {
			Files.createDirectories(dir.toPath());
			// No conflict is ever reported: each commit overwrites both files, where Play Games
			// reports conflicting saves when the snapshot is opened.
			Files.write(new File(dir, name + ".data").toPath(), snapshot.c().bytes);
			Files.write(new File(dir, name + ".desc").toPath(),
					(change.description + "\n" + change.modified).getBytes(StandardCharsets.UTF_8));
			return new PendingResult<i>(new i(new Status(Status.SUCCESS)));
		} catch (IOException e) {
			return new PendingResult<i>(new i(new Status(Status.INTERNAL_ERROR)));
		}
	}

	private static File dir(GoogleApiClient client) {
		return new File(client.getContext().getFilesDir(), "games_snapshots/" + Games.Players.getCurrentPlayer(client).d_());
	}
}
