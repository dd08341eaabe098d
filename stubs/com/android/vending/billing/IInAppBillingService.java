/*
 * Stand-in: the interface of the store's billing service (bound by its intent, action
 * com.android.vending.billing.InAppBillingService.BIND, package com.android.vending), in the
 * AIDL form: a Binder Stub and asInterface. Written from what IabHelper calls. Only in-process
 * binders are served (no proxy for another process): the service here is StandInBillingService.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IInAppBillingService extends IInterface {
    /** Bundle keys and response codes of the answers. */
    String RESPONSE_CODE = "RESPONSE_CODE";
    String BUY_INTENT = "BUY_INTENT";
    String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    int RESULT_OK = 0;
    int RESULT_USER_CANCELED = 1;
    int RESULT_BILLING_UNAVAILABLE = 3;
    int RESULT_ITEM_NOT_OWNED = 8;

    /** RESULT_OK when the item type ("inapp" or "subs") can be sold. */
    int isBillingSupported(String type) throws RemoteException;

    /** RESPONSE_CODE and INAPP_PURCHASE_DATA_LIST: the owned items of the type, as JSON. */
    Bundle getPurchases(String type) throws RemoteException;

    /** RESPONSE_CODE and BUY_INTENT: a PendingIntent whose activity answers with the purchase. */
    Bundle getBuyIntent(String sku, String type, String developerPayload) throws RemoteException;

    /** As getBuyIntent, for a subscription that replaces the old ones. */
    Bundle getBuyIntentToReplaceSkus(List<String> oldSkus, String newSku, String type,
            String developerPayload) throws RemoteException;

    /** RESULT_OK when the owned item with this token was consumed, else RESULT_ITEM_NOT_OWNED. */
    int consumePurchase(String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind the binder, or null when there is none. */
        public static IInAppBillingService asInterface(IBinder binder) {
            return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
