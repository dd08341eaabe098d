/*
 * Dialog click handler that starts a subscription purchase flow for "gold_monthly_ar" through the
 * activity's billing helper, with request code 10001 and an empty developer payload; the result is
 * delivered to the activity's purchase listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kr.cylevia.documentrecognition_ar.DocumentLoadActivity;
import kr.cylevia.documentrecognition_ar.util.IabHelper.IabAsyncInProgressException;

public final class PremiumPurchaseClickListener implements DialogInterface.OnClickListener {
    
    final DocumentLoadActivity activity;
    
	public PremiumPurchaseClickListener(DocumentLoadActivity activity) {
	    this.activity = activity;
	}
    
    @Override
    public final void onClick(DialogInterface dialog, int value) {
        activity.pendingTarget = "gold_monthly_ar";
        
        if (TextUtils.isEmpty(activity.pendingTarget))
        	activity.pendingTarget = activity.pendingLabel;
        
        List<String> extra = null;
        // When the activity already records a different subscription in pendingText, that SKU is
        // passed as the list of old SKUs so the flow replaces it; an empty or identical value
        // passes null.
        if (TextUtils.isEmpty(activity.pendingText) == false
        		&& activity.pendingText.equals(activity.pendingTarget) == false) {
        	extra = new ArrayList<String>();
        	extra.add(activity.pendingText);
        }
        
        String payload = "";
        
        try {
			activity.billingHelper.launchPurchaseFlow(activity, activity.pendingTarget,
			       "subs",
			       extra, 10001, activity.purchaseListener, payload);
		} catch (IabAsyncInProgressException e) {
		}
        
        activity.pendingTarget = "";
        activity.pendingLabel = "";
        activity.pendingSource = "";
	}
}
