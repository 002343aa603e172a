/*
 * Parses one product listing from its JSON text, keeping the raw text for toString and exposing
 * the product id and price.
 */
package com.rennonix.hps.e;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	String itemType;
    String json;
    String productId;
    String type;
    String price;
    String title;
    String description;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        json = jsonSkuDetails;
        // A missing field does not throw; only text that is not a JSON object makes the
        // constructor throw JSONException.
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() { return productId; }
    public String getPrice() { return price; }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
