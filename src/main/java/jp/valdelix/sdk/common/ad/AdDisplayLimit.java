/*
 * Fills one display-limit record from a JSON object, copying each known key into its field and
 * leaving a field at its default when the key is absent. A getString failure is logged and
 * reported as false.
 */
package jp.valdelix.sdk.common.ad;

import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.sdk.common.cache.Logger;

public final class AdDisplayLimit {
	private int maxDisplayCountTotal = 0;
	private String lastUpdate = null;
	private int installedAdDisplayFlag = 0;
	private int maxDisplayCountDaily = 0;
	int priority = 0;
	private int adIdTo = 0;
	private String entryDate = null;
	private int adType = 0;
	private int reserved = 0;

	/**
	 * Fields are written in key order. If getString throws on last_update or entry_date, values
	 * copied before it stay set, later ones keep their defaults, and the caller only sees false.
	 */
	public final boolean parseJson(JSONObject jObj) {
		try {
			if (jObj.has("max_display_count_total"))
				maxDisplayCountTotal = jObj.optInt("max_display_count_total");
			if (jObj.has("last_update"))
				lastUpdate = jObj.getString("last_update");
			if (jObj.has("installed_ad_display_flg"))
				installedAdDisplayFlag = jObj.optInt("installed_ad_display_flg");
			if (jObj.has("max_display_count_daily"))
				maxDisplayCountDaily = jObj.optInt("max_display_count_daily");
			if (jObj.has("priority"))
				priority = jObj.optInt("priority");
			if (jObj.has("ad_id_to"))
				adIdTo = jObj.optInt("ad_id_to");
			if (jObj.has("entry_date"))
				entryDate = jObj.getString("entry_date");
			if (jObj.has("ad_type"))
				adType = jObj.optInt("ad_type");
			return true;
		} catch (JSONException e) {
			Logger.error(e);
			return false;
		}
	}
}
