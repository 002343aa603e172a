package com.rennonix.hps.e;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (InAppBillingService.instance) for BillingManager.
 * Every answer reaches its listener on the main thread, posted after the call returns; after
 * dispose nothing more is delivered. A purchase flow's answer comes back as an activity result
 * through handleActivityResult, where HPSMenu.onActivityResult also routes results.
 */
public class IabHelper {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean disposed;
	private int purchaseRequestCode;
	private PurchaseFinishedListener purchaseListener;

	/**
	 * The key would verify the store's signatures on purchases; the service answers unsigned, so
	 * it is not used.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		this.context = context;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				int response = service().isBillingSupported(context.getPackageName(),
						InAppBillingService.ITEM_TYPE_INAPP);
				listener.onIabSetupFinished(new IabResult(response,
						response == InAppBillingService.OK ? "Setup successful" : "Billing not supported"));
			}
		});
	}

	/**
	 * Reads the owned purchases and, if querySkuDetails, the details of the given products.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List moreSkus,
			final QueryInventoryFinishedListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				String packageName = context.getPackageName();
				String type = InAppBillingService.ITEM_TYPE_INAPP;
				Inventory inventory = new Inventory();
				IabResult result = new IabResult(InAppBillingService.OK, "Inventory read");
				try {
					for (String json : service().getPurchases(packageName, type))
						inventory.addPurchase(new Purchase(type, json));
					if (querySkuDetails) {
						List<String> skus = new ArrayList<String>();
						if (moreSkus != null)
							for (Object sku : moreSkus)
								skus.add((String) sku);
						for (String json : service().getSkuDetails(packageName, type, skus))
							inventory.addSkuDetails(new SkuDetails(type, json));
					}
				} catch (JSONException e) {
					result = new IabResult(InAppBillingService.ERROR, "Bad response: " + e.getMessage());
				}
				listener.onQueryInventoryFinished(result, inventory);
			}
		});
	}

	/**
	 * The flow's answer arrives later through handleActivityResult with this request code, which
	 * then tells the listener.
	 */
	public void launchPurchaseFlow(Activity activity, final String sku, final int requestCode,
			PurchaseFinishedListener listener) {
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		final String packageName = activity.getPackageName();
		post(new Runnable() {
			@Override
			public void run() {
				InAppBillingService.PurchaseAnswer answer = service().purchase(packageName, sku,
						InAppBillingService.ITEM_TYPE_INAPP);
				handleActivityResult(requestCode, answer.resultCode, answer.data);
			}
		});
	}

	/**
	 * Returns false for a result that is not the answer to a pending purchase flow.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequestCode)
			return false;
		PurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		int response = data == null ? InAppBillingService.ERROR
				: data.getIntExtra(InAppBillingService.EXTRA_RESPONSE, InAppBillingService.ERROR);
		if (resultCode == Activity.RESULT_OK && response == InAppBillingService.OK) {
			try {
				Purchase purchase = new Purchase(InAppBillingService.ITEM_TYPE_INAPP,
						data.getStringExtra(InAppBillingService.EXTRA_PURCHASE));
				listener.onIabPurchaseFinished(new IabResult(response, "Purchase successful"), purchase);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(InAppBillingService.ERROR,
						"Bad purchase data: " + e.getMessage()), null);
			}
		} else {
			if (response == InAppBillingService.OK)
				response = InAppBillingService.USER_CANCELED;
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed"), null);
		}
		return true;
	}

	public void dispose() {
		disposed = true;
		purchaseListener = null;
	}

	private InAppBillingService service() {
		return InAppBillingService.instance;
	}

	private void post(final Runnable task) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!disposed)
					task.run();
			}
		});
	}
}
