/*
 * Holds one process-wide interstitial ad in static fields, loads it with the ad unit ID from
 * resources, and shows it on demand. getInstance must run first because it stores the context that
 * loadInterstitialAd and show rely on.
 */
package kr.cylevia.documentrecognition_ar.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import kr.cylevia.documentrecognition_ar.R;
import unnamed.AdReloadListener;

public class AdsFull {

    private static InterstitialAd interstitialAd;
    private static Context context;
    private static AdsFull instance;

    public static InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public AdsFull(Context applicationContext) {
        context = applicationContext;
    }

    public static AdsFull getInstance(Context applicationContext) {
        // Only the first call creates the instance and starts a load; later calls return it and
        // ignore their context argument.
        if (instance == null) {
            instance = new AdsFull(applicationContext);
            interstitialAd = new InterstitialAd(applicationContext);
            loadInterstitialAd();
        }
        return instance;
    }

    private static void loadInterstitialAd() {
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.full_ad_id));
        interstitialAd.loadAd(request);
        interstitialAd.setAdListener(new AdReloadListener());
    }

    public void show() {
        // Reloading here depends on the static context having already been set by the constructor.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
        interstitialAd.show();
    }
}
