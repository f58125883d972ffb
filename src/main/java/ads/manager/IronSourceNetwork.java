package ads.manager;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import events.AdEventHandler;

/**
 * Shared holder for the current banner layout and for the handlers the listener classes call.
 */
public class IronSourceNetwork implements AdNetwork
{
    public static IronSourceNetwork instance = null;
    public static Activity activity;
    public IronSourceBannerLayout bannerLayout = null;

    public AdEventHandler bannerCallback = null;
    public AdEventHandler interstitialCallback = null;

    /**
     * Reads the static activity once, when the object is built. Changing activity later does not
     * change this value.
     */
    public FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);

    /**
     * Only BANNER has an effect: it destroys the held layout and clears the reference. All other
     * types leave the state unchanged.
     */
    public void destroyBanner(AdType adType)
    {
        switch(adType)
        {
            case BANNER:
                if (bannerLayout != null) {
                    IronSource.destroyBanner(bannerLayout);
                    bannerLayout = null;
                }
                break;
            default:
                break;
        }
    }

}
