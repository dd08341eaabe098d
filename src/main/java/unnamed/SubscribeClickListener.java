/*
 * Starts the monthly subscription purchase from a DocumentPaperActivity dialog. It sets the SKU
 * and names pendingText as the SKU to replace when that field is set and differs. It then launches
 * the subs purchase flow with request code 10001, reporting to purchaseListener, and clears three
 * pending fields.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kr.cylevia.documentrecognition_ar.DocumentPaperActivity;
import kr.cylevia.documentrecognition_ar.util.IabHelper;

public final class SubscribeClickListener implements DialogInterface.OnClickListener {
    final DocumentPaperActivity activity;

    public SubscribeClickListener(DocumentPaperActivity documentPaperActivity) {
        activity = documentPaperActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.pendingTitle = "gold_monthly_ar";
        if (TextUtils.isEmpty(activity.pendingTitle)) {
            activity.pendingTitle = activity.pendingLocale;
        }
        List<String> previousSkus = null;
        // pendingText holds the renewing SKU recorded by the inventory and purchase handlers. If
        // it is "gold_monthly_ar" the list stays null; if it is "infinite_gold_yearly" the list
        // holds that one SKU.
        if (!TextUtils.isEmpty(activity.pendingText) && !activity.pendingText.equals(activity.pendingTitle)) {
            previousSkus = new ArrayList<>();
            previousSkus.add(activity.pendingText);
        }
        try {
            activity.iabHelper.launchPurchaseFlow(activity, activity.pendingTitle, "subs", previousSkus, 10001, activity.purchaseListener, "");
        }
        catch (IabHelper.IabAsyncInProgressException e) { }
        // These fields are cleared even when the launch threw, so a retry starts again from the
        // fixed SKU.
        activity.pendingTitle = "";
        activity.pendingLocale = "";
        activity.pendingPath = "";
    }
}
