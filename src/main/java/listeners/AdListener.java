/*
 * Callbacks a loadAd caller receives: an ad loaded, ads turned off, and an interstitial closed.
 */
package listeners;

import android.view.View;

/**
 * What a caller of AdManager.loadAd hands in to hear about its ads.
 */
public interface AdListener
{
    // The banner layout, or null for an interstitial.
    void onAdLoaded(View adView);

    void onAdsDisabled();

    void onAdClosed();
}
