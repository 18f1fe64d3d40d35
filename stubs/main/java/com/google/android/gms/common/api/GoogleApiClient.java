// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services). The served
// play-services-base holds it, but the Play Games API that the client connects to is not served,
// and the served Play services classes carry the real names where the app calls the obfuscated
// ones. Connecting signs in the local player named by the app's string resource
// "games_local_player" (res/values/games.xml): with a name the connection succeeds, without one it
// fails with SIGN_IN_REQUIRED. As with the real client, the result is posted to the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failedListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			this.failedListener = listener;
			return this;
		}

		/**
		 * No API has to be added here; the Play services builder throws in build() unless addApi
		 * was called.
		 */
		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting;
	private String playerName;

	private GoogleApiClient(Builder builder) {
		context = builder.context.getApplicationContext();
		callbacks = builder.callbacks;
		failedListener = builder.failedListener;
	}

	public void connect() {
		if (connecting || playerName != null) {
			return;
		}
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return; // disconnected meanwhile
				}
				connecting = false;
				int id = context.getResources().getIdentifier("games_local_player", "string", context.getPackageName());
				String name = id == 0 ? "" : context.getString(id);
				if (name.isEmpty()) {
					if (failedListener != null) {
						// The result carries no resolution to start, unlike a Play services
						// sign-in failure, which the app can resolve through the sign-in screen.
						failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
					}
					return;
				}
				playerName = name;
				if (callbacks != null) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		playerName = null;
	}

	public boolean isConnected() {
		return playerName != null;
	}

	public Context getContext() {
		return context;
	}

	/** Stand-in only: the signed-in local player's name, null while not connected. */
	public String getPlayerName() {
		return playerName;
	}
}
