package kr.cylevia.documentrecognition_ar.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by SKU, as IabHelper.queryInventory read them from the store.
 */
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
