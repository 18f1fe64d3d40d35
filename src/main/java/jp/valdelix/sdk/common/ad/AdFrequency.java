/*
 * Reads one frequency record from JSON, copying each key only when it is present. Numeric keys go
 * through optInt and text keys through getString, and any JSONException is logged and turned into
 * a false result.
 */
package jp.valdelix.sdk.common.ad;

import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.sdk.common.cache.Logger;

public final class AdFrequency {

	private int frequencyM = 0;
	private String entryDate = null;
	private int frequencyN = 0;
	private String categoryId = null;
	private String lastUpdate = null;
	int adType = 0;
	String adLocation = null;
	private int reserved = 0;
	/**
	 * extraFlag and frequencyCount are never set by parseJson, so they stay 0 unless other code in
	 * the package changes them.
	 */
	int extraFlag = 0;
	int frequencyCount = 0;

	public final boolean parseJson(JSONObject obj) {
		try {
			if (obj.has("frequency_m"))
				frequencyM = obj.optInt("frequency_m");
			if (obj.has("entry_date"))
				entryDate = obj.getString("entry_date");
			if (obj.has("frequency_n"))
				frequencyN = obj.optInt("frequency_n");
			if (obj.has("category_id"))
				categoryId = obj.getString("category_id");
			if (obj.has("last_update"))
				lastUpdate = obj.getString("last_update");
			if (obj.has("ad_type"))
				adType = obj.optInt("ad_type");
			if (obj.has("ad_location"))
				adLocation = obj.getString("ad_location");
			return true;
		} catch (JSONException e) {
			Logger.error(e);
			return false;
		}
	}
}
