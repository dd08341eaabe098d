package unnamed;

import android.content.IntentFilter;

import kr.cylevia.documentrecognition_ar.DocumentPaperActivity;
import kr.cylevia.documentrecognition_ar.util.IabBroadcastReceiver;
import kr.cylevia.documentrecognition_ar.util.IabHelper;
import kr.cylevia.documentrecognition_ar.util.IabResult;

// Callback for when setup process finishes
public final class BillingSetupListener2 implements IabHelper.OnIabSetupFinishedListener {
    final DocumentPaperActivity activity;

    public BillingSetupListener2(DocumentPaperActivity docActivity) {
        activity = docActivity;
    }

    @Override
    public final void onIabSetupFinished(IabResult result) {
        // On a failed setup no receiver is registered and no inventory is queried, so purchase
        // state stays as it was.
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (activity.iabHelper == null) return;


        // Reached only after a successful setup with a helper that is still live.
        activity.broadcastReceiver = new IabBroadcastReceiver(activity);
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        activity.registerReceiver(activity.broadcastReceiver, broadcastFilter);

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        try {
            // If another async billing operation is running, this query is skipped, not queued.
            activity.iabHelper.queryInventoryAsync(activity.inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }
}
