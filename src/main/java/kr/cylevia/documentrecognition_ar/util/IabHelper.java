/*
 * startSetup has to succeed before any query, consume or purchase call, because checkSetupDone
 * rejects them until checkBillingSupported has set setupDone, and dispose clears that flag for
 * good. The asyncInProgress flag is the only gate between operations: flagStartAsync sets it and
 * endAsyncOperation clears it, so every async path has to reach endAsyncOperation on each outcome.
 * A purchase that launched keeps the flag set until handleActivityResult runs. The service
 * reference and the subscription support flag come from the binding callback and are read on the
 * caller's thread as well as on worker threads.
 */
package kr.cylevia.documentrecognition_ar.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.List;

import unnamed.InventoryQueryRunnable;

/**
 * In-app billing through the store's billing service, bound by its intent: setup checks that
 * billing is supported, then the owned purchases are read into an Inventory, "inapp" purchases
 * are consumed, and the purchase flow runs the store's buy intent, whose result comes back
 * through handleActivityResult. One asynchronous operation runs at a time; its listener is called
 * on the thread that started it.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    // the helper's own error codes (the store's codes are 0 and up)
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * Used when the store answers OK but the data list is missing, or purchase data is missing or
     * can't be parsed as JSON.
     */
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    /**
     * Set by handleActivityResult when the activity result is not RESULT_OK although the store's
     * own code says OK.
     */
    private static final int IABHELPER_USER_CANCELLED = -1005;
    /**
     * Used only by launchPurchaseFlow for a "subs" item when setup found subscriptions
     * unsupported.
     */
    private static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** Another asynchronous operation is still running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The application context from the constructor; binding and unbinding both go through it, so
     * they use the same object.
     */
    private final Context context;
    private boolean debugLog;
    /**
     * Set only by checkBillingSupported on success and cleared by dispose; checkSetupDone gates
     * every operation on it.
     */
    private boolean setupDone;
    /**
     * Decides whether queryInventory also reads "subs" purchases and whether launchPurchaseFlow
     * accepts a "subs" item.
     */
    private boolean subscriptionsSupported;
    /**
     * Volatile so the consume worker thread and the binding callback see a dispose made on another
     * thread.
     */
    public volatile boolean disposed;
    /**
     * Read and written under the synchronized flagStartAsync and endAsyncOperation; asyncOperation
     * names the running operation for the error message.
     */
    private boolean asyncInProgress;
    private String asyncOperation = "";
    /**
     * Set in onServiceConnected, and set to null on disconnect and by dispose.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;

    // the purchase flow under way
    private int requestCode;
    /**
     * Non-null only between a launched buy intent and its handleActivityResult; together with
     * requestCode it identifies the pending result.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * The key is not kept: purchase signatures are not checked here (the callers check the
     * developer payload themselves).
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Uses the application context, so the service binding is not tied to the caller's
        // activity.
        context = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    private void logDebug(String message) {
        if (debugLog)
            Log.d(TAG, message);
    }

    /** Binds the billing service; the listener hears whether billing can be used. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Kept in a field so that dispose can unbind this same connection.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, so the listener hears
                // nothing from this callback.
                if (disposed)
                    return;
                service = IInAppBillingService.Stub.asInterface(binder);
                // The support check runs on the callback's thread, which for a bound service is
                // the main thread.
                IabResult result = checkBillingSupported();
                logDebug("Setup finished: " + result);
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // setupDone is left as it was; only the service reference is dropped.
                service = null;
            }
        };
        // Setting the package makes the intent explicit, which bindService requires for service
        // intents on current platforms.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // When bindService returns false no connection callback will follow, so the failure is
        // reported here, synchronously, and the connection is dropped so that dispose won't unbind
        // it.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            listener.onIabSetupFinished(new IabResult(IInAppBillingService.RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    private IabResult checkBillingSupported() {
        if (service == null)
            return new IabResult(IInAppBillingService.RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device.");
        try {
            // In-app items have to be supported for setup to succeed; subscription support is
            // optional and only recorded.
            int response = service.isBillingSupported("inapp");
            if (response != IInAppBillingService.RESULT_OK)
                return new IabResult(response, "Error checking for billing support.");
            subscriptionsSupported = service.isBillingSupported("subs") == IInAppBillingService.RESULT_OK;
            // Reached only when both calls returned without RemoteException, so a remote failure
            // leaves setup undone.
            setupDone = true;
            return new IabResult(IInAppBillingService.RESULT_OK, "Setup successful.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
        }
    }

    private void checkSetupDone(String operation) throws IabException {
        // Also fails after dispose, so operations started later get RESULT_BILLING_UNAVAILABLE
        // instead of reaching the service.
        if (!setupDone || disposed)
            throw new IabException(IInAppBillingService.RESULT_BILLING_UNAVAILABLE,
                    "IAB helper is not set up. Can't perform operation: " + operation);
    }

    /** Unbinds the service; the helper can't be used afterwards. */
    public void dispose() {
        setupDone = false;
        disposed = true;
        // Unbinds only if bindService succeeded, since startSetup clears the field on failure; a
        // second dispose finds it null and skips the unbind.
        if (serviceConnection != null)
            context.unbindService(serviceConnection);
        serviceConnection = null;
        service = null;
        // A pending purchase result is dropped: handleActivityResult then returns false for it.
        purchaseListener = null;
    }

    /**
     * Throws instead of waiting, so a caller starting a second operation has to catch
     * IabAsyncInProgressException; for example, consumeAsync during a pending purchase fails with
     * both operation names in the message.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress)
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Public, so code outside this class can clear the flag too; within it, the consume thread, a
     * failed purchase launch and handleActivityResult each call it before notifying their
     * listener, which lets that listener start the next operation.
     */
    public synchronized void endAsyncOperation() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    /**
     * Reads the owned purchases ("inapp", and "subs" where supported). Item details are not part
     * of the Inventory here, so querySkuDetails and the SKU lists ask for nothing more.
     */
    public Inventory queryInventory(boolean querySkuDetails, List moreItemSkus, List moreSubsSkus)
            throws IabException {
        // Each remote call below blocks the calling thread.
        checkSetupDone("queryInventory");
        Inventory inventory = new Inventory();
        // Subscriptions go into the same map as in-app items, so a subscription with the same SKU
        // as an item replaces it.
        queryPurchases(inventory, "inapp");
        if (subscriptionsSupported)
            queryPurchases(inventory, "subs");
        return inventory;
    }

    private void queryPurchases(Inventory inventory, String itemType) throws IabException {
        Bundle owned;
        try {
            owned = service.getPurchases(itemType);
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        }
        int response = owned.getInt(IInAppBillingService.RESPONSE_CODE);
        List<String> purchaseData = owned.getStringArrayList(IInAppBillingService.INAPP_PURCHASE_DATA_LIST);
        // A missing data list with an OK code is reported as IABHELPER_BAD_RESPONSE, so a query
        // never returns as a success without data.
        if (response != IInAppBillingService.RESULT_OK || purchaseData == null)
            throw new IabException(response != IInAppBillingService.RESULT_OK ? response : IABHELPER_BAD_RESPONSE,
                    "Error refreshing inventory (querying owned " + itemType + " items).");
        for (String data : purchaseData) {
            try {
                Purchase purchase = new Purchase(data);
                // Keyed by SKU: a later entry with the same SKU replaces the earlier one.
                inventory.purchases.put(purchase.getSku(), purchase);
            } catch (JSONException e) {
                // One entry that can't be parsed fails the whole query, and the purchases already
                // read are discarded with the Inventory.
                throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing purchase data: " + data);
            }
        }
    }

    /** queryInventory on a worker thread; the listener gets the result on this thread. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // The flag is set first, so a second call throws before any thread starts.
        flagStartAsync("refresh inventory");
        // The Handler is made on the calling thread, so that thread needs a Looper, and results
        // are posted back to it.
        new Thread(new InventoryQueryRunnable(this, false, null, null, listener, new Handler())).start();
    }

    /** Consumes an owned "inapp" purchase on a worker thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as success; each failure branch replaces it.
                IabResult result = new IabResult(IInAppBillingService.RESULT_OK,
                        "Successful consume of sku " + purchase.getSku());
                try {
                    // The setup check runs on the worker, so a helper disposed before the thread
                    // runs gets an error result, which is then not delivered because disposed is
                    // set.
                    checkSetupDone("consume");
                    int response = service.consumePurchase(purchase.token);
                    if (response != IInAppBillingService.RESULT_OK)
                        result = new IabResult(response, "Error consuming sku " + purchase.getSku());
                } catch (IabException e) {
                    result = e.getResult();
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                }
                // The flag is cleared before the post, so the listener can start another
                // operation.
                endAsyncOperation();
                // After dispose the result is dropped instead of posted.
                if (!disposed && listener != null) {
                    final IabResult consumeResult = result;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConsumeFinished(purchase, consumeResult);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Starts the store's purchase screen for the SKU (replacing oldSkus when given); the result
     * reaches the listener through handleActivityResult with the same request code.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
            int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // On success the flag stays set until handleActivityResult; every failure below clears it
        // before calling the listener.
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            checkSetupDone("launchPurchaseFlow");
            if (itemType.equals("subs") && !subscriptionsSupported)
                throw new IabException(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
            // A non-empty oldSkus asks the store for a buy intent that replaces those SKUs; null
            // or empty asks for a plain one.
            Bundle buyIntentBundle = oldSkus == null || oldSkus.isEmpty()
                    ? service.getBuyIntent(sku, itemType, extraData)
                    : service.getBuyIntentToReplaceSkus(oldSkus, sku, itemType, extraData);
            int response = buyIntentBundle.getInt(IInAppBillingService.RESPONSE_CODE);
            if (response != IInAppBillingService.RESULT_OK)
                throw new IabException(response, "Unable to buy item " + sku);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(IInAppBillingService.BUY_INTENT);
            // Stored only once the buy intent is in hand, so a failed launch leaves no pending
            // listener for handleActivityResult to match.
            this.requestCode = requestCode;
            purchaseListener = listener;
            logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
            // The store's result comes back to the activity's onActivityResult, which has to pass
            // it to handleActivityResult to finish the flow.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
            return;
        } catch (IabException e) {
            failure = e.getResult();
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        endAsyncOperation();
        // Failures reach the listener synchronously on the caller's thread, with a null purchase.
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Hands the purchase screen's result to the purchase flow's listener. Returns false when the
     * request code is not the purchase flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A matching request code alone is not enough: without a pending listener the result
        // belongs to no flow. For example, with a purchase launched under 10001, a result for
        // 10002 returns false and the caller handles it.
        if (requestCode != this.requestCode || purchaseListener == null)
            return false;
        // The listener is taken and cleared first, so a repeated delivery of the same result
        // returns false.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        endAsyncOperation();

        // A null intent counts as a bad response; a missing RESPONSE_CODE extra is read as OK,
        // which leaves resultCode and the purchase data to decide.
        int response = data == null ? IABHELPER_BAD_RESPONSE
                : data.getIntExtra(IInAppBillingService.RESPONSE_CODE, IInAppBillingService.RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra(IInAppBillingService.INAPP_PURCHASE_DATA);
        logDebug("Purchase result: " + resultCode + ", response " + response);
        // Example: the user backs out, resultCode is RESULT_CANCELED and the extra is absent, so
        // response becomes IABHELPER_USER_CANCELLED; a store error code is kept as it is.
        if (resultCode != Activity.RESULT_OK && response == IInAppBillingService.RESULT_OK)
            response = IABHELPER_USER_CANCELLED;
        Purchase purchase = null;
        // Only an OK response is parsed; missing or malformed purchase data turns it into
        // IABHELPER_BAD_RESPONSE, and purchase stays null.
        if (response == IInAppBillingService.RESULT_OK) {
            try {
                if (purchaseData == null)
                    throw new JSONException("No purchase data.");
                purchase = new Purchase(purchaseData);
            } catch (JSONException e) {
                response = IABHELPER_BAD_RESPONSE;
            }
        }
        // The message depends only on whether a Purchase was built, so it reads "Success" exactly
        // when response is OK.
        listener.onIabPurchaseFinished(new IabResult(response, purchase != null ? "Success" : "Problem purchasing item."), purchase);
        return true;
    }
}
