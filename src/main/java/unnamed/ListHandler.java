/*
 * Main-list handler that, on a message whose what is 1, refreshes the thumbnails of the
 * MainListActivity carried in the message's obj; any other message is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class ListHandler extends Handler {
   private ListHandler() {
   }

   public ListHandler(byte marker) {
      this();
   }

   public final void handleMessage(Message message) {
      if(message.what == 1) {
         MainListActivity.refreshThumbnails((MainListActivity)message.obj);
      }

   }
}
