/*
 * Pairs an upload task with a mutable counter that starts at zero.
 */
package jp.co.dalrizo.fox.analytics;

/**
 * タスク
 */
final class TaskHolder {
	final UploadTask task;
	int count;
	
	TaskHolder(UploadTask task) {
		this.task = task;
	}
}
