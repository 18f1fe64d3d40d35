/*
 * Each send posts one L5 registration: the four click fields, the udid and the common parameters.
 * It goes through the requester of the part given at construction, and the answer is only logged.
 */
package jp.valdelix.sdk.common.cache;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import jp.valdelix.sdk.common.AnalysisCode;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.http.HttpRequester;
import jp.valdelix.sdk.common.http.LogCallback;
import jp.valdelix.sdk.common.http.RequestParams;

/**
 * Registers a click that leads to the store (L5), for the given SDK part.
 */
public final class StoreClickLogger {
	final SdkType sdkType;

	public StoreClickLogger(SdkType sdkType) {
		this.sdkType = sdkType;
	}

	/**
	 * Values are sent as given, with no check for null or empty values.
	 */
	public final void send(String adIdFrom, String countryCode, String categoryId, String adType) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("ad_id_from", adIdFrom));
		params.add(new BasicNameValuePair("country_code", countryCode));
		params.add(new BasicNameValuePair("category_id", categoryId));
		params.add(new BasicNameValuePair("ad_type", adType));
		// Read from AppInfo at the time of the send.
		params.add(new BasicNameValuePair("udid", AppInfo.getUdid()));
		params.addAll(RequestParams.buildCommonParams(false));
		HttpRequester.create(sdkType).post(AnalysisCode.RECOMMEND_L5_APP_CLICK_REGIST.getUrl(), params, new LogCallback("store click"));
	}
}
