/*
 * Adapts IronSource banner callbacks to the manager's event flow. Load, failure and click each log
 * an analytics event and then send the matching AdEvent for BANNER to network.bannerCallback; the
 * other three callbacks only write a log line. loadAd sets bannerCallback before attaching this
 * listener, so events find a handler.
 */
package ads.manager;

import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class BannerAdListener implements BannerListener
{
    public final IronSourceNetwork network;

    public BannerAdListener(IronSourceNetwork network)
    {
        this.network = network;
    }

    @Override
    public void onBannerAdLoaded() {
        network.analytics.logEvent("banner_ad_loaded", null);
        // Reaches AdManager's bannerEventHandler, which hands the current layout to the caller's
        // listener.
        network.bannerCallback.onAdEvent(AdEvent.AD_LOADED, AdType.BANNER);

    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError error) {
        network.analytics.logEvent("banner_ad_loading_err", null);
        Log.i("AdMgrLib:IronSourceNw", "Banner ad failed to load:"+ error.toString());
        network.bannerCallback.onAdEvent(AdEvent.AD_FAILED_TO_LOAD, AdType.BANNER);

    }

    @Override
    public void onBannerAdClicked() {
        Log.d("AdMgrLib:IronSourceNw","onBannerClicked: Banner");
        network.analytics.logEvent("banner_ad_opened", null);
        // The handler counts this click toward the shared limit that disables ads.
        network.bannerCallback.onAdEvent(AdEvent.AD_CLICKED, AdType.BANNER);

    }

    @Override
    public void onBannerAdLeftApplication() {
        Log.d("AdMgrLib:IronSourceNw","onBannerAdLeftApplication");
    }

    @Override
    public void onBannerAdScreenPresented() {
        Log.d("AdMgrLib:IronSourceNw","onBannerAdScreenPresented");
    }

    @Override
    public void onBannerAdScreenDismissed() {
        Log.d("AdMgrLib:IronSourceNw","onBannerAdScreenDismissed");
    }
}
