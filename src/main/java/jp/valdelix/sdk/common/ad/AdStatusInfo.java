/*
 * Parses one status record from JSON, copying each present key into its field. Numbers go through
 * optInt, so a non-numeric value becomes 0, and a JSONException from getString is logged and
 * returned as false with earlier fields already set.
 */
package jp.valdelix.sdk.common.ad;

import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.sdk.common.cache.Logger;

public final class AdStatusInfo {
	private String entryDate = null;
	private String categoryId = null;
	private String lastUpdate = null;
	private int deleteFlag = 0;
	/**
	 * adModel and status are the only fields other classes in the package can read.
	 */
	int adModel = 0;
	private int mngId = 0;
	int status = 0;

	public final boolean parseJson(JSONObject jObj) {
		try {
			if (jObj.has("entry_date"))
				entryDate = jObj.getString("entry_date");
			if (jObj.has("category_id"))
				categoryId = jObj.getString("category_id");
			if (jObj.has("last_update"))
				lastUpdate = jObj.getString("last_update");
			if (jObj.has("delete_flg"))
				deleteFlag = jObj.optInt("delete_flg");
			if (jObj.has("ad_model"))
				adModel = jObj.optInt("ad_model");
			if (jObj.has("mng_id"))
				mngId = jObj.optInt("mng_id");
			if (jObj.has("status"))
				status = jObj.optInt("status");
			return true;
		} catch (JSONException e) {
			Logger.error(e);
			return false;
		}
	}
}
