/*
 * Click handler that chooses between the subscription dialog and the capture dialog. Once a saved
 * counter reaches 7 and the activity is not loading, it opens the subscription dialog if a network
 * is connected and shows a long toast otherwise. In every other case it shows the capture dialog.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import kr.cylevia.documentrecognition_ar.MainListActivity;

public final class OpenSubDialogClickListener implements View.OnClickListener {
    final MainListActivity activity;

    public OpenSubDialogClickListener(MainListActivity mainListActivity) {
        activity = mainListActivity;
    }

    @Override
    public final void onClick(View view) {
        int camCount;
        boolean loading;
        // The counter is read from the "pref_cam_no2" file under "key_cam_no", and a missing key
        // counts as 0. A value of 6 still opens capture, while 7 or more goes on to the network
        // check.
        camCount = activity.getSharedPreferences("pref_cam_no2", Context.MODE_PRIVATE).getInt("key_cam_no", 0);
        loading = activity.isLoading;
        if (!loading && camCount >= 7) {
            NetworkInfo networkInfo;
            // The check uses the active network only; no active network counts as disconnected and
            // leads to the toast.
            networkInfo = ((ConnectivityManager) activity.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                activity.openSubDialog();
                return;
            } else {
                Toast.makeText(activity.getApplicationContext(), "Wifi 또는 모바일 데이터를 켜주세요.", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            MainListActivity.showCaptureDialog(activity);
            return;
        }
    }
}
