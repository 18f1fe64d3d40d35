/*
 * Coordinates checking and starting a session for one SDK type. startSession chains a LoginGate,
 * then CheckCallback, then StartCallback around the caller's listener. The gate waits on a queue
 * shared by all instances, then runs checkLogin. A check result other than true leads to login,
 * which queues a LoginRequest on the same queue. A static busy flag is read by the gate to report
 * when it is not ready.
 */
package jp.valdelix.sdk.common.http;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.ValdelixMutex;
import jp.valdelix.sdk.common.AnalysisCode;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.cache.CommonUtils;
import jp.valdelix.sdk.common.util.CryptoUtils;
import jp.valdelix.sdk.common.cache.Logger;

import org.apache.http.message.BasicNameValuePair;

public final class SessionManager {

	/**
	 * Selects the check URL and the reward rules, and is the key used for the logged-in flag in
	 * AppInfo.
	 */
	SdkType type;

	public SessionManager(SdkType type) {
		this.type = type;
	}
	
	/**
	 * Static, so session work for every SDK type and instance waits on the same queue.
	 */
	private static SessionQueue sessionQueue = new SessionQueue();
	/**
	 * Static and package-visible; LoginGate reports not ready while it is true.
	 */
	static boolean sessionBusy = false;
	
	
	


	/**
	 * Builds login parameters: udid first, then user_id and rturl when non-null, a signature for
	 * SDK_REWARD only, and encoded common parameters last.
	 */
	public static List buildParams(SdkType type, String udid, String userId, String rturl) {
		List parameters = new ArrayList();
		parameters.add(new BasicNameValuePair("udid", udid));
		if (userId != null) {
			parameters.add(new BasicNameValuePair("user_id", userId));
		}
		if (rturl != null) {
			parameters.add(new BasicNameValuePair("rturl", rturl));
		}
		// The signed set is the encoded common parameters plus udid and user_id; rturl is not
		// signed.
		if (type == SdkType.SDK_REWARD) {
			// A new list, so sorting does not reorder the parameters actually sent.
			ArrayList signParams = new ArrayList(RequestParams.buildCommonParams(true));
			signParams.add(new BasicNameValuePair("udid", udid));
			signParams.add(new BasicNameValuePair("user_id", userId));

			String lsk = CryptoUtils.decryptHex("YOUR_SIGNING_KEY",
					"416A6AF43A990129886C7DCD45C456E2E47F315CC31DFCA4351553D57DC1C9CAD160CB1001B33299093E5BA0B85F4B6D508D2202A68BE42D94E0594D90A931C24520260EF9498F0DACECD303E666C76404525E32F0122804711E9B4D5D371408BF9680C85A1C3B1C0B96394701F5E2D06AD61122697DB3C2C82CAB76A4F4770E6051E97D1E46F027987BB3B1151AB132");

			// Ordering comes from ParamComparator, and the server-side check depends on the same
			// order.
			Collections.sort(signParams, new ParamComparator());

			StringBuilder obj = new StringBuilder();
			// For example sorted pairs a=1 and b=2 give "a=1&b=2&", with a trailing "&" before the
			// key is appended.
			for (Iterator ite = signParams.iterator(); ite.hasNext();) {
				BasicNameValuePair nv = (BasicNameValuePair) ite.next();
				obj.append(nv.getName());
				obj.append("=");
				obj.append(nv.getValue());
				obj.append("&");
			}

			// The decoded key is appended after the last "&", and the SHA-256 digest of the whole
			// string is sent as hex.
			String signature = CommonUtils.sha256Hex(obj.append(CryptoUtils.decode(lsk))
					.toString());

			parameters.add(new BasicNameValuePair("signature", signature));
		}

		// A second encoded list is built here, whose values match those that were signed.
		parameters.addAll(RequestParams.buildCommonParams(true));
		return parameters;
	}

	/**
	 * call Session start
	 * 
	 * @param listener
	 *            callback listener
	 */
	public final void startSession(ResultListener listener) {

		Logger.log("########## startSession called. ##########");

		// start records a successful login and is used by check only when a login is needed;
		// listener receives the final outcome from either path.
		ResultListener start = new StartCallback(this, listener);
		ResultListener check = new CheckCallback(this, listener, start);

		LoginGate gate = new LoginGate(this, check);

		// The gate's onFinish runs checkLogin on both success and timeout of the wait.
		ValdelixMutex.waitFor(sessionQueue, gate);
	}

	/**
	 * Checks run in order: a missing context, then a reward type without a user id, then no
	 * recorded local login. A network check runs only when all of these pass.
	 */
	protected final void checkLogin(ResultListener listener) {
		HttpRequester requester = HttpRequester.create(type);

		if (AppInfo.getContext() == null) {
			if (listener != null) {
				listener.onError(new AdError(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
			}
		} else if (type == SdkType.SDK_REWARD
				&& TextUtils.isEmpty(AppInfo.getUserId())) {
			if (listener != null) {
				listener.onError(new AdError("userid required for reward login"));
			}
		} else if (!AppInfo.isLoggedIn(type)) {
			// Reports false without a request, which CheckCallback treats as a cue to log in.
			if (listener != null) {
				listener.onSuccess(false);
			}
		} else {
			// Only SDK_REWARD and SDK_RECOMMEND have a check URL; any other type ends in the
			// mismatch error.
			String url = null;
			if (type == SdkType.SDK_REWARD) {
				url = AnalysisCode.REWARD_RA3_LOGIN_CHECK.getUrl();
			} else if (type == SdkType.SDK_RECOMMEND) {
				url = AnalysisCode.RECOMMEND_LA2_LOGIN_CHECK.getUrl();
			}

			if (url == null) {
				if (listener != null) {
					listener.onError(new AdError("SDK type mismatch"));
				}
			} else {
				// A new HttpRequester is created for each check.
				requester.get(url, null, new LoginCheckCallback(this, listener));
			}
		}
	}

	/**
	 * Unlike checkLogin, listener is used without a null check, so it must be non-null.
	 */
	public final void login(ResultListener listener) {
		LoginResponseCallback callback = new LoginResponseCallback(this, listener);

		LoginRequest request = new LoginRequest(this, type, listener,
				callback);

		// The callback and request objects are built before this check, but with no context
		// nothing is queued.
		if (AppInfo.getContext() == null) {
			listener.onError(new AdError(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
		} else {
			ValdelixMutex.waitFor(sessionQueue, request);
		}
	}
}
