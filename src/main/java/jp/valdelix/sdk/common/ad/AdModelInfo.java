/*
 * Parses one ad-model record from JSON, copying each present key into its field. Only adModel,
 * adLocation and adType are visible to the package, and any JSONException is logged and returned
 * as false.
 */
package jp.valdelix.sdk.common.ad;

import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.sdk.common.cache.Logger;

public final class AdModelInfo {
	int adModel = 0;
	String adLocation = null;
	int adType = 0;
	private String lastUpdate = null;
	private int deleteFlag = 0;
	private String entryDate = null;
	private String carrier = null;
	private String categoryId = null;
	private int adModelSettingId = 0;

	public final boolean parseJson(JSONObject obj) {
		try {
			if (obj.has("ad_model"))
				adModel = obj.optInt("ad_model");
			if (obj.has("ad_location"))
				adLocation = obj.getString("ad_location");
			if (obj.has("ad_type"))
				adType = obj.optInt("ad_type");
			if (obj.has("last_update"))
				lastUpdate = obj.getString("last_update");
			// delete_flg is read as an int here, while AdInfo keeps the same key as a string.
			if (obj.has("delete_flg"))
				deleteFlag = obj.optInt("delete_flg");
			if (obj.has("entry_date"))
				entryDate = obj.getString("entry_date");
			if (obj.has("carrier"))
				carrier = obj.getString("carrier");
			if (obj.has("category_id"))
				categoryId = obj.getString("category_id");
			if (obj.has("ad_model_setting_id"))
				adModelSettingId = obj.optInt("ad_model_setting_id");
			return true;
		} catch (JSONException e) {
			Logger.error(e);
			return false;
		}
	}
}
