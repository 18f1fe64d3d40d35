/*
 * Binds to the store's billing service, then offers queries for product details, owned purchases,
 * consumption and buying. Each query reports through its own listener, with either a service
 * response code or one of the negative HELPER_ codes. Setup must have connected before any query;
 * until then every query fails at once with HELPER_NOT_SET_UP. queryBuy stores its listener and
 * request code, and handleActivityResult later takes them back, so only one buy can wait at a
 * time. dispose unbinds and drops both the service and any waiting buy.
 */
package jp.obririx.android.psabilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (version 3). Queries run on the calling thread and
 * report to their listener before returning. A buy starts the store's purchase screen; its listener
 * is called when that screen's result reaches handleActivityResult.
 */
public class IaBillingHelper {
	//----------------------------------------------------------------------------
	// 定数
	//----------------------------------------------------------------------------
	static final int API_VERSION = 3;
	// Response codes of the billing service.
	static final int RESPONSE_OK = 0;
	static final int RESPONSE_BILLING_UNAVAILABLE = 3;
	// The helper's own codes, for failures found on this side.
	static final int HELPER_REMOTE_EXCEPTION = -1001;
	static final int HELPER_BAD_RESPONSE = -1002;
	static final int HELPER_SEND_INTENT_FAILED = -1004;
	static final int HELPER_USER_CANCELLED = -1005;
	static final int HELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	static final int HELPER_NOT_SET_UP = -1008;

	//----------------------------------------------------------------------------
	// リスナー
	//----------------------------------------------------------------------------
	public interface StartSetupListener {
		void disconnected();
		void failed(int code, String message);
		void succeeded();
	}

	public interface QuerySkuDetailsListener {
		void failed(int code, String message);
		void succeeded(List<IaBillingSkuDetails> skuDetailsList);
	}

	public interface QueryBuyListener {
		void failed(int code, String message);
		void succeeded(IaBillingPurchase purchase);
	}

	public interface QueryConsumeListener {
		void failed(int code, String message);
		void succeeded();
	}

	public interface QueryPurchasesListener {
		void failed(int code, String message);
		void succeeded(List<IaBillingPurchase> purchases);
	}

	//----------------------------------------------------------------------------
	// 変数
	//----------------------------------------------------------------------------
	Context context;
	/**
	 * Set when the binding connects and cleared on disconnect or dispose; every query checks it
	 * before calling the service.
	 */
	IInAppBillingService service = null;
	/**
	 * Kept only when bindService accepted the binding, so dispose unbinds only a real binding.
	 */
	ServiceConnection serviceConnection = null;
	// The buy waiting for its result in handleActivityResult.
	int buyRequestCode;
	/**
	 * Non-null only between a started buy and its result; a second queryBuy made before the first
	 * result replaces it.
	 */
	QueryBuyListener buyListener = null;

	public IaBillingHelper(Activity activity) {
		// The stored context is the application's, which cannot start a screen for a result, so
		// queryBuy takes its own activity.
		this.context = activity.getApplicationContext();
	}

	//----------------------------------------------------------------------------
	// - startSetup 課金サービスへの接続
	//----------------------------------------------------------------------------
	public void startSetup(final StartSetupListener listener) {
		// bindService only requests the binding; these callbacks run later, on the main thread,
		// and decide whether setup succeeded.
		ServiceConnection serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, every query fails with HELPER_NOT_SET_UP until the service
				// connects again.
				service = null;
				listener.disconnected();
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				try {
					int response = service.isBillingSupported(API_VERSION, context.getPackageName(), "inapp");
					if (response != RESPONSE_OK) {
						listener.failed(response, "In-app billing version 3 not supported");
						return;
					}
				} catch (RemoteException e) {
					listener.failed(HELPER_REMOTE_EXCEPTION, e.toString());
					return;
				}
				listener.succeeded();
			}
		};

		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package limits the bind to the store app's own service.
		intent.setPackage("com.android.vending");
		if (this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			this.serviceConnection = serviceConnection;
		} else {
			// A refused bind keeps nothing, so dispose has nothing to unbind.
			listener.failed(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable on device");
		}
	}

	//----------------------------------------------------------------------------
	// - dispose 後始末
	//----------------------------------------------------------------------------
	public void dispose() {
		// Clearing the connection after unbinding means a second dispose skips the unbind.
		if (this.serviceConnection != null) {
			this.context.unbindService(this.serviceConnection);
			this.serviceConnection = null;
		}
		this.service = null;
		// A buy still waiting is dropped; its later result makes handleActivityResult return
		// false, and its listener is never called.
		this.buyListener = null;
	}

	//----------------------------------------------------------------------------
	// - querySkuDetails 商品情報の問い合わせ
	//----------------------------------------------------------------------------
	public void querySkuDetails(String itemType, List<String> skus, QuerySkuDetailsListener listener) {
		if (this.service == null) {
			listener.failed(HELPER_NOT_SET_UP, "Billing service not connected");
			return;
		}
		try {
			Bundle query = new Bundle();
			query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
			// A blocking remote call on the calling thread.
			Bundle details = this.service.getSkuDetails(API_VERSION, this.context.getPackageName(), itemType, query);
			int response = getResponseCode(details);
			ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
			// A missing DETAILS_LIST with an OK code is reported as HELPER_BAD_RESPONSE, so failed
			// never receives 0.
			if (response != RESPONSE_OK || list == null) {
				listener.failed(response != RESPONSE_OK ? response : HELPER_BAD_RESPONSE, "getSkuDetails failed");
				return;
			}

			List<IaBillingSkuDetails> skuDetailsList = new ArrayList<IaBillingSkuDetails>();
			for (String json : list) {
				skuDetailsList.add(new IaBillingSkuDetails(json, json));
			}
			listener.succeeded(skuDetailsList);
		} catch (RemoteException e) {
			listener.failed(HELPER_REMOTE_EXCEPTION, e.toString());
		} catch (JSONException e) {
			// A JSON error in any one entry fails the whole query, and no partial list is
			// delivered.
			listener.failed(HELPER_BAD_RESPONSE, e.toString());
		}
	}

	//----------------------------------------------------------------------------
	// - queryBuy 購入画面の起動（結果は handleActivityResult に届く）
	//----------------------------------------------------------------------------
	public void queryBuy(Activity activity, String sku, String itemType, int requestCode, String developerPayload, QueryBuyListener listener) {
		if (this.service == null) {
			listener.failed(HELPER_NOT_SET_UP, "Billing service not connected");
			return;
		}
		try {
			// developerPayload goes to the service unchanged with the buy request.
			Bundle buyIntentBundle = this.service.getBuyIntent(API_VERSION, this.context.getPackageName(), sku, itemType, developerPayload);
			int response = getResponseCode(buyIntentBundle);
			if (response != RESPONSE_OK) {
				listener.failed(response, "Unable to buy item");
				return;
			}

			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Kept before starting, since the result may come back at once.
			this.buyRequestCode = requestCode;
			this.buyListener = listener;
			// The three zeros are flagsMask, flagsValues and extraFlags, and the empty Intent adds
			// no fill-in data. The result goes to the activity's onActivityResult, which has to
			// pass it to handleActivityResult.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException e) {
			// Cleared so that a buy that failed to start leaves nothing waiting.
			this.buyListener = null;
			listener.failed(HELPER_REMOTE_EXCEPTION, e.toString());
		} catch (IntentSender.SendIntentException e) {
			this.buyListener = null;
			listener.failed(HELPER_SEND_INTENT_FAILED, e.toString());
		}
	}

	//----------------------------------------------------------------------------
	// - handleActivityResult 購入画面の結果
	//----------------------------------------------------------------------------
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, or with no buy waiting, are not billing's.
		if (this.buyListener == null || requestCode != this.buyRequestCode) {
			// False tells the caller that the result belongs to someone else.
			return false;
		}
		QueryBuyListener listener = this.buyListener;
		// Cleared before any listener call, so each buy reports exactly once, and a listener may
		// start a new buy from inside its callback.
		this.buyListener = null;

		if (data == null) {
			listener.failed(HELPER_BAD_RESPONSE, "Null data in purchase result");
			return true;
		}
		int response = getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

		// Only RESULT_OK with an OK code yields a purchase. For example, RESULT_OK with
		// RESPONSE_CODE 7 reports failed(7, "Problem purchasing item").
		if (resultCode == Activity.RESULT_OK && response == RESPONSE_OK) {
			if (purchaseData == null || signature == null) {
				listener.failed(HELPER_BAD_RESPONSE, "Purchase data or signature missing");
				return true;
			}
			try {
				listener.succeeded(new IaBillingPurchase(purchaseData, signature));
			} catch (JSONException e) {
				listener.failed(HELPER_BAD_RESPONSE, e.toString());
			}
		} else if (resultCode == Activity.RESULT_OK) {
			listener.failed(response, "Problem purchasing item");
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.failed(HELPER_USER_CANCELLED, "User canceled");
		} else {
			listener.failed(HELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response");
		}
		return true;
	}

	//----------------------------------------------------------------------------
	// - queryConsume 購入済みアイテムの消費
	//----------------------------------------------------------------------------
	public void queryConsume(IaBillingPurchase purchase, QueryConsumeListener listener) {
		if (this.service == null) {
			listener.failed(HELPER_NOT_SET_UP, "Billing service not connected");
			return;
		}
		try {
			// The purchase's token identifies what is consumed; the sku appears only in the error
			// message.
			int response = this.service.consumePurchase(API_VERSION, this.context.getPackageName(), purchase.getToken());
			if (response != RESPONSE_OK) {
				listener.failed(response, "Error consuming sku " + purchase.getSku());
				return;
			}
			listener.succeeded();
		} catch (RemoteException e) {
			listener.failed(HELPER_REMOTE_EXCEPTION, e.toString());
		}
	}

	//----------------------------------------------------------------------------
	// - queryPurchases 所有アイテムの問い合わせ
	//----------------------------------------------------------------------------
	public void queryPurchases(String itemType, QueryPurchasesListener listener) {
		if (this.service == null) {
			listener.failed(HELPER_NOT_SET_UP, "Billing service not connected");
			return;
		}
		try {
			List<IaBillingPurchase> purchases = new ArrayList<IaBillingPurchase>();
			// Null asks for the first page; each later request passes the token the previous page
			// returned.
			String continuationToken = null;
			do {
				Bundle owned = this.service.getPurchases(API_VERSION, this.context.getPackageName(), itemType, continuationToken);
				int response = getResponseCode(owned);
				ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// A failure on any page reports failed and discards the pages already collected.
				if (response != RESPONSE_OK || dataList == null || signatureList == null) {
					listener.failed(response != RESPONSE_OK ? response : HELPER_BAD_RESPONSE, "getPurchases failed");
					return;
				}
				for (int i = 0; i < dataList.size(); ++i) {
					// The data and signature lists are paired by index.
					purchases.add(new IaBillingPurchase(dataList.get(i), signatureList.get(i)));
				}
				// An absent or empty token ends the loop after this page.
				continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (continuationToken != null && continuationToken.length() > 0);
			// The purchases of every page arrive in one list, in page order.
			listener.succeeded(purchases);
		} catch (RemoteException e) {
			listener.failed(HELPER_REMOTE_EXCEPTION, e.toString());
		} catch (JSONException e) {
			listener.failed(HELPER_BAD_RESPONSE, e.toString());
		}
	}

	// RESPONSE_CODE comes as an int or a long; the service leaves it out when all went well.
	static int getResponseCode(Bundle bundle) {
		// A null bundle also counts as OK.
		Object o = bundle == null ? null : bundle.get("RESPONSE_CODE");
		if (o == null) {
			return RESPONSE_OK;
		} else if (o instanceof Integer) {
			return ((Integer) o).intValue();
		} else if (o instanceof Long) {
			// A Long is narrowed to int; for example, 6L gives 6.
			return (int) ((Long) o).longValue();
		}
		// Any other type, such as a String, is reported as HELPER_BAD_RESPONSE.
		return HELPER_BAD_RESPONSE;
	}
}
