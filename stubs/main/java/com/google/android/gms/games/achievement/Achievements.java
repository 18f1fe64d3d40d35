// Stand-in for com.google.android.gms.games.achievement.Achievements (Google Play Games services,
// not served by any registry): a(client, id) is the obfuscated unlock. Unlocked ids are kept on the
// device in the shared preferences "games_achievements", one string set per player id.
package com.google.android.gms.games.achievement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.HashSet;
import java.util.Set;

public final class Achievements {
	public static final String ACTION_VIEW = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

	/** The Play Games achievements screen for the signed-in player. */
	public Intent getAchievementsIntent(GoogleApiClient client) {
		String playerId = playerId(client);
		return new Intent(ACTION_VIEW).setPackage("com.google.android.gms")
				.putExtra("com.google.android.gms.games.GAME_PACKAGE_NAME", client.getContext().getPackageName())
				.putExtra("com.google.android.gms.games.PLAYER_ID", playerId);
	}

	public void a(GoogleApiClient client, String id) {
		String playerId = playerId(client);
		SharedPreferences prefs = client.getContext().getSharedPreferences("games_achievements", Context.MODE_PRIVATE);
		synchronized (Achievements.class) {
			Set<String> unlocked = new HashSet<String>(prefs.getStringSet(playerId, new HashSet<String>()));
			// Any id is stored, with no check that the game defines it, while the Play Games
			// service rejects unknown achievement ids.
			if (unlocked.add(id)) {
				prefs.edit().putStringSet(playerId, unlocked).commit();
			}
		}
	}

	private static String playerId(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		return Games.Players.getCurrentPlayer(client).d_();
	}
}
