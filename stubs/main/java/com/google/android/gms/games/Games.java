// Stand-in for com.google.android.gms.games.Games (Google Play Games services, not served by any
// registry): the entry points the app calls. Achievements and saved games are kept on the device
// by the stand-in, per local player.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
	public static final Achievements Achievements = new Achievements();
	public static final Players Players = new Players();
	public static final Snapshots Snapshots = new Snapshots();

	private Games() {
	}
}
