/*
 * Static entry points that forward each call to the IaBillingManager singleton, turning enum
 * results into ints through getValue. onCreate must run first, since it initializes the manager.
 * Only onActivityResult checks for a missing instance; every other method dereferences getInstance
 * directly and throws if the manager was never initialized. The Async-named calls start work whose
 * outcome callers read later through CallIaBillingManagerGetResult,
 * CallIaBillingManagerGetBuyState and CallIaBillingManagerTransactionProcessing.
 */
package jp.obririx.android.psabilling;

import android.app.Activity;
import android.content.Intent;

public class IaBilling {	
	
	/**
	 * onCreate
	 * @param activity
	 */
	public static void onCreate(Activity activity) {		
		IaBillingManager.init(activity);
	}
	/**
	 * onActivityResult
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results can arrive before or without initialization, so a missing manager just drops the
        // result.
        if(IaBillingManager.getInstance() != null) {
            IaBillingManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        }
	}
    /**
	 * GetResult
	 * @return
	 */
	public static int CallIaBillingManagerGetResult() {
		// Returns the int form of the manager's result value for callers that cannot use the enum
		// type.
		return IaBillingManager.getInstance().getResult().getValue();
	}
	/**
	 * Setup
	 */
	public static void CallIaBillingManagerSetup() {
		IaBillingManager.getInstance().setup();
	}
	/**
	 * SetProductIdList
	 * @param productIdArray
	 */
	public static void CallIaBillingManagerSetProductIdList(String[] productIdArray) {
		// Set the product IDs before requesting the item list, which uses them.
		IaBillingManager.getInstance().setProductIdList(productIdArray);
	}
    /**
	 * RequestItemList
	 */
	public static void CallIaBillingManagerRequestItemList() {
		// Returns at once; the price getters below read the fetched item data once it arrives.
		IaBillingManager.getInstance().requestItemListAsync();
	}
    /**
	 * GetItemPriceString
	 * @param productId
	 * @return
	 */
	public static String CallIaBillingManagerGetItemPriceString(String productId) {
		return IaBillingManager.getInstance().getItemPriceString(productId);
	}
    /**
	 * GetItemPriceAmountMicrosString
	 * @param productId
	 * @return
	 */
	public static String CallIaBillingManagerGetItemPriceAmountMicrosString(String productId) {
		return IaBillingManager.getInstance().getItemPriceAmountMicrosString(productId);
	}
	/**
	 * GetItemPriceCurrencyCodeString
	 * @param productId
	 * @return
	 */
	public static String CallIaBillingManagerGetItemPriceCurrencyCodeString(String productId) {
		return IaBillingManager.getInstance().getItemPriceCurrencyCodeString(productId);
	}
    /**
	 * GetItemPriceIsJPY
	 * @return
	 */
	public static boolean CallIaBillingManagerGetItemPriceIsJPY() {
		return IaBillingManager.getInstance().getItemPriceIsJPY();
	}
	/**
	 * GetBuyState
	 * @return
	 */
	public static int CallIaBillingManagerGetBuyState() {
		// Int form of the manager's buy state, to poll after CallIaBillingManagerBuy.
		return IaBillingManager.getInstance().getBuyState().getValue();
	}
	/**
	 * Buy
	 * @param productId
	 * @param accountId
	 * @param gameServerId
	 */
	public static void CallIaBillingManagerBuy(String productId, String accountId, String gameServerId) {
		// Starts the purchase; accountId and gameServerId are passed on unchanged.
		IaBillingManager.getInstance().buyAsync(productId, accountId, gameServerId);
	}
	
	/**
	 * The product ID, receipt and signature getters below read the purchase that this check
	 * reports.
	 */
	public static boolean CallIaBillingManagerExistsPurchasedTransaction() {
		return IaBillingManager.getInstance().existsPurchasedTransaction();
	}
	
	public static String CallIaBillingManagerGetPurchasedProductId() {
		return IaBillingManager.getInstance().getPurchasedProductId();
	}
	
	public static String CallIaBillingManagerMakePurchasedReceipt() {
		return IaBillingManager.getInstance().makePurchasedReceipt();
	}
	
	public static String CallIaBillingManagerGetPurchasedSignature() {
		return IaBillingManager.getInstance().getPurchasedSignature();
	}
	
	public static void CallIaBillingManagerResumePurchasedTransaction() {
		IaBillingManager.getInstance().resumePurchasedTransactionAsync();
	}
    /**
	 * CompletePurchasedTransaction
	 */
	public static void CallIaBillingManagerCompletePurchasedTransaction() {
		// Starts completion of the pending purchase; CallIaBillingManagerTransactionProcessing
		// shows whether it is still running.
		IaBillingManager.getInstance().completePurchasedTransactionAsync();
	}
	/**
	 * TransactionProcessing
	 */
	public static boolean CallIaBillingManagerTransactionProcessing() {
		return IaBillingManager.getInstance().transactionProcessing();
	}
}
