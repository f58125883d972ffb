package ads.manager;

import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Passes interstitial callbacks to network.interstitialCallback. loadAd sets that handler before
 * it registers this listener.
 */
public class InterstitialAdListener implements InterstitialListener
{
    public final IronSourceNetwork network;

    public InterstitialAdListener(IronSourceNetwork network)
    {
        this.network = network;
    }

    /**
     * Invoked when an Ad is ready to be shown after load function was called
     */
    @Override
    public void onInterstitialAdReady() {
        network.analytics.logEvent("interstitial_ad_loaded", null);
        network.interstitialCallback.onAdEvent(AdEvent.AD_LOADED, AdType.INTERSTITIAL);


        Log.i("AdMgrLib:IronSourceNw","onAdLoaded");


    }

    /**
     * invoked when there is no Ad available after calling load function
     * @param error - will contain error code and description
     */
    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        Log.i("AdMgrLib:IronSourceNw","Interstitial failed to load:"+ error.toString());

        network.analytics.logEvent("interstitial_ad_failed_to_load", null);
        network.interstitialCallback.onAdEvent(AdEvent.AD_FAILED_TO_LOAD, AdType.INTERSTITIAL);

    }

    /**
     * Invoked when the interstitial ad is opened.
     */
    @Override
    public void onInterstitialAdOpened() {
        Log.d("AdMgrLib:IronSourceNw","onInterstitialAdOpened");
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.d("AdMgrLib:IronSourceNw","onInterstitialAdShowSucceeded");
    }

    /**
     * A failed show ends the ad as a close does, so the caller's listener is told that it closed.
     */
    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        Log.d("AdMgrLib:IronSourceNw","onInterstitialAdShowFailed");
        network.interstitialCallback.onAdEvent(AdEvent.AD_CLOSED, AdType.INTERSTITIAL);
    }

    /**
     * Invoked when the interstitial ad was clicked.
     */
    @Override
    public void onInterstitialAdClicked() {

        // These clicks count toward the same limit as banner clicks.
        Log.d("AdMgrLib:IronSourceNw","onInterstitialClicked:");
        network.analytics.logEvent("interstitial_ad_clicked", null);
        network.interstitialCallback.onAdEvent(AdEvent.AD_CLICKED, AdType.INTERSTITIAL);
    }

    /**
     * Invoked when the ad is closed and the user is about to return to the application.
     */
    @Override
    public void onInterstitialAdClosed() {
        Log.d("AdMgrLib:IronSourceNw","onInterstitialDismissed:");
        // Banner dismissals are not passed on.
        network.interstitialCallback.onAdEvent(AdEvent.AD_CLOSED, AdType.INTERSTITIAL);
    }
}
