/*
 * Carries a finished inventory query's result and inventory onto the handler thread and calls the
 * query runner's listener there; inventory is null when the query failed.
 */
package unnamed;

import kr.cylevia.documentrecognition_ar.util.IabResult;
import kr.cylevia.documentrecognition_ar.util.Inventory;

final class InventoryResultRunnable implements Runnable {
   final InventoryQueryRunnable runner;
   final IabResult result;
   final Inventory inventory;

   InventoryResultRunnable(InventoryQueryRunnable runner, IabResult result, Inventory inventory) {
      this.runner = runner;
      this.result = result;
      this.inventory = inventory;
   }

   public final void run() {
      this.runner.listener.onQueryInventoryFinished(this.result, this.inventory);
   }
}
