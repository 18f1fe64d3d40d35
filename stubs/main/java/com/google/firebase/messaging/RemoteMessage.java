// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging).
// firebase-messaging 20.0.1 is served but not taken: it brings play-services-basement, whose
// com.google.android.gms.common classes would take the place of the stand-ins that the app calls by
// their obfuscated names. getData() is the message's data, the string extras other than the
// sender, the message type, the collapse key and the google./gcm. keys.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
	private final Map<String, String> data = new HashMap<String, String>();

	public RemoteMessage(Bundle extras) {
		if (extras == null) {
			return;
		}
		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			if (value instanceof String && !key.equals("from") && !key.equals("message_type")
					&& !key.equals("collapse_key") && !key.startsWith("google.") && !key.startsWith("gcm.")) {
				data.put(key, (String) value);
			}
		}
	}

	public Map<String, String> getData() {
		return data;
	}
}
