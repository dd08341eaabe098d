/*
 * Abstract activity base that checks runtime permissions, asks for the missing ones either
 * directly or after an explanatory dialog, and passes the outcome to subclasses. ensurePermission
 * starts the request; the platform later calls onRequestPermissionsResult, which collects the
 * permissions that were not granted and hands them to onPermissionGrantedEvent. The handler and
 * the dialog are cleared in onDestroy.
 */
package kr.cylevia.documentrecognition_ar.permission;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.PermissionCancelListener;
import unnamed.PermissionRequestListener;

public abstract class MonitorActivity extends AppCompatActivity {

    private final Handler handler = new Handler();
    private AlertDialog dialog;

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
        // The dialog is only set when a rationale dialog was shown, so it is cancelled here rather
        // than left open after the activity is destroyed.
        if(dialog != null) {
            dialog.cancel();
        }
    }

    // 사용자 권한이 모두 허용되면 true, 하나라도 허용되지 않으면 false 반환
    public boolean ensurePermission(int requestCode, String[] permissions, @StringRes int description) {
        List<String> requestList = new ArrayList<>();
        boolean rationale = false;
        for(String permission : permissions) {
            // Only permissions not yet granted are requested, and one rationale is enough to route
            // the whole batch through the dialog.
            if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    rationale = true;
                }
                requestList.add(permission);
            }
        }

        if(!requestList.isEmpty()) {
            String[] requests = requestList.toArray(new String[requestList.size()]);
            if(rationale) {
                String message = getString(description);
                dialog = new AlertDialog.Builder(this)
                        .setTitle("앱 권한 설명")
                        .setMessage(message)
                        .setNegativeButton("거부", new PermissionCancelListener(this))
                        .setPositiveButton("허용", new PermissionRequestListener(this, requests, requestCode))
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, requests, requestCode);
            }
            // False means at least one permission was missing when this was called; the outcome
            // arrives later through onPermissionGrantedEvent.
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        List<String> list = new ArrayList<>();
        // The platform delivers empty results when the request is interrupted. That is a
        // cancellation, not a grant, so no event is sent.
        if(grantResults.length > 0) {
            // For permissions {CAMERA, STORAGE} with results {GRANTED, DENIED}, the list ends up
            // as [STORAGE]; an empty list means all were granted.
            for(int i=0;i<grantResults.length;i++){
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    list.add(permissions[i]);
                }
            }
        } else {
            return;
        }
        onPermissionGrantedEvent(requestCode, list);
    }

    /**
     * Receives the request code and the permissions that were not granted.
     */
    public abstract void onPermissionGrantedEvent(int requestCode, List<String> permission);

}
