/*
 * Updates one FileInfo's download state when a download ends: success marks it DOWNLOADED and
 * failure sets it to NOT_DOWNLOAD.
 */
package jp.valdelix.sdk.common.ad;

import jp.valdelix.sdk.common.cache.FileDownloadListener;
import jp.valdelix.sdk.common.cache.Logger;

final class FileDownloadHandler implements FileDownloadListener {
	final FileInfo file;

	FileDownloadHandler(FileInfo file) {
		super();
		this.file = file;
	}

	@Override
	public final void onError(String url, Exception exception) {
		Logger.debug("getFile Failed : " + url);
		// Failure goes back to the starting state rather than a separate failed value, so a failed
		// file looks the same as one never fetched.
		file.downloadStatus = DownloadStatus.NOT_DOWNLOAD;
	}

	@Override
	public final void onDownloaded(String url, String localPath) {
		Logger.debug("getFile OK URL : " + url);
		Logger.debug("getFile OK LOCAL : " + localPath);
		file.downloadStatus = DownloadStatus.DOWNLOADED;
	}
}
