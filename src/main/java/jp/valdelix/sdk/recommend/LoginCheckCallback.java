/*
 * Runs as the listener given to prepare by markAllAsRead: a true result leads to a POST of the ad
 * model, location and common parameters to the RECOMMEND_L11_APP_READ_CHECKALLREAD URL, whose JSON
 * reply goes to responseCallback, while any other result or an error goes to callback.
 */
package jp.valdelix.sdk.recommend;

import java.util.ArrayList;
import java.util.List;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.AdModel;
import jp.valdelix.sdk.common.AnalysisCode;
import jp.valdelix.sdk.common.http.HttpRequester;
import jp.valdelix.sdk.common.http.JsonCallback;
import jp.valdelix.sdk.common.http.RequestParams;
import jp.valdelix.sdk.common.http.ResultListener;

import org.apache.http.message.BasicNameValuePair;

final class LoginCheckCallback extends ResultListener {
	final RecommendNetworkCore core;
	final JsonCallback responseCallback;
	final ResultListener callback;
	final AdModel model;
	final String loc;

	LoginCheckCallback(RecommendNetworkCore core, AdModel model, String loc, JsonCallback responseCallback, ResultListener callback) {
		this.core = core;
		this.responseCallback = responseCallback;
		this.model = model;
		this.loc = loc;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object result) {
		// Only a Boolean true proceeds; false, null or any other type is reported as "Login
		// failed", and nothing is sent.
		if(result instanceof Boolean && (Boolean)result) {
			HttpRequester requester = core.getRequester();
			List params = new ArrayList();
			params.add(new BasicNameValuePair("ad_model", model.getValue()));
			// loc is sent as given; when fetchStatus calls markAllAsRead it passes the last
			// listLocation, which is null until prepareAdList runs.
			params.add(new BasicNameValuePair("ad_location", loc));
			params.addAll(RequestParams.buildCommonParams(false));

			// The response goes to responseCallback, not to callback. In markAllAsRead it is the
			// UnreadCountCallback wrapping callback.
			requester.post(AnalysisCode.RECOMMEND_L11_APP_READ_CHECKALLREAD.getUrl(), params, responseCallback);
		}
		else if(callback != null) {
			callback.onError(new AdError("Login failed"));
		}
	}

	@Override
	public void onError(Throwable e) {
		if(callback != null) {
			callback.onError(e);
		}
	}
}
