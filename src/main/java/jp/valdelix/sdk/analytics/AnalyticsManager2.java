/*
 * Sends analytics events and decides when to skip repeats. sendFirstBoot and sendDau first check
 * encrypted values in the store. Those values are written by FirstBootCallback and DauCallback
 * after the server accepts the action. Each action starts with a UDID fetch that leads into
 * ActionRequestCallback. registerAdImpression instead builds its parameters up front and passes
 * them down an ad-id, login and post chain that ends in ShowAdResponseHandler.
 */
package jp.valdelix.sdk.analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.valdelix.sdk.common.AdIdHandler;
import jp.valdelix.sdk.common.ValdelixMutex;
import jp.valdelix.sdk.common.AnalysisCode;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.BaseManager;
import jp.valdelix.sdk.common.LoginHandler;
import jp.valdelix.sdk.common.DataStore;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.cache.CommonUtils;
import jp.valdelix.sdk.common.util.CryptoUtils;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.cache.UdidProvider;
import jp.valdelix.sdk.common.http.RequestParams;
import jp.valdelix.sdk.common.http.ResultListener;

import org.apache.http.message.BasicNameValuePair;

/**
 * Analyticsサービス管理クラス。
 * 
 */
public final class AnalyticsManager2 extends BaseManager {
	
	
	/**
	 * コンストラクタ。
	 */
	public AnalyticsManager2() {
		
		// 永続キャッシュ取得
	    store = new DataStore();
		// This must run before the next line, which reads this.sdkType to pick the preferences
		// that back the store.
		this.sdkType = AnalyticsConstants.sdkType;
		store.setPreferences(CommonUtils.getPreferences(this.sdkType));
	
	}
	
	/**
	 * アクションを送信する。<br>
	 * @param action アクションタイプ
	 */
	private void sendAction(final ActionType action, final ResultListener listener){
		// UDID を取得
    	UdidProvider.fetchUdid(new ActionRequestCallback(this, action, listener));
	}
	
	
	/**
	 * Analytics サービス利用開始
	 * 
	 * @param listener 結果通知
	 */
	public static void initialize(final ResultListener listener) {
	    // Does no setup of its own. It only logs and, when a listener is given, reports success
	    // with Boolean true.
	    Logger.log("########## analysis initialize started. ##########");
		Logger.log("########## analysis initialize finished. ##########");
		if (listener != null) {
			listener.onSuccess(true);
		}
		
	}
	
	
	/**
	 * 初回起動のアクションを送信する。<br>
	 * 既にサーバーに初回起動のアクションを送っている場合は送信しない。
	 */
	public void sendFirstBoot(){
		
		// 既に送信済の場合は送信しない
		try {
			// The flag lives under "AnFirstBoot" as ciphertext. Only a value that decrypts to
			// exactly "1" stops the send. A missing value, a different value, or any exception
			// while reading or decrypting falls through and sends the action again.
			final String storedFlag = store.getString("AnFirstBoot");
			if (storedFlag != null) {
				final String firstBootFlag = CryptoUtils.decrypt(AnalyticsConstants.getFirstBootKey(), storedFlag);
				if ("1".equals(firstBootFlag)) {
					// 起動済み
					return;
				}
			}
		} catch (Exception e) {
		}
		
		Logger.log("Analysis FirstBoot: udid=" + AppInfo.getUdid());
		// FirstBootCallback stores the flag only after success, so a failed send is retried on the
		// next call.
		this.sendAction(ActionType.FIRST_BOOT, new FirstBootCallback(this));
		
	}
	
	
	/**
	 * 広告Impression送信。
	 * 
	 * @param listener 結果通知
	 */
	public void registerAdImpression(
			final SdkType sdkType,
			final String system,
			final int ad_type,
			final String impression_id,
			final int ad_model,
			final String ad_location,
			final List<String> appli_id_list,
			final List<String> creative_id_list,
			final List<String> incentive_type_list,
			final List<String> install_flg_list,
			final ResultListener listener) {
		
		final List<BasicNameValuePair> registerAdImpressionParams =
			new ArrayList<BasicNameValuePair>();
		
		registerAdImpressionParams.add(new BasicNameValuePair(
				"system", system));
		registerAdImpressionParams.add(new BasicNameValuePair(
				"ad_type", String.valueOf(ad_type)));
		registerAdImpressionParams.add(new BasicNameValuePair(
				"impression_id", impression_id));
		registerAdImpressionParams.add(new BasicNameValuePair(
				"ad_model", String.valueOf(ad_model)));
		registerAdImpressionParams.add(new BasicNameValuePair(
				"ad_location", ad_location));
		
		// Every list must be non-null, since size() is called on each one. An empty list adds no
		// pairs. Each element becomes its own pair under the same key, so three app ids give three
		// appli_id_to_list[] entries.
		for (int i=0; i<appli_id_list.size(); i++) {
			registerAdImpressionParams.add(new BasicNameValuePair(
					"appli_id_to_list[]", appli_id_list.get(i)));
		}
		for (int i=0; i<creative_id_list.size(); i++) {
			registerAdImpressionParams.add(new BasicNameValuePair(
					"creative_id_list[]", creative_id_list.get(i)));
		}
		for (int i=0; i<incentive_type_list.size(); i++) {
			registerAdImpressionParams.add(new BasicNameValuePair(
					"incentive_type_list[]", incentive_type_list.get(i)));
		}
    	for (int i=0; i<install_flg_list.size(); i++) {
			int install_flg = 0;
			// The match is case-sensitive: "true" becomes 1, while "TRUE" or "false" becomes 0. A
			// null element throws when equals is called on it.
			if (install_flg_list.get(i).equals("true")) {
				install_flg = 1;
			}
			registerAdImpressionParams.add(new BasicNameValuePair(
					"install_flg_list[]", install_flg+""));
		}
    	
    	// 端末情報を追加
    	registerAdImpressionParams.addAll(RequestParams.buildCommonParams(false));
    	
		Logger.log("-- showOwnAd call API --");
		Logger.log("url   :" + AnalysisCode.ANALYSIS_AN2_LIST_REGIST.getUrl());
		// Logs the whole parameter list, including the shared device parameters, before any
		// request is made.
		Logger.log("params:" + registerAdImpressionParams.toString());
		
		// 結果受け取り
		final ShowAdResponseHandler responseHandler =
    		new ShowAdResponseHandler(this, listener);
    	
    	// ログイン
		final ShowAdLoginCallback responseLoginCallback =
			new ShowAdLoginCallback(this,
					sdkType,
					registerAdImpressionParams,
					responseHandler,
					listener);
		// 認証処理
		final LoginHandler loginLayer = new LoginHandler(this, responseLoginCallback);
    	// AID取得
		final AdIdHandler adIdHandler = new AdIdHandler(this, sdkType, loginLayer, responseLoginCallback);
		// Nothing is posted here; the post happens in ShowAdLoginCallback once login reports true.
		// A failure from ValdelixMutex.waitFor is only logged, and the listener is not told.
		try {
	        ValdelixMutex.waitFor(null, adIdHandler);
		} catch (Exception e) {
			// 取得失敗
			Logger.logException(e);
		}
	}
	
	/**
	 * DAUの送信。<br>
	 * サーバーにまだdauのアクションを送っていない場合と
	 * 保存した日付が今日と異なる場合は送信する。<br>
	 */
	public void sendDau(){
		
		// 既に送信済の場合は送信しない
		// 当日の場合は送信しない
		try {
			// The date is formatted in the device's default time zone as yyyyMMdd, the same format
			// DauCallback stores. Same-day comparison only works because both sides use this
			// pattern.
			final SimpleDateFormat dateFormatLocal =
				new SimpleDateFormat("yyyyMMdd", Locale.US);
			final Date today =
				Calendar.getInstance().getTime();
	    	final String todayStr =
	    		dateFormatLocal.format(today);
			
			final String oldDate = store.getString("AnRegistDate");
			if (oldDate != null) {
				final String oldDateStr = CryptoUtils.decrypt(AnalyticsConstants.getRegistDateKey(), oldDate);
				// The send is skipped only when the stored date equals today and this is not the
				// first session. A date from an earlier day, a missing value or a decrypt
				// exception leads to a send.
				if (todayStr.equals(oldDateStr)) {
					boolean firstSess = AppInfo.isFirstSession();
					if(!firstSess){
						return;
					}
				}
			}
		} catch (Exception e) {
		}
		
		Logger.log("Analysis DAU: udid=" + AppInfo.getUdid());
		// DauCallback writes today's date and clears the first-session flag, so later calls today
		// return early.
		this.sendAction(ActionType.REGIST_DAU, new DauCallback(this));
		
	}
	
	
	/**
	 * ユーザ情報定義アクション。
	 */
	public void setUserId() {
		// No listener is passed, so the result of this action is not reported to anyone.
		this.sendAction(ActionType.SET_USERID, null);
	}
	
}
