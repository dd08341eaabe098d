/*
 * Defers thumbnail refreshes in the main list while it flings. Entering a fling cancels any
 * pending refresh, and leaving one schedules a single refresh. It shares message 1 with
 * ListHandler and the ready flag with ListTouchListener.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class ListScrollListener implements AbsListView.OnScrollListener {
   final MainListActivity activity;

   private ListScrollListener(MainListActivity activity) {
      this.activity = activity;
   }

   public ListScrollListener(MainListActivity activity, byte marker) {
      this(activity);
   }

   public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   public final void onScrollStateChanged(AbsListView view, int scrollState) {
      // Acts on leaving a fling by comparing the stored previous state with the new one.
      if(MainListActivity.getScrollState(this.activity) == SCROLL_STATE_FLING && scrollState != SCROLL_STATE_FLING) {
         Handler handler = MainListActivity.getHandler(this.activity);
         Message message = handler.obtainMessage(1, this.activity);
         // Drops any queued refresh, so at most one is pending.
         handler.removeMessages(1);
         if(MainListActivity.isReady(this.activity)) {
            handler.sendMessage(message);
         } else {
            // If the finger is still down, waits 550 ms before refreshing.
            handler.sendMessageDelayed(message, 550L);
         }

         MainListActivity.setThumbnailPending(this.activity, true);
      } else if(scrollState == SCROLL_STATE_FLING) {
         MainListActivity.setThumbnailPending(this.activity, false);
         MainListActivity.getHandler(this.activity).removeMessages(1);
      }

      // Must run last, so the next call compares against this state.
      MainListActivity.setScrollState(this.activity, scrollState);
   }
}
