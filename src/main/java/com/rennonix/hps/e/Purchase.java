package com.rennonix.hps.e;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned product, read from the billing service's purchase JSON.
 */
public class Purchase {
	String itemType;
	String sku;

	public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
		this.itemType = itemType;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		sku = o.optString("productId");
	}

	public String getItemType() { return itemType; }
	public String getSku() { return sku; }
}
