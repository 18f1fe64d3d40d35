/*
 * Both methods carry the requested URL, so one listener can serve several loads.
 */
package jp.valdelix.sdk.common.cache;

/**
 * Result of a FileCacheManager load: the file's local path, or the error.
 */
public interface FileDownloadListener {
	void onDownloaded(String url, String localPath);

	void onError(String url, Exception e);
}
