/*
 * Stand-in for the store's billing service (a host that can't be had here). It answers unpaid:
 * billing is supported, nothing is owned, and the purchase flow (PurchaseScreen) ends without a
 * purchase. Only test code fills `owned` to make it answer owned. Runs register its binder with
 * Robolectric for the bind intent (ShadowApplication.setComponentNameAndServiceForBindServiceForIntent).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInBillingService extends Service {
    /** Owned purchases by item type ("inapp", "subs"): purchase data JSON (productId, purchaseToken, autoRenewing...). */
    public final Map<String, List<String>> owned = new HashMap<>();

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(String type) {
            return "inapp".equals(type) || "subs".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getPurchases(String type) {
            Bundle answer = new Bundle();
            answer.putInt(RESPONSE_CODE, RESULT_OK);
            synchronized (owned) {
                List<String> items = owned.get(type);
                answer.putStringArrayList(INAPP_PURCHASE_DATA_LIST,
                        items == null ? new ArrayList<>() : new ArrayList<>(items));
            }
            return answer;
        }

        @Override
        public Bundle getBuyIntent(String sku, String type, String developerPayload) {
            Intent screen = new Intent(StandInBillingService.this, PurchaseScreen.class)
                    .putExtra("sku", sku).putExtra("type", type);
            Bundle answer = new Bundle();
            answer.putInt(RESPONSE_CODE, RESULT_OK);
            answer.putParcelable(BUY_INTENT, PendingIntent.getActivity(StandInBillingService.this, 0,
                    screen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(List<String> oldSkus, String newSku, String type,
                String developerPayload) {
            return getBuyIntent(newSku, type, developerPayload);
        }

        @Override
        public int consumePurchase(String purchaseToken) {
            synchronized (owned) {
                List<String> items = owned.get("inapp");
                for (int i = 0; items != null && i < items.size(); i++) {
                    try {
                        if (new JSONObject(items.get(i)).optString("purchaseToken").equals(purchaseToken)) {
                            items.remove(i);
                            return RESULT_OK;
                        }
                    } catch (JSONException e) {
                        // not a purchase: skipped
                    }
                }
            }
            return RESULT_ITEM_NOT_OWNED;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The store's purchase screen: the user leaves it without buying. */
    public static class PurchaseScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent()
                    .putExtra(IInAppBillingService.RESPONSE_CODE, IInAppBillingService.RESULT_USER_CANCELED));
            finish();
        }
    }
}
