/*
 * Refills the manager's pending purchase list from a restore query, after
 * resumePurchasedTransaction has cleared it.
 */
package jp.obririx.android.psabilling;

import java.util.List;

class QueryPurchasesCallback implements IaBillingHelper.QueryPurchasesListener
{
	final IaBillingManager manager;
	
	QueryPurchasesCallback (IaBillingManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void failed(int code, String message)
	{
		String error = "Error: [resumePurchasedTransaction] " + message;
		this.manager.result = IaBillingManager.Result.Error;
	}

	@Override
	public void succeeded(List purchases)
	{
		// Appends in the order the store returns and skips nulls; an empty result still ends in
		// Complete.
		for (IaBillingPurchase purchase : (List<IaBillingPurchase>)purchases) {
			if (purchase == null) {
				continue;
			}

			this.manager.purchasedTransactions.add(purchase);
		}
		
		this.manager.result = IaBillingManager.Result.Complete;
	}
}
