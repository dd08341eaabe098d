package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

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
      // ready once the finger is lifted (ACTION_UP) or the gesture is cancelled (ACTION_CANCEL)
      MainListActivity.setReady(this.activity, action == 1 || action == 3);
      if(MainListActivity.isReady(this.activity)) {
         if(MainListActivity.getRequestCount(this.activity) != 2) {
            MainListActivity.scheduleThumbnailRefresh(this.activity);
         }
      }

      return false;
   }
}
