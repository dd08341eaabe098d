/*
 * Keeps a view shifted by chosen top and left offsets relative to its last laid-out position.
 * saveLayout records that base position and reapplies the offsets, and it needs calling after each
 * layout. The setters store a new offset and move the view only by the difference from where it
 * now sits.
 */
package unnamed;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewOffsetHelper {
   public int layoutTop;
   private int layoutLeft;
   public int topOffset;
   public int leftOffset;
   private final View view;
   public ViewOffsetHelper(View view) {
      this.view = view;
   }
   public final void saveLayout() {
      this.layoutTop = this.view.getTop();
      this.layoutLeft = this.view.getLeft();
      this.applyOffsets();
   }
   private void applyOffsets() {
      // Example: with layoutTop 100, a current top of 105 and topOffset 10, the view moves by 10 -
      // 5 = 5 and ends at top 110.
      ViewCompat.offsetTopAndBottom(this.view, this.topOffset - (this.view.getTop() - this.layoutTop));
      ViewCompat.offsetLeftAndRight(this.view, this.leftOffset - (this.view.getLeft() - this.layoutLeft));
   }
   public final boolean setTopOffset(int offset) {
      // An unchanged offset returns false and moves nothing.
      if(this.topOffset != offset) {
         this.topOffset = offset;
         this.applyOffsets();
         return true;
      }
      return false;
   }
   public final boolean setLeftOffset(int offset) {
      if(this.leftOffset != offset) {
         this.leftOffset = offset;
         this.applyOffsets();
         return true;
      }
      return false;
   }
}
