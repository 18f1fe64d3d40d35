/*
 * Value object built from the purchase JSON and signature that IaBillingHelper passes in. The
 * constructor reads productId and purchaseToken, which queryConsume needs, and throws
 * JSONException when the text is not a JSON object.
 */
package jp.obririx.android.psabilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reported it: the purchase JSON exactly as received, and its signature.
 */
public class IaBillingPurchase {
	private String sku;
	private String token;
	private String originalJson;
	private String signature;

	public IaBillingPurchase(String jsonPurchaseInfo, String signature) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(originalJson);
		// optString gives an empty string, not null, when a key is absent.
		sku = o.optString("productId");
		token = o.optString("purchaseToken");
		this.signature = signature;
	}

	public String getSku() { return sku; }
	public String getToken() { return token; }
	public String getOriginalJson() { return originalJson; }
	public String getSignature() { return signature; }
}
