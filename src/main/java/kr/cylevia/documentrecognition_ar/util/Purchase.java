/*
 * Parses one purchase JSON string from the store into the fields the billing code reads. A missing
 * product id throws JSONException, while a missing token or developer payload becomes an empty
 * string and a missing auto-renew flag becomes false.
 */
package kr.cylevia.documentrecognition_ar.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item as the store's purchase data (JSON) describes it.
 */
public class Purchase {
    final String sku;
    final String token;
    final String developerPayload;
    final boolean autoRenewing;

    Purchase(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        sku = json.getString("productId");
        token = json.optString("purchaseToken");
        developerPayload = json.optString("developerPayload");
        autoRenewing = json.optBoolean("autoRenewing");
    }

    public String getSku() {
        return sku;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
