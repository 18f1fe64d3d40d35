/*
 * Runs after a first-boot action succeeds. It marks first boot as done in the store so
 * sendFirstBoot won't send it again.
 */
package jp.valdelix.sdk.analytics;

import jp.valdelix.sdk.common.util.CryptoUtils;
import jp.valdelix.sdk.common.http.ResultListener;

/**
 * 初回起動の送信をコールバック
 */
final class FirstBootCallback extends ResultListener {
	
	final AnalyticsManager2 manager;
	
	FirstBootCallback(final AnalyticsManager2 manager) {
		super();
		this.manager = manager;
	}
	
    @Override
    public final void onSuccess(Object result) {
		// 成功したら初回起動済みフラグ(1)を保存
		manager.store.put(
				"AnFirstBoot",
				CryptoUtils.encrypt(AnalyticsConstants.getFirstBootKey(), "1"));
	}

    /**
     * On failure no flag is written, so the next sendFirstBoot sends again.
     */
    @Override
    public final void onError(Throwable error) {
    }
	
}
