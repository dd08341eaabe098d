/*
 * Dialog button handler that closes the permission monitoring activity by finishing it, whichever
 * button index is passed.
 */
package unnamed;

import android.content.DialogInterface;

import kr.cylevia.documentrecognition_ar.permission.MonitorActivity;

public final class PermissionCancelListener implements DialogInterface.OnClickListener {
   final MonitorActivity activity;

   public PermissionCancelListener(MonitorActivity activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.activity.finish();
   }
}
