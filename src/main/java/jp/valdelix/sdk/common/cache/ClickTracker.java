/*
 * Builds the install report on each execute: system, udid and installer come first, then the
 * common request parameters. The report is posted for SDK_ANALYSIS, and the answer is only logged.
 */
package jp.valdelix.sdk.common.cache;

import android.content.Context;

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
 * Reports the app's install to the click analytics (AN3, system "install") with the store that
 * installed it, once the install is registered.
 */
public final class ClickTracker {
	final Context context;

	public ClickTracker(Context context) {
		this.context = context;
	}

	public final void execute() {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("system", "install"));
		// Read at call time, so this is whatever udid AppInfo holds at that moment.
		params.add(new BasicNameValuePair("udid", AppInfo.getUdid()));
		// The package manager gives null when no installer is recorded, for example for a
		// side-loaded app; that null is passed on as the value.
		params.add(new BasicNameValuePair("installer", context.getPackageManager().getInstallerPackageName(context.getPackageName())));
		params.addAll(RequestParams.buildCommonParams(false));
		HttpRequester.create(SdkType.SDK_ANALYSIS).post(AnalysisCode.ANALYSIS_AN3_CLICK_REGIST.getUrl(), params, new LogCallback("install click"));
	}
}
