/*
 * Records the outcome of a purchase request on the manager: success puts the purchase at the head
 * of its pending list and sets Purchased, and failure sets Failed.
 */
package jp.obririx.android.psabilling;

class BuyCallback implements IaBillingHelper.QueryBuyListener
{
	final IaBillingManager manager;
	
	BuyCallback (IaBillingManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void failed(int code, String message)
	{
		String error = "Failed: [requestItemList] " + message;
		this.manager.buyState = IaBillingManager.BuyState.Failed;
	}

	@Override
	public void succeeded(IaBillingPurchase purchase)
	{
		// 保持リストの先頭に追加
		this.manager.purchasedTransactions.add (0, purchase);
		this.manager.buyState = IaBillingManager.BuyState.Purchased;
	}
}
