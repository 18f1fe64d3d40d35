/*
 * Describes one cached file by path, name and source URL, set through the constructor or
 * parseJson, plus a download state that starts as NOT_DOWNLOAD.
 */
package jp.valdelix.sdk.common.ad;

import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.sdk.common.cache.Logger;

public final class FileInfo {

	String path = null;
	String fileName = null;
	String url = null;
	DownloadStatus downloadStatus = DownloadStatus.NOT_DOWNLOAD;

	public FileInfo() {
	}

	public FileInfo(String path, String fileName, String url) {
		super();
		this.path = path;
		this.fileName = fileName;
		this.url = url;
	}

	/**
	 * Absent keys keep their current values; a JSONException is logged and returns false.
	 */
	public final boolean parseJson(JSONObject obj) {
		try {
			if (obj.has("path"))
				path = obj.getString("path");
			if (obj.has("file_name"))
				fileName = obj.getString("file_name");
			if (obj.has("url"))
				url = obj.getString("url");
			return true;
		} catch (JSONException e) {
			Logger.error(e);
			return false;
		}
	}
}
