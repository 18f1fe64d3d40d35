/*
 * Sends one analytics action once the UDID has been fetched. onSuccess builds the form parameters
 * and posts them to the AN1 registration URL through the owner's requester. It hands
 * SendActionResponseHandler a reference to itself, so the reply can reach the caller's callback. A
 * failed UDID fetch goes to onError instead, which logs it and forwards it to the same callback.
 */
package jp.valdelix.sdk.analytics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.valdelix.sdk.common.AnalysisCode;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.RequestParams;
import jp.valdelix.sdk.common.http.ResultListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * アクション送信のためのコールバック
 */
final class ActionRequestCallback extends ResultListener {
	
	final AnalyticsManager2 owner;
	final ActionType action;
	final String resultId;
	final ResultListener callback;
	
	/**
	 * callback may be null, as in AnalyticsManager2.setUserId, so every path that uses it checks
	 * for null first.
	 */
	ActionRequestCallback(final AnalyticsManager2 owner,
			final ActionType action,
			final ResultListener callback) {
		super();
		this.owner = owner;
		this.action = action;
		this.resultId = null;
		this.callback = callback;
	}
	
	@Override
	public final void onSuccess(Object result) {
		// 送信パラメータ
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("udid", AppInfo.getUdid()));
		// getCode sends the enum's number as text; for example, SET_USERID becomes "14".
		params.add(new BasicNameValuePair("action_type", action.getCode()));
		if(!TextUtils.isEmpty(resultId)){
			params.add(new BasicNameValuePair("result_id", resultId));
		}
		
		// user_id and udid_src are added only when non-empty, so the request leaves them out
		// instead of sending blanks.
		if (!TextUtils.isEmpty(AppInfo.getUserId())) {
			params.add(new BasicNameValuePair("user_id", AppInfo.getUserId()));
		}
		if (!TextUtils.isEmpty(jp.valdelix.sdk.common.cache.AdTrackingChecker.getUdidSource())) {
			params.add(new BasicNameValuePair("udid_src", jp.valdelix.sdk.common.cache.AdTrackingChecker.getUdidSource()));
		}
		
		// The shared device parameters go after the action-specific ones.
		params.addAll(RequestParams.buildCommonParams(false));
		
		
		// サーバーへ送信
		owner.getRequester().post(
				AnalysisCode.ANALYSIS_AN1_REGIST.getUrl(),
				params,
				new SendActionResponseHandler(this));
		
	}
	
	@Override
	public final void onError(Throwable error) {
    	// UDID取得失敗
    	Logger.logException(error);
    	if (callback != null) {
    		callback.onError(error);
    	}
    }
	
}
