/*
 * Tracks whether the finger is off the main list. On lift or cancel it asks for a thumbnail
 * refresh unless the list is flinging, in which case ListScrollListener schedules the refresh when
 * the fling ends.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class ListTouchListener implements View.OnTouchListener {
   final MainListActivity activity;

   private ListTouchListener(MainListActivity activity) {
      this.activity = activity;
   }

   public ListTouchListener(MainListActivity activity, byte marker) {
      this(activity);
   }

   @SuppressLint({"ClickableViewAccessibility"})
   public final boolean onTouch(View view, MotionEvent event) {
      int action = event.getAction();
      // Ready is true only for ACTION_UP or ACTION_CANCEL; any other action, for example DOWN or
      // MOVE, clears it.
      MainListActivity.setReady(this.activity, action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
      if(MainListActivity.isReady(this.activity)) {
         if(MainListActivity.getScrollState(this.activity) != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            MainListActivity.scheduleThumbnailRefresh(this.activity);
         }
      }

      // Returning false leaves the event to the list for normal scrolling and clicks.
      return false;
   }
}
