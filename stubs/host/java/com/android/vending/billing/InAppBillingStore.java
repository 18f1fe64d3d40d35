/*
 * Stand-in for the store behind in-app billing: the Play Store app's billing service (v3) that
 * answers the bind intent com.android.vending.billing.InAppBillingService.BIND. No registry serves
 * it. IaBillingHelper binds that intent with Context.bindService; serve(application) puts a store
 * behind it in Robolectric's application, for the start program and each test that reaches billing.
 *
 * It answers UNPAID. It lists every SKU it is asked for, priced in yen from its own table
 * (PRICE_TIERS_JPY), owns no purchases, and a buy ends as not bought (RESPONSE_CODE 1, user
 * cancelled). Only a test's own call to approveNextBuyForTest makes one buy of that SKU end as
 * bought; nothing at start, no setting and no date grants anything. A bought item is owned, listed
 * by getPurchases and signed with a key made in this process, until consumePurchase.
 *
 * No purchase screen stands behind the BUY_INTENT it hands out: the intent carries the answer that
 * screen returns as its result (RESPONSE_CODE, and for a bought item INAPP_PURCHASE_DATA and
 * INAPP_DATA_SIGNATURE), to come back to the activity's onActivityResult.
 */
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingStore extends IInAppBillingService.Stub {
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_DEVELOPER_ERROR = 5;
	static final int RESULT_ITEM_ALREADY_OWNED = 7;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	/** The store's prices in yen; a SKU gets the tier its name hashes to, so it keeps one price. */
	static final int[] PRICE_TIERS_JPY = { 120, 240, 360, 480, 600, 960, 1200, 2400, 4800, 9800 };

	/** Owned purchases of this device: purchase token to { sku, purchase JSON, signature }. */
	static final Map<String, String[]> owned = new LinkedHashMap<>();
	static final Set<String> approvedForTest = new HashSet<>();
	static KeyPair signingKey;

	final Context context;

	InAppBillingStore(Context context) {
		this.context = context;
	}

	/** Serves a store behind the billing bind intent to this application's bindService. */
	public static void serve(Application application) {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", InAppBillingStore.class.getName()), new InAppBillingStore(application));
	}

	/** For tests only: the next buy of this SKU ends as bought. */
	public static synchronized void approveNextBuyForTest(String sku) {
		approvedForTest.add(sku);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Only type inapp is supported here; type subs gets BILLING_UNAVAILABLE, where the Play
		// Store answers OK on a device that supports subscriptions.
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
		ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (ids == null) {
			return response(RESULT_DEVELOPER_ERROR);
		}
		ArrayList<String> details = new ArrayList<>();
		try {
			// The Play Store leaves out product ids the app does not sell; here every requested id
			// gets an entry.
			for (String sku : ids) {
				int yen = PRICE_TIERS_JPY[Math.floorMod(sku.hashCode(), PRICE_TIERS_JPY.length)];
				details.add(new JSONObject().put("productId", sku).put("type", type).put("price", "\u00a5" + yen)
						.put("price_amount_micros", yen * 1000000L).put("price_currency_code", "JPY")
						.put("title", sku).put("description", "").toString());
			}
		} catch (JSONException e) {
			throw new RemoteException(e.toString());
		}
		Bundle bundle = response(RESULT_OK);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
		synchronized (InAppBillingStore.class) {
			for (String[] purchase : owned.values()) {
				if (purchase[0].equals(sku)) {
					return response(RESULT_ITEM_ALREADY_OWNED);
				}
			}
			Intent answer = new Intent("com.android.vending.billing.PURCHASE");
			if (approvedForTest.remove(sku)) {
				String token = UUID.randomUUID().toString();
				String json;
				try {
					json = new JSONObject().put("orderId", "standin." + token).put("packageName", packageName)
							.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
							.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
				} catch (JSONException e) {
					throw new RemoteException(e.toString());
				}
				String signature = sign(json);
				owned.put(token, new String[] { sku, json, signature });
				answer.putExtra("RESPONSE_CODE", RESULT_OK).putExtra("INAPP_PURCHASE_DATA", json)
						.putExtra("INAPP_DATA_SIGNATURE", signature);
			} else {
				answer.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
			}
			Bundle bundle = response(RESULT_OK);
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, answer,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			return bundle;
		}
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		synchronized (InAppBillingStore.class) {
			ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
			// The Play Store's answer also carries INAPP_PURCHASE_ITEM_LIST and a continuation
			// token for paging, and it holds only that package's purchases of that type. Here
			// every owned purchase is listed at once, whatever packageName, type or
			// continuationToken say.
			for (String[] purchase : owned.values()) {
				data.add(purchase[1]);
				signatures.add(purchase[2]);
			}
			Bundle bundle = response(RESULT_OK);
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return bundle;
		}
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		synchronized (InAppBillingStore.class) {
			return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
		}
	}

	static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	/** SHA1withRSA over the purchase JSON, Base64, as the store signs purchase data. */
	static synchronized String sign(String data) throws RemoteException {
		try {
			if (signingKey == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(2048);
				signingKey = generator.generateKeyPair();
			}
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(signingKey.getPrivate());
			signature.update(data.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
			throw new RemoteException(e.toString());
		}
	}
}
