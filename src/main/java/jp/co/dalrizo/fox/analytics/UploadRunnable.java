/*
 * Prepares the pending log items through AnalyticsConfig.prepareItems, then starts an UploadTask
 * that gets both the original and the prepared lists, aimed at the configured endpoint.
 */
package jp.co.dalrizo.fox.analytics;

import java.util.List;

/**
 * アップロードの準備を行って実行クラス
 */
final class UploadRunnable implements Runnable {

	final AnalyticsConfig owner;
	final List items;
	
	UploadRunnable(final AnalyticsConfig owner, final List items) {
		this.owner = owner;
		this.items = items;
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		final List readyItems = AnalyticsConfig.prepareItems(items);
		
		// AnalyticsConfig.endpoint is read when run executes, not when this runnable is
		// constructed.
		new UploadTask(items, readyItems).execute(new String[] { AnalyticsConfig.endpoint });
	}

}
