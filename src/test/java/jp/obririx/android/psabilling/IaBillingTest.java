/*
 * Drives in-app billing through IaBilling's static entry points and IaBillingManager against the
 * InAppBillingStore served inside the app. Most calls end asynchronously and report through
 * CallIaBillingManagerGetResult, which stays 0 until a call ends; the tests expect 1 after steps
 * that succeed and 2 after ones that cannot reach the store. setUp creates the manager, shows a
 * list request failing before setup, serves the store, sets it up and loads the item list, so each
 * test starts with priced items. Purchases pass through the store's buy screen, which
 * returnBuyScreen answers as the activity would.
 */
package jp.obririx.android.psabilling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import com.android.vending.billing.InAppBillingStore;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

/** Jobs A5 and B10: billing through IaBilling and IaBillingManager to the unpaid store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IaBillingTest {
	/**
	 * IaBilling is handed this activity in onCreate, and its shadow records the buy screen
	 * requests.
	 */
	Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		IaBilling.onCreate(activity);
		// Before setup nothing reaches the store.
		IaBilling.CallIaBillingManagerSetProductIdList(new String[] { "gem_small", "", "gem_large" });
		IaBilling.CallIaBillingManagerRequestItemList();
		await(() -> IaBilling.CallIaBillingManagerGetResult() == 2);
		// The store has to be served before setup, so that the manager's bind can succeed.
		InAppBillingStore.serve(activity.getApplication());
		IaBilling.CallIaBillingManagerSetup();
		// Idling delivers the service connection on the main looper, so setup has ended and its
		// result is 1 without polling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, IaBilling.CallIaBillingManagerGetResult());
		IaBilling.CallIaBillingManagerRequestItemList();
		await(() -> IaBilling.CallIaBillingManagerGetResult() != 0);
		assertEquals(1, IaBilling.CallIaBillingManagerGetResult());
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls with real 10 ms sleeps up to 500 times, about 5 s, without running the main
		// looper, so it only waits for work the manager finishes on other threads; it then asserts
		// the condition.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(10);
		assertTrue(done.getAsBoolean());
	}

	/** Waits for the store's purchase screen and hands its result back as the activity would. */
	ShadowActivity.IntentSenderRequest returnBuyScreen(ShadowActivity.IntentSenderRequest before) throws Exception {
		// Waits for a request that is a different object from before (null accepts any), returns
		// the screen's saved intent as the result data with RESULT_OK, and returns the request so
		// a caller can later check that no new one was made.
		ShadowActivity shadow = shadowOf(activity);
		await(() -> shadow.getLastIntentSenderRequest() != before);
		ShadowActivity.IntentSenderRequest request = shadow.getLastIntentSenderRequest();
		Intent screen = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
		IaBilling.onActivityResult(request.requestCode, Activity.RESULT_OK, screen);
		return request;
	}

	@Test
	public void itemListAndUnpaidBuy() throws Exception {
		for (String id : new String[] { "gem_small", "gem_large" }) {
			String micros = IaBilling.CallIaBillingManagerGetItemPriceAmountMicrosString(id);
			// The price string is the yen sign plus whole units, e.g. micros "120000000" becomes
			// 120 and "¥120"; the integer division drops any fraction.
			assertEquals("\u00a5" + Long.parseLong(micros) / 1000000, IaBilling.CallIaBillingManagerGetItemPriceString(id));
			assertEquals("JPY", IaBilling.CallIaBillingManagerGetItemPriceCurrencyCodeString(id));
		}
		assertTrue(IaBilling.CallIaBillingManagerGetItemPriceIsJPY());
		// An id that is not in the item list has no price and gives null.
		assertNull(IaBilling.CallIaBillingManagerGetItemPriceString("gem_other"));

		IaBilling.CallIaBillingManagerBuy("gem_small", "acc1", "srv2");
		// The processing flag is already set when buy returns, before the screen has been
		// answered.
		assertTrue(IaBilling.CallIaBillingManagerTransactionProcessing());
		ShadowActivity.IntentSenderRequest request = returnBuyScreen(null);
		// The store does not approve this buy, so it ends in state 3 with nothing owned and
		// processing cleared.
		assertEquals(3, IaBilling.CallIaBillingManagerGetBuyState());
		assertFalse(IaBilling.CallIaBillingManagerExistsPurchasedTransaction());
		assertFalse(IaBilling.CallIaBillingManagerTransactionProcessing());

		// A product id missing from the item list fails without reaching the store.
		IaBilling.CallIaBillingManagerBuy("gem_other", "acc1", "srv2");
		await(() -> IaBilling.CallIaBillingManagerGetBuyState() == 3);
		// The same request object proves this buy ended in state 3 without opening a new buy
		// screen.
		assertSame(request, shadowOf(activity).getLastIntentSenderRequest());

		// The store owns nothing to resume.
		IaBilling.CallIaBillingManagerResumePurchasedTransaction();
		// Resuming with nothing owned still ends with result 1.
		await(() -> IaBilling.CallIaBillingManagerGetResult() != 0);
		assertEquals(1, IaBilling.CallIaBillingManagerGetResult());
		assertFalse(IaBilling.CallIaBillingManagerExistsPurchasedTransaction());
	}

	@Test
	public void newManagerUnbindsAndSetupFailsWithoutStore() {
		// Calling onCreate again replaces the manager, and no service connection is left bound
		// afterwards.
		IaBilling.onCreate(activity);
		assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
		// Declaring the bind action unbindable makes the bind fail, so setup ends with result 2 at
		// once and no await is needed.
		shadowOf(activity.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		IaBilling.CallIaBillingManagerSetup();
		assertEquals(2, IaBilling.CallIaBillingManagerGetResult());
	}

	@Test
	public void purchaseSetByTestIsBoughtAndConsumed() throws Exception {
		// approveNextBuyForTest makes the store's next buy of this id succeed and be owned.
		InAppBillingStore.approveNextBuyForTest("gem_large");
		IaBillingManager manager = IaBillingManager.getInstance();
		manager.buyAsync("gem_large", "acc1", "srv2");
		returnBuyScreen(null);
		assertEquals(IaBillingManager.BuyState.Purchased, manager.getBuyState());
		assertEquals("gem_large", IaBilling.CallIaBillingManagerGetPurchasedProductId());
		assertFalse(IaBilling.CallIaBillingManagerGetPurchasedSignature().isEmpty());
		// The receipt is Base64 of the purchase JSON, whose developerPayload joins the two buy
		// arguments with a colon: "acc1" and "srv2" give "acc1:srv2".
		JSONObject receipt = new JSONObject(new String(Base64.decode(IaBilling.CallIaBillingManagerMakePurchasedReceipt(), Base64.DEFAULT)));
		assertEquals("gem_large", receipt.getString("productId"));
		assertEquals("acc1:srv2", receipt.getString("developerPayload"));

		// Owned until consumed: resume finds it, completing consumes it, and then nothing is left.
		IaBilling.CallIaBillingManagerResumePurchasedTransaction();
		await(() -> IaBilling.CallIaBillingManagerGetResult() != 0);
		assertEquals("gem_large", IaBilling.CallIaBillingManagerGetPurchasedProductId());
		// Completing consumes the purchase, so the resume after it finds nothing owned.
		IaBilling.CallIaBillingManagerCompletePurchasedTransaction();
		await(() -> IaBilling.CallIaBillingManagerGetResult() != 0);
		assertEquals(1, IaBilling.CallIaBillingManagerGetResult());
		assertFalse(IaBilling.CallIaBillingManagerTransactionProcessing());
		IaBilling.CallIaBillingManagerResumePurchasedTransaction();
		await(() -> IaBilling.CallIaBillingManagerGetResult() != 0);
		assertFalse(IaBilling.CallIaBillingManagerExistsPurchasedTransaction());
	}
}
