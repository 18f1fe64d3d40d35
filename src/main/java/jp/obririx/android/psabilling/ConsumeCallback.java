/*
 * Records the outcome of consuming a pending purchase: success removes the list head, which
 * completePurchasedTransaction passed to the store, and sets Complete; failure sets Error and
 * keeps the purchase.
 */
package jp.obririx.android.psabilling;

class ConsumeCallback implements IaBillingHelper.QueryConsumeListener
{
	final IaBillingManager manager;
	
	ConsumeCallback (IaBillingManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void failed(int code, String message)
	{
		String error = "Error: [completePurchasedTransaction] " + message;
		this.manager.result = IaBillingManager.Result.Error;
	}

	@Override
	public void succeeded()
	{
		// 保持リストの先頭を削除
		this.manager.purchasedTransactions.remove(0);
		this.manager.result = IaBillingManager.Result.Complete;
	}
}
