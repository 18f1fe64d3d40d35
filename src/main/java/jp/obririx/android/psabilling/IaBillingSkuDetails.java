/*
 * Parses one product entry from a store product-details JSON array into string fields, and keeps
 * the raw element for toString.
 */
package jp.obririx.android.psabilling;

import org.json.JSONException;
import org.json.JSONObject;

public class IaBillingSkuDetails {
	private String description;
	private String price;
	private String priceAmountMicros;
	private String priceCurrencyCode;
	private String sku;
	private String title;
	private String type;
	private String json;

	// SkuDetails
	private String skuDetailsJson;

	public IaBillingSkuDetails(String skuDetailsJson, String jsonArrayElement) throws JSONException {
		this.skuDetailsJson = skuDetailsJson;
		this.json = jsonArrayElement;
		// Throws JSONException when the element is not a JSON object; optString gives an empty
		// string instead of null for any missing key, so every getter returns a non-null string.
		JSONObject o = new JSONObject(json);
		sku = o.optString("productId");
		type = o.optString("type");
		price = o.optString("price");
		priceAmountMicros = o.optString("price_amount_micros");
		priceCurrencyCode = o.optString("price_currency_code");
		title = o.optString("title");
		description = o.optString("description");
	}

	public String getDescription() { return description; }
	public String getPrice() { return price; }
	public String getPriceAmountMicros() { return priceAmountMicros; }
	public String getPriceCurrencyCode() { return priceCurrencyCode; }
	public String getSku() { return sku; }
	public String getTitle() { return title; }
	public String getType() { return type; }

	@Override
	public String toString() {
		return "SkuDetails:" + json;
	}
}
