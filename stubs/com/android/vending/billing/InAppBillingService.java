// Stand-in for the Google Play in-app billing service (the store app's billing service that
// com.rennonix.hps.e.IabHelper talks to), which can't be had here. It answers as a store where this
// user has bought nothing: billing is supported, no purchase is owned, the catalogue below gives
// each product's price, and every purchase flow ends canceled. It has no switch that makes it
// answer paid. A test that needs a paid answer replaces `instance` with a subclass of its own that
// overrides getPurchases and/or purchase.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InAppBillingService {
	/** Response codes. */
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;
	public static final int ERROR = 6;

	/** The item type of one-time products. */
	public static final String ITEM_TYPE_INAPP = "inapp";

	/** Extras of the data a purchase flow hands back: the response code (int) ... */
	public static final String EXTRA_RESPONSE = "response";
	/** ... and, when bought, the purchase as JSON: {"productId": sku, ...}. */
	public static final String EXTRA_PURCHASE = "purchase";

	/** The service IabHelper talks to. Tests may put a subclass here. */
	public static InAppBillingService instance = new InAppBillingService();

	/** The store's catalogue for this app: product id -> price as shown to the user. */
	protected final Map<String, String> catalogue = new LinkedHashMap<String, String>();

	/** What a purchase flow hands back to the activity: a result code and its data. */
	public static class PurchaseAnswer {
		public final int resultCode;
		public final Intent data;

		public PurchaseAnswer(int resultCode, Intent data) {
			this.resultCode = resultCode;
			this.data = data;
		}
	}

	public InAppBillingService() {
		catalogue.put("first_ten_levels", "$1.99");
	}

	public int isBillingSupported(String packageName, String itemType) {
		return OK;
	}

	/** The owned purchases of the type, each as JSON. Nothing is owned. */
	public List<String> getPurchases(String packageName, String itemType) {
		return new ArrayList<String>();
	}

	/** The details of the asked products that are in the catalogue, each as JSON. */
	public List<String> getSkuDetails(String packageName, String itemType, List<String> skus) {
		List<String> details = new ArrayList<String>();
		for (String sku : skus) {
			String price = catalogue.get(sku);
			if (price == null)
				continue;
			try {
				details.add(new JSONObject().put("productId", sku).put("type", itemType)
						.put("price", price).put("title", sku).toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return details;
	}

	/** Runs the purchase flow for the product. It always ends canceled by the user. */
	public PurchaseAnswer purchase(String packageName, String sku, String itemType) {
		Intent data = new Intent();
		data.putExtra(EXTRA_RESPONSE, USER_CANCELED);
		return new PurchaseAnswer(Activity.RESULT_CANCELED, data);
	}
}
