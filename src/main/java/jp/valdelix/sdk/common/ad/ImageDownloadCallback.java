/*
 * Both outcomes only write to Logger: nothing is retried and no ad state changes.
 */
package jp.valdelix.sdk.common.ad;

import jp.valdelix.sdk.common.cache.FileDownloadListener;
import jp.valdelix.sdk.common.cache.Logger;

/**
 * Result of a banner image download into the cache: only logged (showAd links the cached file).
 */
final class ImageDownloadCallback implements FileDownloadListener {
	@Override
	public final void onDownloaded(String url, String localPath) {
		Logger.debug("banner image : " + url + " -> " + localPath);
	}

	@Override
	public final void onError(String url, Exception e) {
		Logger.debug("banner image failed : " + url);
		// The exception is logged at error level with its stack, after the URL is logged at debug
		// level.
		Logger.error(e);
	}
}
