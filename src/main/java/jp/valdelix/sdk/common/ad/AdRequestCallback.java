/*
 * Reacts to the outcome of the session step. On error it reports an open failure to the core and
 * closes it without a close callback. On success it builds request parameters and hands the load
 * to the UI thread. closed is checked on entry and again just before dispatch, so a view closed in
 * between gets no load.
 */
package jp.valdelix.sdk.common.ad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.AdModel;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.VerticalAlign;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;

final class AdRequestCallback extends ResultListener {
	final ValdelixAdWebView core;
	final AdModel model;
	final String url;
	final String location;
	final VerticalAlign align;

	AdRequestCallback(ValdelixAdWebView core, AdModel model, String url, String location, VerticalAlign align) {
		super();
		this.core = core;
		this.model = model;
		this.url = url;
		this.location = location;
		this.align = align;
	}

	@Override
	public final void onError(Throwable throwable) {
		core.notifyOpenFailed(throwable);
		core.closeWithoutCallback();
	}

	@Override
	public final void onSuccess(Object obj) {
		if (core.closed) {
			Logger.debug("ValdelixAdViewCore: already closed");
			return;
		}
		if (url == null) {
			Logger.debug("ValdelixAdViewCore: unset url");
			core.notifyOpenFailed(new AdError(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
			core.closeWithoutCallback();
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null or empty location is left out of the parameters rather than sent blank.
		if (!TextUtils.isEmpty(location)) {
			params.add(new BasicNameValuePair("ad_location", location));
		}
		if (model != null) {
			params.add(new BasicNameValuePair("ad_model", model.getValue()));
		}
		if (align != null) {
			params.add(new BasicNameValuePair("vertical_align", String.valueOf(align.getValue())));
		}
		if (core.closed) {
			Logger.debug("ValdelixAdViewCore: already closed");
			return;
		}
		Logger.debug("-- ValdelixAdViewCore call API --");
		Logger.debug("url   :" + url);
		Logger.debug("params:" + params.toString());
		core.activity.runOnUiThread(new AdRequestDispatcher(this, url, params));
	}
}
