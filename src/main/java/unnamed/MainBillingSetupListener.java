/*
 * Runs when billing setup finishes for MainListActivity. It acts only if setup succeeded and the
 * activity still holds its iabHelper. It then registers a receiver for Play purchase-update
 * broadcasts and starts an async inventory query reported to inventoryListener.
 */
package unnamed;

import android.content.IntentFilter;

import kr.cylevia.documentrecognition_ar.MainListActivity;
import kr.cylevia.documentrecognition_ar.util.IabBroadcastReceiver;
import kr.cylevia.documentrecognition_ar.util.IabHelper;
import kr.cylevia.documentrecognition_ar.util.IabResult;

public final class MainBillingSetupListener implements IabHelper.OnIabSetupFinishedListener {
    final MainListActivity activity;

    public MainBillingSetupListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final void onIabSetupFinished(IabResult iabResult) {
        if (!iabResult.isSuccess())
            return;
        // A null helper means the activity dropped billing while setup was running, so nothing
        // more is done.
        if (activity.iabHelper == null)
            return;
        activity.iabBroadcastReceiver = new IabBroadcastReceiver(activity);
        IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // Any exception from registering is swallowed, so the inventory query below still runs.
        try {
            activity.registerReceiver(activity.iabBroadcastReceiver, intentFilter);
        }
        catch (Exception e) {}
        // If another async operation is in progress, the query is skipped without notice.
        try {
            activity.iabHelper.queryInventoryAsync(activity.inventoryListener);
        }
        catch (IabHelper.IabAsyncInProgressException e) { }
    }
}
