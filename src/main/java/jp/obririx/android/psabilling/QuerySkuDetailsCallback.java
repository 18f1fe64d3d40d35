/*
 * Stores the product details from an item list query and rebuilds the id-to-index map and the JPY
 * flag from them.
 */
package jp.obririx.android.psabilling;

import java.util.List;

class QuerySkuDetailsCallback implements IaBillingHelper.QuerySkuDetailsListener
{
	final IaBillingManager manager;
	
	QuerySkuDetailsCallback (IaBillingManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void failed (int code, String message)
	{
		String error = "Error: [requestItemList] " + message;
		this.manager.result = IaBillingManager.Result.Error;
	}

	@Override
	public void succeeded (List skuDetailsList)
	{
		// 取得した情報を保存
		this.manager.skuDetailsList = skuDetailsList;

		// プロダクトIDとインデックスの連関
		this.manager.skuIndexMap.clear();
		this.manager.itemPriceIsJPY = false;
		// For ids ["a", "b"] the map becomes {a:0, b:1}; a duplicate id keeps the later index.
		for (int i = 0; i < this.manager.skuDetailsList.size(); ++i) {
			IaBillingSkuDetails sku = (IaBillingSkuDetails)this.manager.skuDetailsList.get(i);
			this.manager.skuIndexMap.put(sku.getSku(), i);

			if (!this.manager.itemPriceIsJPY) {
				String code = sku.getPriceCurrencyCode();
				// Checked only until one JPY price is found; a missing currency code is an empty
				// string, so equals is never called on null.
				if (code.equals("JPY")) {
					this.manager.itemPriceIsJPY = true;
				}
			}
		}
		
		this.manager.result = IaBillingManager.Result.Complete;
	}
}
