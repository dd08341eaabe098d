package unnamed;

import android.content.IntentFilter;

import kr.cylevia.documentrecognition_ar.DocumentLoadActivity;
import kr.cylevia.documentrecognition_ar.util.IabBroadcastReceiver;
import kr.cylevia.documentrecognition_ar.util.IabHelper.IabAsyncInProgressException;
import kr.cylevia.documentrecognition_ar.util.IabHelper.OnIabSetupFinishedListener;
import kr.cylevia.documentrecognition_ar.util.IabResult;

public final class BillingSetupListener implements OnIabSetupFinishedListener {
    
    final DocumentLoadActivity activity;
    
	public BillingSetupListener(DocumentLoadActivity activity) {
	    this.activity = activity;
	}
    
    @Override
    public final void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            return;
        }        
        // Have we been disposed of in the meantime? If so, quit.
        if (activity.billingHelper == null) return;

        // Dynamically register for broadcast messages about updated purchases.
        activity.broadcastReceiver = new IabBroadcastReceiver(activity);
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        activity.registerReceiver(activity.broadcastReceiver, broadcastFilter);

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        try {
            activity.billingHelper.queryInventoryAsync(activity.inventoryListener);
        } catch (IabAsyncInProgressException e) {
        }
    }
}
