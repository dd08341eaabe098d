/*
 * Dialog button handler that asks the system for the stored permissions. The outcome arrives in
 * the activity's onRequestPermissionsResult with the same requestCode, which lets the activity
 * tell requests apart.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import kr.cylevia.documentrecognition_ar.permission.MonitorActivity;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
   final MonitorActivity activity;
   final String[] permissions;
   final int requestCode;

   public PermissionRequestListener(MonitorActivity activity, String[] permissions, int requestCode) {
      this.activity = activity;
      this.permissions = permissions;
      this.requestCode = requestCode;
   }

   public final void onClick(DialogInterface dialog, int which) {
      ActivityCompat.requestPermissions(this.activity, this.permissions, this.requestCode);
   }
}
