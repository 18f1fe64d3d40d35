/*
 * Keeps a billing session that callers poll: setup connects through IaBillingHelper, then the item
 * list, purchase, restore and consume steps each run on a new thread and report back through
 * callback classes that write straight into this object's fields. Buying reports through buyState
 * and every other step through result, and each async method resets its field before its thread
 * starts, so a caller polls getResult or getBuyState until it leaves Invalid or Purchasing.
 * Pending purchases sit in purchasedTransactions, and the one to inspect or consume is at index 0.
 * Setup, then setProductIdList and requestItemListAsync, must succeed before a purchase can start.
 */
package jp.obririx.android.psabilling;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IaBillingManager {
	//----------------------------------------------------------------------------
	// 列挙型
	//----------------------------------------------------------------------------
	// 処理が完了したかどうかを表します。
	public enum Result
	{
		Invalid (0),	// 不明
		Complete (1),	// 処理完了
		Error (2);		// 処理失敗
		
		/**
		 * Fixed integer code returned by getValue, so a caller comparing numbers does not depend
		 * on declaration order.
		 */
		private int value = 0;
		private Result(int value) { this.value = value; }
		
		// 値を取得します。
		public final int getValue () { return this.value; }
	}
	
	// 購入処理の状態を表します。
	public enum BuyState
	{
		Invalid (0),					// 不明
		Purchasing (1),					// 購入中です。まだ完了していません。
		Purchased (2),					// 購入が完了しました。
		Failed (3),						// 購入に失敗しました。
		Restored (4),					// 復元購入に成功しました。
		Deferred (5),					// 購入処理が保留されました。
		TransactionProcessing (6);		// まだ購入完了処理が終わっていない取引が存在します。

		private int value = 0;
		private BuyState(int value) { this.value = value; }

		// 値を取得します。
		public final int getValue () { return this.value; }
	}

	//----------------------------------------------------------------------------
	// 変数
	//----------------------------------------------------------------------------
	private static IaBillingManager instance = null;

	/**
	 * Used to create the helper and to launch the store's purchase flow in buy.
	 */
	Activity activity = null;
	IaBillingHelper helper = null;
	/**
	 * Set to true or false only by SetupListener; each query method checks it first and reports
	 * Error or Failed when it is false.
	 */
	boolean connected = false;
	/**
	 * Outcome of the latest setup, item list, consume or restore step; Invalid means a started
	 * step has not finished yet.
	 */
	Result result = Result.Invalid;

	/**
	 * Product ids to query, filled by setProductIdList with blank ids dropped; while it is null,
	 * requestItemList fails.
	 */
	List productIdList = null;
	List/*<IaBillingSkuDetails>*/ skuDetailsList = null;
	/**
	 * Maps each product id returned by the store to its index in skuDetailsList, e.g. {a:0, b:1};
	 * buy and the price getters look ids up here.
	 */
	Map/*<String, Integer>*/ skuIndexMap = null;
	BuyState buyState = BuyState.Invalid;
	
	/**
	 * Purchases awaiting consumption: buy inserts at index 0, restore appends in store order,
	 * consume removes index 0, and the getters read index 0.
	 */
	List/*<IaBillingPurchase>*/ purchasedTransactions = null;

	/**
	 * True when at least one loaded product is priced in JPY; recomputed on each successful item
	 * list query.
	 */
	boolean itemPriceIsJPY;

	//----------------------------------------------------------------------------
	// 実装
	//----------------------------------------------------------------------------

	// コンストラクタ
	public IaBillingManager(Activity activity) {
		// 各種変数の初期化
		this.activity = activity;
		// Created here so existsPurchasedTransaction and transactionProcessing can call isEmpty
		// before any restore has run.
		this.purchasedTransactions = new ArrayList();
	};

	
	//----------------------------------------------------------------------------
	// - requestItemList 商品情報リストの要求（非同期）
	//----------------------------------------------------------------------------
	static class RequestItemListRunnable implements Runnable
	{
		final IaBillingManager manager;
		
		RequestItemListRunnable (IaBillingManager manager)
		{
			this.manager = manager;
		}

		/**
		 * Runs the query on the worker thread; the result arrives later through
		 * QuerySkuDetailsCallback, or at once if a state check fails.
		 */
		public void run() {
			this.manager.requestItemList();
		}
	};

	
	//----------------------------------------------------------------------------
	// - buyAsync 商品の購入（非同期）
	//----------------------------------------------------------------------------
	static class BuyRunnable implements Runnable
	{
		final IaBillingManager manager;
		String productId;
		String developerPayload;
		
		BuyRunnable (IaBillingManager manager)
		{
			this.manager = manager;
			this.productId = null;
			this.developerPayload = null;
		}

		public void run() {
			this.manager.buy(this.productId, this.developerPayload);
		}
		
		/**
		 * Must be called before the thread starts, because run reads these fields; both stay null
		 * if it is not called.
		 */
		public void setParameter (String productId, String developperPayload) {
			this.productId = productId;
			this.developerPayload = developperPayload;
		}
	};

	
	//----------------------------------------------------------------------------
	// - completePurchasedTransactionAsync 購入済み取引の処理要求（非同期）
	//----------------------------------------------------------------------------
	static class CompletePurchasedTransactionRunnable implements Runnable
	{
		final IaBillingManager manager;
		
		CompletePurchasedTransactionRunnable (IaBillingManager manager)
		{
			this.manager = manager;
		}

		public void run() {
			this.manager.completePurchasedTransaction();
		}
	};

	
	//----------------------------------------------------------------------------
	// - resumePurchasedTransactionAsync 購入済み取引の復元要求（非同期）
	//----------------------------------------------------------------------------
	static class ResumePurchasedTransactionRunnable implements Runnable
	{
		final IaBillingManager manager;
		
		ResumePurchasedTransactionRunnable (IaBillingManager manager)
		{
			this.manager = manager;
		}

		public void run() {
			this.manager.resumePurchasedTransaction();
		}
	};


	//----------------------------------------------------------------------------
	// - getInstance インスタンスの取得
	//----------------------------------------------------------------------------
	public static IaBillingManager getInstance ()
	{
		// Null until init has been called.
		return IaBillingManager.instance;
	}

	//----------------------------------------------------------------------------
	// - init 初期化
	//----------------------------------------------------------------------------
	public static void init (Activity activity)
	{
		// Disposing the old instance releases its helper before a new manager replaces it; the new
		// manager has fresh state and no connection, so setup must run again.
		if (IaBillingManager.instance != null) {
			IaBillingManager.instance.dispose ();
			IaBillingManager.instance = null;
		}

		IaBillingManager.instance = new IaBillingManager (activity);
	}

	//----------------------------------------------------------------------------
	// - buyAsync 商品の購入（非同期）
	//----------------------------------------------------------------------------
	public void buyAsync (String productId, String developerPayload)
	{
		// Set on the caller's thread before the worker starts, so transactionProcessing reports
		// true at once and a poll does not see the Purchased or Failed left by an earlier
		// purchase.
		this.buyState = BuyState.Purchasing;

		BuyRunnable runnable = new BuyRunnable (this);
		runnable.setParameter(productId, developerPayload);
		
		Thread thread = new Thread (runnable);
		thread.start ();
	}

	// The engine passes the account and game server; they reach the store as the developer payload.
	public void buyAsync (String productId, String accountId, String gameServerId)
	{
		// For example, account "123" and server "7" send the payload "123:7".
		this.buyAsync (productId, accountId + ":" + gameServerId);
	}

	//----------------------------------------------------------------------------
	// - completePurchasedTransaction 購入済み取引を処理完了させる
	//   - Consumableとして動作します。処理完了した場合、再度buyAsyncすれば追加購入できます。
	//----------------------------------------------------------------------------
	public void completePurchasedTransaction ()
	{
		try {
			// 状態チェック
			if (this.helper == null) {
				this.result = Result.Error;
				return;
			}
			if (!this.connected) {
				this.result = Result.Error;
				return;
			}
			
			// Consumes the head of the pending list; if the list is empty, get throws and the
			// catch reports Error. The outcome arrives later through ConsumeCallback, which
			// removes this same head entry on success.
			IaBillingPurchase purchase = (IaBillingPurchase)this.purchasedTransactions.get (0);
			this.helper.queryConsume (purchase, new ConsumeCallback (this));
		} catch (Exception e) {
			String error = "Error: [completePurchasedTransaction] " + e.toString ();
			this.result = Result.Error;
			return;
		}
	}

	//----------------------------------------------------------------------------
	// - completePurchasedTransactionAsync 購入済み取引の処理要求（非同期）
	//   - 停止中のトランザクションを終了させます。トランザクションが複数の場合は、
	//     再度メソッドを実行してください。
	//----------------------------------------------------------------------------
	public void completePurchasedTransactionAsync()
	{
		// Reset so a caller polling getResult waits until the worker or ConsumeCallback writes
		// Complete or Error.
		this.result = Result.Invalid;

		CompletePurchasedTransactionRunnable runnable = new CompletePurchasedTransactionRunnable (this);
		Thread thread = new Thread (runnable);
		thread.start ();
	}

	//----------------------------------------------------------------------------
	// - dispose 後始末
	//----------------------------------------------------------------------------
	public void dispose ()
	{
		// Afterwards, queries that need the helper report Error or Failed, and
		// handleActivityResult returns false, until setup creates a new helper.
		if (this.helper != null) {
			this.helper.dispose ();
			this.helper = null;
		}
	}

	//----------------------------------------------------------------------------
	// - existsPurchasedTransaction 停止中のトランザクションが存在するかどうかを返します。
	//----------------------------------------------------------------------------
	public boolean existsPurchasedTransaction ()
	{
		// Call this before the index-0 getters, which throw on an empty list.
		return !this.purchasedTransactions.isEmpty ();
	}

	//----------------------------------------------------------------------------
	// - getItemPriceIsJPY 商品価格に日本円のものが含まれるかどうかを取得
	//----------------------------------------------------------------------------
	public boolean getItemPriceIsJPY ()
	{
		return this.itemPriceIsJPY;
	}

	//----------------------------------------------------------------------------
	// - getBuyState 現在の購入処理の状態を取得
	//----------------------------------------------------------------------------
	public BuyState getBuyState ()
	{
		return this.buyState;
	}
	
	//----------------------------------------------------------------------------
	// - getItemPriceString プロダクトIDを指定してコンテントの価格を文字列で取得
	//----------------------------------------------------------------------------
	public String getItemPriceString (String productId)
	{
		String price = null;
		
		// Returns null until an item list has loaded, or when the store did not return this id;
		// otherwise returns the store's display price string.
		if (this.skuDetailsList == null || this.skuIndexMap == null) {
			price = null;
		} else {
			Integer index = (Integer)this.skuIndexMap.get(productId);
			if (index == null) {
				price = null;
			} else {
				IaBillingSkuDetails sku = (IaBillingSkuDetails)this.skuDetailsList.get(index);
				price = sku.getPrice();
			}
		}

		return price;
	}

	//----------------------------------------------------------------------------
	// - getItemPriceAmountMicrosString / getItemPriceCurrencyCodeString (as getItemPriceString)
	//----------------------------------------------------------------------------
	public String getItemPriceAmountMicrosString (String productId)
	{
		IaBillingSkuDetails sku = this.findSkuDetails (productId);
		return sku == null ? null : sku.getPriceAmountMicros ();
	}

	public String getItemPriceCurrencyCodeString (String productId)
	{
		IaBillingSkuDetails sku = this.findSkuDetails (productId);
		return sku == null ? null : sku.getPriceCurrencyCode ();
	}

	private IaBillingSkuDetails findSkuDetails (String productId)
	{
		// Does the same lookup as getItemPriceString, shared by the micros and currency getters;
		// gives null for unknown ids or before a list has loaded.
		Integer index = (this.skuDetailsList == null || this.skuIndexMap == null) ? null : (Integer)this.skuIndexMap.get(productId);
		return index == null ? null : (IaBillingSkuDetails)this.skuDetailsList.get(index);
	}

	//----------------------------------------------------------------------------
	// - getPurchasedProductId 停止中のトランザクションに紐づくプロダクトIDを取得
	//----------------------------------------------------------------------------
	public String getPurchasedProductId ()
	{
		// Precondition: existsPurchasedTransaction is true; otherwise get(0) throws
		// IndexOutOfBoundsException.
		IaBillingPurchase purchase = (IaBillingPurchase)this.purchasedTransactions.get (0);
		return purchase.getSku ();
	}

	//----------------------------------------------------------------------------
	// - getPurchasedSignature 停止中のトランザクションの署名を取得
	//----------------------------------------------------------------------------
	public String getPurchasedSignature ()
	{
		// Has the same precondition as getPurchasedProductId and returns the signature of the head
		// purchase.
		IaBillingPurchase purchase = (IaBillingPurchase)this.purchasedTransactions.get (0);
		return purchase.getSignature ();
	}
	
	//----------------------------------------------------------------------------
	// - getResult 現在の処理結果を取得
	//----------------------------------------------------------------------------
	public Result getResult ()
	{
		return this.result;
	}
	
	//----------------------------------------------------------------------------
	// - handleActivityResult for Android
	//----------------------------------------------------------------------------
	public boolean handleActivityResult (int requestCode, int resultCode, Intent data)
	{
		// Returns false when no helper exists, which leaves the activity result to the caller.
		boolean result = false;
		
		if (this.helper != null) {
			result = this.helper.handleActivityResult (requestCode, resultCode, data);
		}
		
		return result;
	}
	
	//----------------------------------------------------------------------------
	// - makePurchasedReceipt 停止中のトランザクションのレシートを取得してBase64で返す
	//----------------------------------------------------------------------------
	public String makePurchasedReceipt ()
	{
		IaBillingPurchase purchase = (IaBillingPurchase)this.purchasedTransactions.get (0);
		// Needs a pending purchase; encodes the head purchase's raw JSON bytes in the platform
		// default charset, and NO_WRAP keeps the Base64 text on one line.
		return Base64.encodeToString (purchase.getOriginalJson ().getBytes (), Base64.NO_WRAP);
	}
	
	//----------------------------------------------------------------------------
	// - requestItemListAsync プロダクトIDを指定してストアから商品情報を取得（非同期）
	//----------------------------------------------------------------------------
	public void requestItemListAsync()
	{
		// Reset before the worker starts; requestItemList or QuerySkuDetailsCallback later sets
		// Complete or Error.
		this.result = Result.Invalid;

		RequestItemListRunnable runnable = new RequestItemListRunnable (this);
		Thread thread = new Thread (runnable);
		thread.start ();
	}

	//----------------------------------------------------------------------------
	// - resumePurchasedTransactionAsync 購入済み取引の復元要求（非同期）
	//----------------------------------------------------------------------------
	public void resumePurchasedTransactionAsync()
	{
		// Reset before starting; the worker clears the pending list and QueryPurchasesCallback
		// refills it.
		this.result = Result.Invalid;

		ResumePurchasedTransactionRunnable runnable = new ResumePurchasedTransactionRunnable (this);
		Thread thread = new Thread (runnable);
		thread.start ();
	}

	//----------------------------------------------------------------------------
	// - setProductIdList
	//----------------------------------------------------------------------------
	public void setProductIdList (String[] productIdList)
	{
		// Reuses the list, so a repeated call replaces the ids instead of adding to them.
		if (this.productIdList == null) {
			this.productIdList = new ArrayList ();
		} else {
			this.productIdList.clear ();
		}

		// For example {"a", "", null, "b"} leaves ["a", "b"]; duplicates are kept, and a null
		// array throws NullPointerException from this loop.
		for (String productId : productIdList) {
			if (productId == null || productId.length () <= 0) {
				// 不正な商品名
				continue;
			}
			
			this.productIdList.add (productId);
		}
	}
	
	//----------------------------------------------------------------------------
	// - setup （同期）
	//----------------------------------------------------------------------------
	public void setup()
	{
		// Runs on the caller's thread, but the connection finishes later: result stays Invalid
		// until SetupListener sets Complete or Error, unless the manager is already connected.
		try {
			// 初期化
			this.result = Result.Invalid;

			// ヘルパー作成
			if (this.helper == null) {
				// The helper is created once and reused by later setup calls.
				this.helper = new IaBillingHelper (this.activity);
			}
	
			// 未接続なら接続を開始
			if (!this.connected) {
				this.helper.startSetup (new SetupListener (this));
			} else {
				// Already connected, so success is reported without reconnecting.
				this.result = Result.Complete;
			}
		} catch (Exception e) {
			String error = "Error: [setup] " + e.toString ();
			this.result = Result.Error;
		}
	}
	
	//----------------------------------------------------------------------------
	// - transactionProcessing 購入取引が実行中かどうかを返します。
	//----------------------------------------------------------------------------
	public boolean transactionProcessing()
	{
		// True while a purchase is in flight or while any purchase awaits consumption, e.g. after
		// a restore that found one.
		boolean result = false;

		if (this.buyState == BuyState.Purchasing) {
			result = true;
		} else if (!this.purchasedTransactions.isEmpty ()) {
			result = true;
		}

		return result;
	}

	//----------------------------------------------------------------------------
	// - requestItemList 商品情報リストの要求（同期）
	//----------------------------------------------------------------------------
	private void requestItemList()
	{
		try {
			// 状態チェック
			if (this.helper == null) {
				this.result = Result.Error;
				return;
			}
			if (!this.connected) {
				this.result = Result.Error;
				return;
			}
			// setProductIdList must run first; a null list fails.
			if (this.productIdList == null) {
				this.result = Result.Error;
				return;
			}
			// With no ids, the loaded details are cleared and the step completes without
			// contacting the store.
			if (this.productIdList.isEmpty ()) {
				if (this.skuDetailsList == null) {
					this.skuDetailsList = new ArrayList ();
				} else {
					this.skuDetailsList.clear ();
				}

				this.result = Result.Complete;
				return;
			}
			
			// Created here because QuerySkuDetailsCallback clears and refills this map and needs
			// it to be non-null.
			if (this.skuIndexMap == null) {
				this.skuIndexMap = new HashMap ();
			}
			
			// 情報を問い合わせ
			IaBillingHelper.QuerySkuDetailsListener listener = new QuerySkuDetailsCallback (this);
			// The outcome arrives through QuerySkuDetailsCallback, which replaces skuDetailsList
			// and rebuilds skuIndexMap.
			this.helper.querySkuDetails("inapp", this.productIdList, listener);
		} catch (Exception e) {
			String error = "Error: [requestItemList] " + e.toString ();
			this.result = Result.Error;
			return;
		}
	}
	
	//----------------------------------------------------------------------------
	// - buy 商品の購入
	//----------------------------------------------------------------------------
	private void buy (String productId, String developerPayload)
	{
		try {
			// 購入中に設定
			this.buyState = BuyState.Purchasing;

			// 状態チェック
			if (this.helper == null) {
				this.buyState = BuyState.Failed;
				return;
			}
			if (!this.connected) {
				this.buyState = BuyState.Failed;
				return;
			}
			
			// プロダクトIDチェック
			if (this.skuDetailsList == null) {
				this.buyState = BuyState.Failed;
				return;
			}
			
			if (this.skuIndexMap == null) {
				this.buyState = BuyState.Failed;
				return;
			}
			
			// Only ids returned by the last item list query can be bought; an id that was
			// requested but not returned by the store fails here.
			Integer index = (Integer)this.skuIndexMap.get(productId);
			if (index == null) {
				this.buyState = BuyState.Failed;
				return;
			}
			
			// 問い合わせ
			IaBillingHelper.QueryBuyListener listener = new BuyCallback (this);
			// The outcome arrives through BuyCallback, which sets Purchased or Failed; buyState
			// stays Purchasing until then.
			this.helper.queryBuy(this.activity, productId, "inapp", 0, developerPayload, listener);
		} catch (Exception e) {
			String error = "Failed: [buy] " + e.toString ();
			this.buyState = BuyState.Failed;
			return;
		}
	}
	
	//----------------------------------------------------------------------------
	// - resumePurchasedTransaction 購入済み取引の復元要求（同期）
	//----------------------------------------------------------------------------
	private void resumePurchasedTransaction()
	{
		try {
			// Cleared before the state checks, so the pending list is empty even when this call
			// fails.
			if (this.purchasedTransactions == null) {
				this.purchasedTransactions = new ArrayList ();
			} else {
				this.purchasedTransactions.clear ();
			}
			
			// 状態チェック
			if (this.helper == null) {
				this.result = Result.Error;
				return;
			}
			if (!this.connected) {
				this.result = Result.Error;
				return;
			}
			
			IaBillingHelper.QueryPurchasesListener listener = new QueryPurchasesCallback (this);
			// QueryPurchasesCallback appends each non-null purchase and then sets Complete.
			this.helper.queryPurchases("inapp", listener);

		} catch (Exception e) {
			String error = "Error: [resumePurchasedTransaction] " + e.toString ();
			this.result = Result.Error;
			return;
		}
	}
}
