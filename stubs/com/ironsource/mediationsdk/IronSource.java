// Stand-in for the IronSource ad SDK, an ad service that is not rebuilt here: a load after init reports loaded, before
// init a load failure; a shown interstitial reports opened, show succeeded and closed; a destroyed banner is emptied.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public final class IronSource {

    public static String appKey;
    public static InterstitialListener interstitialListener;
    public static boolean interstitialReady = false;

    public static void init(Activity activity, String key) {
        appKey = key;
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /**
     * Here the listener is called before this returns; the IronSource SDK loads banners over the
     * network and reports the result later.
     */
    public static void loadBanner(IronSourceBannerLayout layout) {
        if (appKey == null) {
            layout.bannerListener.onBannerAdLoadFailed(notInitialized());
        } else {
            layout.bannerListener.onBannerAdLoaded();
        }
    }

    public static void destroyBanner(IronSourceBannerLayout layout) {
        layout.removeAllViews();
        layout.setOnClickListener(null);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        interstitialReady = appKey != null;
        if (interstitialReady) {
            interstitialListener.onInterstitialAdReady();
        } else {
            interstitialListener.onInterstitialAdLoadFailed(notInitialized());
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No interstitial is ready"));
            return;
        }
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        interstitialListener.onInterstitialAdClosed();
    }

    private static IronSourceError notInitialized() {
        return new IronSourceError(508, "IronSource is not initialized");
    }
}
