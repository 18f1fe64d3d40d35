// Stand-in for com.google.android.gms.games.Player (Google Play Games services, not served by any
// registry): d_() is the obfuscated getPlayerId, c() getDisplayName. The local player's id is
// derived from the app and the player's name, so it stays the same across runs.
package com.google.android.gms.games;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Player {
	private final String id;
	private final String name;

	Player(Context context, String name) {
		this.name = name;
		this.id = "g" + Long.toHexString(UUID.nameUUIDFromBytes(
				(context.getPackageName() + "/" + name).getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() >>> 1);
	}

	public String d_() {
		return id;
	}

	public String c() {
		return name;
	}
}
