/*
 * Sends GET and POST requests in the background through one HttpClient per instance. The client is
 * shared by a cached thread pool and uses a thread-safe connection manager. Each call builds a
 * request and wraps it in a RequestTask with the SDK type's SharedPreferences, which hold the
 * cookies. It then submits the task, and the task reports through the given ResponseCallback.
 * Timeouts come from AppInfo when the instance is created through create.
 */
package jp.valdelix.sdk.common.http;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.cache.CommonUtils;
import jp.valdelix.sdk.common.cache.Logger;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public final class HttpRequester {

	private DefaultHttpClient client;
	private SharedPreferences prefs;
	private ThreadPoolExecutor executor;

	/**
	 * Each call builds a new client, connection manager and thread pool. Timeouts are read once
	 * here, in milliseconds as HttpConnectionParams expects.
	 */
	public static HttpRequester create(SdkType type) {

		int ctimeout = AppInfo.getConnectionTimeout();
		int rtimeout = AppInfo.getReadTimeout();
		SharedPreferences prefs = CommonUtils.getPreferences(type);
		AppInfo.isCheatAllowed();

		return new HttpRequester(ctimeout, rtimeout, prefs);
	}

	/**
	 * Returns null when building the scheme throws; the exception is only logged.
	 */
	private static Scheme createHttpsScheme() {
		Scheme sch = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = SSLSocketFactory
					.getSocketFactory();
			sch = new Scheme("https", sf, 443);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return sch;
	}

	/**
	 * Registers http on port 80 and https on port 443. The user agent is the platform's http.agent
	 * property, and socket buffers are 4096 bytes.
	 */
	private HttpRequester(int ctimeout, int rtimeout, SharedPreferences prefs) {
		this.prefs = prefs;

		SchemeRegistry supportedSchemes = new SchemeRegistry();
		supportedSchemes.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		supportedSchemes.register(createHttpsScheme());

		// params
		HttpParams params = new BasicHttpParams();
		params.setParameter(CoreProtocolPNames.USER_AGENT,
				System.getProperty("http.agent"));
		HttpConnectionParams.setConnectionTimeout(params, ctimeout);
		HttpConnectionParams.setSoTimeout(params, rtimeout);
		HttpConnectionParams.setSocketBufferSize(params, 4096);

		// threading
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				supportedSchemes);

		// Create an HttpClient with the ThreadSafeClientConnManager.
		// This connection manager must be used if more than one thread will
		// be using the HttpClient.
		client = new DefaultHttpClient(cm, params);

		// A cached pool creates threads as needed and reuses idle ones, so concurrent requests are
		// not capped here.
		executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
	}

	public final void get(String url, List params, ResponseCallback callback) {
		getInternal(url, params, true, callback, false);
	}

	/**
	 * isBinary chooses between byte delivery through postBytes and text delivery through onText in
	 * RequestTask.run.
	 */
	public final void getInternal(String url, List params, boolean commonParams,
			ResponseCallback callback, boolean isBinary) {
		// The literal string "null" is treated like an empty URL. Both return without calling the
		// callback at all.
		if (TextUtils.isEmpty(url) || url.equals("null")) {
			return;
		}
		

		StringBuilder sb = RequestParams.appendParams(url, commonParams, params);
		Logger.log(sb.toString());

		HttpGet get = new HttpGet(new String(sb));

		// BASIC認証
		UsernamePasswordCredentials defaultCreds = new UsernamePasswordCredentials(
				"YOUR_USERNAME", "YOUR_PASSWORD");

		// Credentials are set on the shared client's provider, scoped to this request's host and
		// port. They stay there for later requests to the same scope.
		AuthScope as = new AuthScope(get.getURI().getHost(), get.getURI()
				.getPort());

		client.getCredentialsProvider().setCredentials(as, defaultCreds);
		// Cookies stored for the host are loaded into the client while RequestTask is constructed,
		// on this calling thread and before submission.
		executor.submit(new RequestTask(prefs, client, get, callback, isBinary));
	}

	/**
	 * Unlike GET, an empty URL alone ends the call, and no common user-agent parameters are added.
	 */
	public final void post(String url, List params, ResponseCallback callback) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		HttpPost post = new HttpPost(url);

		if (params == null) {
			params = new ArrayList();
		}
		
		// These entries are appended to the list passed in, so a caller's list grows by two each
		// call.
		params.add(new BasicNameValuePair("cr", "0"));
		params.add(new BasicNameValuePair("format", "json"));

		// If encoding fails, the request is still submitted, without a body.
		try {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		} catch (Exception e) {
			Logger.logException(e);
		}

		Logger.log(url); 
		
		// Every element must be a BasicNameValuePair, or this cast throws.
		for(Object param: params) {
            BasicNameValuePair bnvp = (BasicNameValuePair)param;
            Logger.log(bnvp.getName() + " => " + bnvp.getValue());
          }

		executor.submit(new RequestTask(prefs, client, post, callback));
	}

}
