// Stand-in for com.google.android.gms.games.Players (Google Play Games services, not served by any
// registry): the signed-in player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {
	/** The signed-in player, null while the client is not connected. */
	public Player getCurrentPlayer(GoogleApiClient client) {
		if (!client.isConnected()) {
			return null;
		}
		return new Player(client.getContext(), client.getPlayerName());
	}
}
