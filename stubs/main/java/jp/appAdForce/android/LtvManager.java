// Stand-in for jp.appAdForce.android.LtvManager (the conversion tracking SDK, not served by any
// registry): an LTV conversion (an in-game event, with the item's sku for a purchase) is recorded
// with the conversions (see AdManager).
package jp.appAdForce.android;

public class LtvManager {
	private final AdManager manager;

	public LtvManager(AdManager manager) {
		this.manager = manager;
	}

	public void sendLtvConversion(int conversionId) {
		AdManager.record(manager.context, "ltv\t" + conversionId);
	}

	public void sendLtvConversion(int conversionId, String sku) {
		AdManager.record(manager.context, "ltv\t" + conversionId + "\t" + sku);
	}
}
