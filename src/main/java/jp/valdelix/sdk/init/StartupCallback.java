package jp.valdelix.sdk.init;

import jp.valdelix.sdk.analytics.AnalyticsManager2;
import jp.valdelix.sdk.common.ad.AdViewRegistry;
import jp.valdelix.sdk.common.http.ResultListener;
import jp.valdelix.sdk.recommend.RecommendNetworkCore;
import jp.valdelix.sdk.reward.RewardManager;

/**
 * Runs once the UDID is fetched. Errors are ignored, so a failed fetch starts none of these
 * services.
 */
final class StartupCallback extends ResultListener {

	@Override
	public void onSuccess(Object result) {

		RewardManager rm = new RewardManager();
		rm.loadAppList();

		RecommendNetworkCore rs = new RecommendNetworkCore();
		rs.reportInstalledPackages();

		AnalyticsManager2 am = new AnalyticsManager2();
		am.sendFirstBoot();

		am.sendDau();

		// A full-screen ad view, if one is open, is brought to the front before the ad list is reloaded.
		AdViewRegistry.bringFullScreenToFront();

		// The same RecommendNetworkCore that reported installed packages is reused here.
		rs.loadAdList();
	}

	@Override
	public void onError(Throwable e) {
	}
}
