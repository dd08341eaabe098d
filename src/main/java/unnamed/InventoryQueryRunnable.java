/*
 * Worker body for an asynchronous inventory query. It runs helper.queryInventory synchronously on
 * whatever thread runs it, then hands the result and inventory to the listener on the given
 * Handler's thread through InventoryResultRunnable.
 */
package unnamed;

import android.os.Handler;

import java.util.List;

import kr.cylevia.documentrecognition_ar.util.IabException;
import kr.cylevia.documentrecognition_ar.util.IabHelper;
import kr.cylevia.documentrecognition_ar.util.IabResult;
import kr.cylevia.documentrecognition_ar.util.Inventory;

public final class InventoryQueryRunnable implements Runnable {
   final IabHelper helper;
   final List moreItemSkus;
   final List moreSubsSkus;
   final IabHelper.QueryInventoryFinishedListener listener;
   final Handler handler;
   final boolean querySkuDetails;

   public InventoryQueryRunnable(IabHelper helper, boolean querySkuDetails, List itemSkus, List subSkus, IabHelper.QueryInventoryFinishedListener listener, Handler handler) {
      this.helper = helper;
      this.querySkuDetails = querySkuDetails;
      this.moreItemSkus = itemSkus;
      this.moreSubsSkus = subSkus;
      this.listener = listener;
      this.handler = handler;
   }

   public final void run() {
      // Starts as success with code 0. On failure it is replaced by the exception's result, and
      // inventory stays null.
      IabResult result = new IabResult(0, "Inventory refresh successful.");
      Inventory inventory = null;

      try {
         inventory = this.helper.queryInventory(this.querySkuDetails, this.moreItemSkus, this.moreSubsSkus);
      } catch (IabException e) {
         result = e.getResult();
      }

      // Ends the async operation before posting, in both outcomes, so the helper can start another
      // operation even when no callback is delivered.
      this.helper.endAsyncOperation();
      // Skips delivery if the helper was disposed in the meantime or if no listener was given.
      if(!this.helper.disposed && this.listener != null) {
         this.handler.post(new InventoryResultRunnable(this, result, inventory));
      }

   }
}
