/*
 * Holds product details and purchases, each map keyed by SKU, filled through the package-private
 * add methods and read by SKU lookups.
 */
package com.rennonix.hps.e;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchases.
 *
 */
public class Inventory {
    Map skuDetails = new HashMap();
    Map purchases = new HashMap();

    Inventory() { }

    /** Returns the listing details for an in-app product. */
    public SkuDetails getSkuDetails(String sku) {
        return (SkuDetails)skuDetails.get(sku);
    }

    /**
     * A second purchase with the same SKU replaces the first.
     */
    void addPurchase(Purchase p) { purchases.put(p.getSku(), p); }

    void addSkuDetails(SkuDetails d) { skuDetails.put(d.getProductId(), d); }

    public boolean hasPurchase(String sku) { return purchases.containsKey(sku); }

    /**
     * Collects the SKUs of purchases whose item type equals itemType; the order follows HashMap
     * iteration and is unspecified, and no match gives an empty list.
     */
    List getSkusOfType(String itemType) {
        List result = new ArrayList();
        Iterator i = purchases.values().iterator();
        while (i.hasNext()) {
            Purchase p = (Purchase)i.next();
            if (p.getItemType().equals(itemType)) result.add(p.getSku());
        }
        return result;
    }
}
