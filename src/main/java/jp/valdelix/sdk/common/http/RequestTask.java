/*
 * Runs one HTTP request on a pool thread and hands the result to a ResponseCallback. Bytes go
 * through postBytes; text goes through onText after the client's cookies are saved. Failures go
 * through onError. Cookies are kept in SharedPreferences as encrypted JSON keyed by host, loaded
 * into the client when the task is built and written back after a text response.
 */
package jp.valdelix.sdk.common.http;

import android.content.SharedPreferences;

import java.util.List;

import jp.valdelix.sdk.common.util.CryptoUtils;
import jp.valdelix.sdk.common.cache.Logger;

import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestTask implements Runnable {

	private DefaultHttpClient client;
	/**
	 * Package-visible so the response handlers can put the URI into their messages.
	 */
	HttpUriRequest request;
	private ResponseCallback callback;
	private SharedPreferences prefs;
	/**
	 * True sends the body through BytesResponseHandler and postBytes and skips saving cookies.
	 */
	private boolean binary;

	public RequestTask(SharedPreferences prefs, DefaultHttpClient client,
			HttpUriRequest request, ResponseCallback callback) {
		this.client = client;
		this.request = request;
		this.callback = callback;
		this.prefs = prefs;
		binary = false;
		// Runs on the constructing thread, so stored cookies are in the client before the task is
		// submitted.
		restoreCookies(this.client, this.request.getURI().getHost());
	}

	public RequestTask(SharedPreferences prefs, DefaultHttpClient client,
			HttpUriRequest request, ResponseCallback callback, boolean binary) {
		this.client = client;
		this.request = request;
		this.callback = callback;
		this.prefs = prefs;
		this.binary = binary;
		restoreCookies(this.client, this.request.getURI().getHost());
	}

	/**
	 * Builds a "name=value;" string from the stored array for host. For example ["a=1","b=2"]
	 * gives "a=1;b=2;". It returns "" when prefs are null, nothing is stored, the host is absent
	 * or the JSON does not parse.
	 */
	public static String loadCookies(SharedPreferences prefs, String host) {
		if (prefs == null) {
			return "";
		}
		String cookies = "";
		// Both the preference key and the stored value are encrypted with the same key string, so
		// saveCookies must use the identical key and name.
		String json = prefs.getString(
				CryptoUtils.encrypt("YOUR_COOKIE_KEY", "cookie"),
				null);
		if (json != null) {
			json = CryptoUtils.decrypt("YOUR_COOKIE_KEY", json);
		}

		if (json != null) {
			try {
				JSONObject root = new JSONObject(json);
				if (!root.isNull(host)) {
					JSONArray ja = root.getJSONArray(host);
					// Each entry gets a trailing ";", which restoreCookies splits on.
					for (int i = 0; i < ja.length(); i++)
						cookies += ja.getString(i) + ";";
				}
			} catch (JSONException e) {
				Logger.logException(e);
			}
		}

		return cookies;
	}

	/**
	 * Writes every cookie in the client's store as "name=value" under the current request's host.
	 * The write replaces the whole stored JSON object.
	 */
	private synchronized void saveCookies() {
		CookieStore cookieStore = client.getCookieStore();
		if (cookieStore == null) {
			return;
		}
		List<Cookie> cookies = cookieStore.getCookies();
		JSONArray ja = new JSONArray();

		if (!cookies.isEmpty()) {
			for (int i = 0; i < cookies.size(); i++) {
				Cookie cookie = cookies.get(i);
				// Only name and value are kept; domain, path and expiry are dropped and rebuilt on
				// restore.
				ja.put(cookie.getName() + "=" + cookie.getValue());
			}
		}

		JSONObject root = new JSONObject();
		try {
			// The host becomes the JSON key that loadCookies looks up.
			root.put(request.getURI().getHost(), ja);
		} catch (JSONException e) {
			Logger.logException(e);
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(CryptoUtils.encrypt("YOUR_COOKIE_KEY", "cookie"),
				CryptoUtils.encrypt("YOUR_COOKIE_KEY", root.toString()));
		editor.commit();
	}

	/**
	 * Loaded cookies are added to the client's existing store, each scoped to host with path "/".
	 */
	private synchronized void restoreCookies(DefaultHttpClient client,
			String host) {
		CookieStore cookieStore = client.getCookieStore();

		String cookies = loadCookies(prefs, host);

		// String.split drops the trailing empty piece, so "a=1;b=2;" gives two entries.
		String[] cookieLetters = cookies.split(";");
		for (int i = 0; i < cookieLetters.length; i++) {
			// Entries of at most two characters, such as "a=", are skipped.
			if (cookieLetters[i].length() <= 2)
				continue;
			// limit 2 keeps empty values and values containing '='
			String[] nameValue = cookieLetters[i].split("=", 2);
			String name = nameValue[0].trim();
			String value = nameValue[1].trim();
			BasicClientCookie cookie = new BasicClientCookie(name, value);
			cookie.setDomain(host);
			cookie.setPath("/");
			cookieStore.addCookie(cookie);
		}
		this.client.setCookieStore(cookieStore);
	}

	@Override
	public final void run() {
		try {
			// Response handlers turn a non-200 status into an exception, so only successful bodies
			// reach the callback.
			if (binary) {
				byte[] bytes = (byte[]) client.execute(request,
						new BytesResponseHandler(this));
				callback.postBytes(bytes);
			} else {
				String text = (String) client.execute(request,
						new StringResponseHandler(this));
				// Cookies are saved before the callback runs, so requests the callback starts from
				// the same preferences can see them.
				saveCookies();
				callback.onText(text);
			}
		} catch (Exception e) {
			Logger.logException(e);
			// Errors from execute, a handler, saving cookies or the callback itself all arrive
			// here.
			callback.onError(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

}
