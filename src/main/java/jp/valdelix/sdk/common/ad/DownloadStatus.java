/*
 * Tracks a file's download state; each constant carries a numeric code from 0 to 2.
 */
package jp.valdelix.sdk.common.ad;

enum DownloadStatus {
	NOT_DOWNLOAD(0), NOW_DOWNLOAD(1), DOWNLOADED(2);

	int code;

	private DownloadStatus(int value) {
		code = value;
	}
}
