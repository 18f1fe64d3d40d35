/*
 * Static entry point that forwards ad-impression reports to one shared AnalyticsManager2 created
 * at class load. The call goes through only when both CommonUtils checks pass.
 */
package jp.valdelix.sdk.analytics;

import java.io.Serializable;
import java.util.List;

import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.cache.CommonUtils;
import jp.valdelix.sdk.common.http.ResultListener;

public final class AnalyticsSdk implements Serializable {
	
	
	
	/** インスタンス */
	private static final AnalyticsSdk sInstance = new AnalyticsSdk();
	/** マネージャインスタンス */
	private static AnalyticsManager2 sAnalyticsManager = new AnalyticsManager2();
	
	
	
	/**
	 * コンストラクタ
	 * 
	 */
	private AnalyticsSdk() {
		super();
	}
	
	
	/**
	 * 広告Impression送信。
	 * 
	 * @param listener 結果通知
	 */
	public static void registerAdImpression(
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
        // When either check fails, this method does nothing more: the manager is not called and
        // the listener gets no call from here.
        if (CommonUtils.isApiSupported()) {
			if (CommonUtils.isAvailable(listener)) {
	
				sAnalyticsManager.registerAdImpression(
						sdkType,
						system,
						ad_type,
						impression_id,
						ad_model,
						ad_location,
						appli_id_list,
						creative_id_list,
						incentive_type_list,
						install_flg_list,
						listener);
			}
         }
	}
	
	
}
