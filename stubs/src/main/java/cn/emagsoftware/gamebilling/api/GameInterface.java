package cn.emagsoftware.gamebilling.api;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the emag game billing SDK (not available here): it logs each purchase outcome
 * handed to its purchase callback.
 */
public class GameInterface {

	public interface BillingCallback {
		public void onUserOperCancel(String billingIndex);

		public void onBillingSuccess(String billingIndex);

		public void onBillingFail(String billingIndex);
	}

	/** Receives the outcome of a purchase made outside the SDK. */
	public static class SDKPurchase {
		public void a(String billingIndex, boolean success, boolean finished) {
			Log.i("GameInterface", "purchase " + billingIndex + " success=" + success + " finished=" + finished);
		}
	}

	private static final SDKPurchase purchase = new SDKPurchase();

	public static void initializeApp(Activity activity) {
		Log.i("GameInterface", "initializeApp " + activity.getClass().getName());
	}

	public static SDKPurchase getSDKPurchase() {
		return purchase;
	}
}
