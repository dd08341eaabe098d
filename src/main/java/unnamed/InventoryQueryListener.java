/*
 * Restores purchase state after the billing helper's inventory query: a "gold_monthly_ar"
 * subscription marks the activity as purchased and fills its request counter to 4, and an owned
 * "gold" item is handed to consumeAsync.
 */
package unnamed;

import kr.cylevia.documentrecognition_ar.DocumentLoadActivity;
import kr.cylevia.documentrecognition_ar.util.IabHelper.IabAsyncInProgressException;
import kr.cylevia.documentrecognition_ar.util.IabHelper.QueryInventoryFinishedListener;
import kr.cylevia.documentrecognition_ar.util.IabResult;
import kr.cylevia.documentrecognition_ar.util.Inventory;
import kr.cylevia.documentrecognition_ar.util.Purchase;

public final class InventoryQueryListener implements QueryInventoryFinishedListener {
    
    final DocumentLoadActivity activity;
    
	public InventoryQueryListener(DocumentLoadActivity activity) {
	    this.activity = activity;
	}
    
    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // Have we been disposed of in the meantime? If so, quit.
        if (activity.billingHelper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            return;
        }
        
        //가입된 정보 복원
        Purchase purchase = inventory.getPurchase("gold_monthly_ar");
        // Only an auto-renewing subscription is kept in pendingText and isDirty; a non-renewing
        // one clears them but still counts as purchased below.
        if (purchase != null && purchase.isAutoRenewing() == true) {
        	activity.pendingText = "gold_monthly_ar";
        	activity.isDirty = true;
        }
        else {
	        activity.pendingText = "";
	        activity.isDirty = false;
        }
        
        if (purchase != null)
        	DocumentLoadActivity.verifyDeveloperPayload(purchase);
        // isPurchased depends only on ownership, not on auto-renewal.
        activity.isPurchased = (purchase != null);

        if (activity.isPurchased)
        	activity.requestCounter = 4;

        Purchase horsePurchase = inventory.getPurchase("gold");
        // Consuming lets the item be bought again; the result arrives through the activity's
        // consume listener.
        if (horsePurchase != null) {
            DocumentLoadActivity.verifyDeveloperPayload(horsePurchase);
            try {
                activity.billingHelper.consumeAsync(inventory.getPurchase("gold")
                        , activity.consumeListener);
            } catch (IabAsyncInProgressException e) {
            }
            return;
        }
    }

}
