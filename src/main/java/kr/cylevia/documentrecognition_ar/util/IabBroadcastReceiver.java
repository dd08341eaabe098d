/*
 * Forwards every broadcast this receiver gets to the one listener passed to its constructor; the
 * intent's action and extras are never read, so the filter it is registered with decides what
 * triggers the callback.
 */
package kr.cylevia.documentrecognition_ar.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's "purchases updated" broadcast (registered for
 * com.android.vending.billing.PURCHASES_UPDATED) and tells its listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener given at construction fails here.
        listener.receivedBroadcast();
    }
}
