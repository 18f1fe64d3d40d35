/*
 * Completion listener for an upload task that, when the task reports it is done, passes its owning
 * config and its single log record to AnalyticsConfig.saveRecord.
 */
package jp.co.dalrizo.fox.analytics;

import jp.co.dimage.android.TaskRunner;

/**
 * アップロードコンプリートコールバック
 */
final class CompletionCallback implements TaskRunner.OnCompleteListener {

	final AnalyticsConfig owner;
	final LogRecord record;
	
	CompletionCallback(final AnalyticsConfig owner, final LogRecord record) {
		this.owner = owner;
		this.record = record;
	}
	
	/**
	 * @see jp.co.dimage.android.TaskRunner.OnCompleteListener#onComplete()
	 */
	@Override
	public void onComplete() {
		AnalyticsConfig.saveRecord(owner, record);
	}
}
