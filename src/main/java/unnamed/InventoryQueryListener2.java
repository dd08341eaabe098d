/*
 * Processes the inventory query result for DocumentPaperActivity. It reads the monthly
 * subscription and records in activity fields whether it is owned and auto-renewing, filling the
 * tank to 4 when it is owned. It then hands any valid "gold" purchase to consumeAsync, whose
 * result reaches the activity's consumeListener.
 */
package unnamed;

import kr.cylevia.documentrecognition_ar.DocumentPaperActivity;
import kr.cylevia.documentrecognition_ar.util.IabHelper;
import kr.cylevia.documentrecognition_ar.util.IabResult;
import kr.cylevia.documentrecognition_ar.util.Inventory;
import kr.cylevia.documentrecognition_ar.util.Purchase;

public final class InventoryQueryListener2 implements IabHelper.QueryInventoryFinishedListener {
    final DocumentPaperActivity activity;

    public InventoryQueryListener2(DocumentPaperActivity docActivity) {
        activity = docActivity;
    }

    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {

        // Have we been disposed of in the meantime? If so, quit.
        if (activity.iabHelper == null) return;

        if (result.isFailure()) {
            return;
        }

        Purchase subscribeInfo = inventory.getPurchase("gold_monthly_ar");
        // A subscription that fails isPurchaseValid counts as not owned for all of the checks
        // below.
        if (subscribeInfo != null && !DocumentPaperActivity.isPurchaseValid(subscribeInfo)) {
            subscribeInfo = null;
        }
        // pendingText keeps the renewing SKU so that a later subscribe flow can pass it as the SKU
        // to replace; trialExpired mirrors the auto-renew flag.
        if (subscribeInfo != null && subscribeInfo.isAutoRenewing()) {
            activity.pendingText = "gold_monthly_ar";
            activity.trialExpired = true;
        } else {
            activity.pendingText = "";
            activity.trialExpired = false;
        }

        activity.purchased = subscribeInfo != null;

        // An owned subscription sets state to the full value 4; otherwise state is left unchanged.
        if (activity.purchased) {
            activity.state = 4;
        }


        // consume any owned "gold" purchase
        Purchase gasPurchase = inventory.getPurchase("gold");
        if (gasPurchase != null && DocumentPaperActivity.isPurchaseValid(gasPurchase)) {
            // If another async call is running, the exception is swallowed and the gold purchase
            // stays unconsumed until the next query.
            try {
                activity.iabHelper.consumeAsync(inventory.getPurchase("gold"),
                        activity.consumeListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
            }
        }

    }
}
