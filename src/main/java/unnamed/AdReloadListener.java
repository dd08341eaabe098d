/*
 * Reloads the shared interstitial ad each time one is closed, so a freshly requested ad starts
 * loading for the next showing.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import kr.cylevia.documentrecognition_ar.util.AdsFull;

public final class AdReloadListener extends AdListener {
   public final void onAdClosed() {
      AdRequest.Builder builder = new AdRequest.Builder();
      AdRequest adRequest = builder.build();
      AdsFull.getInterstitialAd().loadAd(adRequest);
   }
}
