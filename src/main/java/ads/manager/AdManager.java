/*
 * Decides whether ads may load and drives the IronSource SDK for banner and interstitial ads
 * through one shared manager. getInstance creates the manager once, and the manager builds the
 * shared RemoteRules; a successful config fetch then runs initializeAdNetworks, which starts the
 * SDK with the fetched app key. loadAd checks each request against the fetched config, the device
 * model and the time since the click limit was last reached. It then creates and loads the ad,
 * wiring SDK listener objects to this class's event handlers. Those handlers pass loads and closes
 * to the caller's AdListener and count clicks across both formats; reaching the limit disables ads
 * and stores a timestamp in the default SharedPreferences.
 */
package ads.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.zennemex.applause.R;

import callbacks.ConfigCallback;
import events.AdEventHandler;
import listeners.AdListener;

public class AdManager
{
    /**
     * Set only by getInstance, which creates it on the first call and returns it afterwards; the
     * constructor does not assign it.
     */
    public static AdManager instance = null;

    /**
     * Stays null until initializeAdNetworks or a permitted loadAd sets it; the handlers and
     * notifyAdsDisabled cast it to IronSourceNetwork.
     */
    public AdNetwork network = null;

    public final RemoteRules rules;
    /**
     * Static and overwritten by both the constructor and every getInstance call, so the latest
     * context is used for preferences, string resources and the Activity cast in
     * initializeAdNetworks.
     */
    public static Context appContext;

    public String bannerAdId;
    public String interstitialAdId;

    /**
     * One counter shared by banner and interstitial clicks; this class only ever increments it.
     */
    public int clickCount = 0;

    public AdListener bannerCallback;
    public AdListener nativeCallback;
    public AdListener interstitialCallback;

    // Called once the click limit is reached: informs every listener and drops the banner.
    public static void notifyAdsDisabled(AdManager mng)
    {
        // destroyBanner acts only for BANNER, so for interstitial and native this block just
        // notifies the listener.
        if(mng.bannerCallback != null && mng.network != null) {
            mng.bannerCallback.onAdsDisabled();
            ((IronSourceNetwork) mng.network).destroyBanner(AdType.BANNER);
        }

        if(mng.interstitialCallback != null && mng.network != null) {
            mng.interstitialCallback.onAdsDisabled();
            ((IronSourceNetwork) mng.network).destroyBanner(AdType.INTERSTITIAL);
        }

        if(mng.nativeCallback != null && mng.network != null) {
            mng.nativeCallback.onAdsDisabled();
            ((IronSourceNetwork) mng.network).destroyBanner(AdType.NATIVE);
        }
    }

    /**
     * Installed on IronSourceNetwork.bannerCallback by loadAd, so BannerAdListener's forwarded
     * events arrive here.
     */
    public AdEventHandler bannerEventHandler = new AdEventHandler(10) {
        @Override
        public void onAdEvent(AdEvent event, AdType type) {
            switch(event)
            {
                case AD_LOADED:
                    if(bannerCallback != null) {
                        // Hands the caller the layout created by the most recent banner load.
                        bannerCallback.onAdLoaded(((IronSourceNetwork) network).bannerLayout);
                    }
                    break;
                case AD_FAILED_TO_LOAD:
                    break;
                case AD_CLICKED:
                    // The pre-increment counts this click before the comparison: with a limit of
                    // 2, one banner click followed by one interstitial click disables ads. Because
                    // the counter keeps growing, every later click disables again and refreshes
                    // the timestamp.
                    if(++clickCount >= rules.disableAdsClickLimit)
                    {
                        notifyAdsDisabled(AdManager.this);
                        saveTimestamp();
                    }
                    break;
                case AD_CLOSED:

                    break;
            }
        };

    };

    public AdEventHandler interstitialEventHandler = new AdEventHandler(10) {
        @Override
        public void onAdEvent(AdEvent event, AdType type) {
            switch(event)
            {
                case AD_LOADED:
                    if(interstitialCallback != null) {
                        interstitialCallback.onAdLoaded(null);
                    }
                    break;

                case AD_FAILED_TO_LOAD:
                    break;

                case AD_CLICKED:
                    // Same shared counter and limit as the banner handler.
                    if(++clickCount >= rules.disableAdsClickLimit)
                    {
                        notifyAdsDisabled(AdManager.this);
                        saveTimestamp();
                    }
                    break;
                case AD_CLOSED:
                    // Reached both on a real close and on a failed show, because
                    // InterstitialAdListener reports both as AD_CLOSED.
                    Log.d("AdMgrLib:AdManager","interstitial ad closed");
                    if(interstitialCallback != null)
                        interstitialCallback.onAdClosed();
                    break;
            }
        };

    };

    /**
     * Checks in priority order: 1 for AdMob, 2 for Facebook, 3 for IronSource, else 4. Before a
     * fetch succeeds, facebookEnabled starts true, so the answer is 2.
     */
    public int getAdNetworkType()
    {
        if(rules != null) {
            Log.d("AdMgrLib:Rules", "isAdMobEnabled:" + rules.admobEnabled);
            if (rules.admobEnabled)
                return 1;

            Log.d("AdMgrLib:Rules", "isFANenabled:" + rules.facebookEnabled);
            if (rules.facebookEnabled)
                return 2;

            if (rules.isIronSourceEnabled())
                return 3;
        }

        return 4;
    }


    /**
     * Field initializers, including networkInitListener, run before this body, so the listener is
     * non-null when passed. If RemoteRules already exists, this manager's listener is not attached
     * to it.
     */
    public AdManager(Context ctx, String prefix)
    {
        appContext = ctx;
        FirebaseAnalytics.getInstance(appContext);
        if (RemoteRules.instance == null) {
            RemoteRules.instance = new RemoteRules(prefix, networkInitListener);
        }
        rules = RemoteRules.instance;
    }

    public static AdManager getInstance(Context ctx, String prefix)
    {
        if(instance == null) {
            instance = new AdManager(ctx, prefix);
        }

        // Reassigned even when the instance already exists, so later loads use the newest context.
        appContext = ctx;
        return instance;
    }

    public ConfigCallback networkInitListener = new ConfigCallback(12) {
        @Override
        public void onConfigLoaded(boolean status) {
            if(status)
                initializeAdNetworks();
        }
    };

    /**
     * Runs from networkInitListener only after a successful fetch, when readParams has filled
     * ironSourceAppKey.
     */
    private void initializeAdNetworks()
    {
        Log.d("AdMgrLib:AdManager","initializeAdNetworks: ");
        if (IronSourceNetwork.instance == null) {
            IronSourceNetwork.instance = new IronSourceNetwork();
        }
        network = IronSourceNetwork.instance;

        if(network != null)
        {
            Context ctx = appContext;
            String appKey = rules.ironSourceAppKey;
            if (ctx != null && appKey != null) {
                // appContext must be an Activity here, or the cast throws ClassCastException.
                IronSourceNetwork.activity = (Activity) ctx;
                IronSource.init(IronSourceNetwork.activity, appKey);
            } else {
                Log.e("AdMgrLib:IronSourceNw", "IronsourceAdnetwork:initialize:params null");
            }
        }
        else
        {
            Log.e("AdMgrLib:AdManager","Ad networks are not enabled. Check Remote Config");
        }

    }

    // Returns true when a load was started on an enabled network.
    public boolean loadAd(AdType adType, AdListener callback)
    {
        // 1 means blocked; it stays 1 when rules is null, so loadAd then returns false.
        int disableAdLoad = 1;

        long lastTimestamp = 0;
        if(rules != null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
            if (sharedPref != null)
                lastTimestamp = sharedPref.getLong(appContext.getString(R.string.saved_timestamp_key), 0);

            long tstamp = System.currentTimeMillis() / 1000;
            // Seconds on both sides: a save at 1000 with a duration of 3600 keeps ads blocked
            // until 4600.
            long timeSinceLastClick = tstamp - lastTimestamp;

            String model = Build.MODEL;
            String disabledDevices = rules.disabledDevices;
            if (!rules.configLoaded) {
                disableAdLoad |= 1;
                Log.d("AdMgrLib:AdManager", "isAdsDisabled: Config not Fetched: returning true");
            } else if (disabledDevices.contains(model)) {
                disableAdLoad = 1;
                Log.d("AdMgrLib:AdManager", "isAdsDisabled: Disabled Device Model: returning true");
            } else if (timeSinceLastClick < rules.disableAdsDuration) {
                disableAdLoad = 1;
                Log.d("AdMgrLib:AdManager", "isAdsDisabled: durationToDisableAds: returning true");
            } else {
                disableAdLoad = 0;
            }
        }

        if(disableAdLoad == 0)
        {
            // Once IronSource is enabled, true is returned for every ad type, including NATIVE and
            // APP_OPEN_SPLASH, which start no load.
            if(rules != null && rules.isIronSourceEnabled())
            {
                if (IronSourceNetwork.instance == null) {
                    IronSourceNetwork.instance = new IronSourceNetwork();
                }
                network = IronSourceNetwork.instance;
                bannerAdId = rules.bannerAdIdKey;
                interstitialAdId = rules.interstitialAdIdKey;
                if(network != null) {
                    IronSourceNetwork ironSourceNetwork = (IronSourceNetwork) network;
                    switch (adType) {
                        case BANNER:
                            // The callback is stored before the ID check, so it is replaced even
                            // when the load is skipped.
                            bannerCallback = callback;
                            if (bannerAdId != null && bannerEventHandler != null) {
                                ironSourceNetwork.bannerCallback = bannerEventHandler;
                                Log.d("AdMgrLib:IronSourceNw", "createBannerAd");
                                // Every banner load destroys the layout held before and creates a
                                // new one.
                                ironSourceNetwork.destroyBanner(AdType.BANNER);
                                IronSourceBannerLayout layout = IronSource.createBanner(IronSourceNetwork.activity, ISBannerSize.BANNER);
                                ironSourceNetwork.bannerLayout = layout;
                                if (layout != null) {
                                    // A fresh listener is bound to the same network object for
                                    // each new layout.
                                    layout.setBannerListener(new BannerAdListener(ironSourceNetwork));
                                    IronSource.loadBanner(ironSourceNetwork.bannerLayout);
                                }
                            } else {
                                Log.e("AdMgrLib:IronSourceNw", "ad_id/callback is null");
                            }
                            break;
                        case INTERSTITIAL:
                            interstitialCallback = callback;
                            if (interstitialAdId != null && interstitialEventHandler != null) {
                                ironSourceNetwork.interstitialCallback = interstitialEventHandler;
                                // The SDK keeps a single interstitial listener, and each load
                                // replaces it.
                                IronSource.setInterstitialListener(new InterstitialAdListener(ironSourceNetwork));
                                IronSource.loadInterstitial();
                            } else {
                                Log.e("AdMgrLib:IronSourceNw", "ad_id/callback is null");
                            }
                            break;
                        case NATIVE:
                            // Native ads are only remembered; this network does not load them.
                            nativeCallback = callback;
                            break;
                        case APP_OPEN_SPLASH:
                            break;
                        default:
                            break;
                    }
                }

                return  true;
            }
        }

        return false;
    }

    /**
     * Stores seconds under the same key that loadAd reads; apply writes asynchronously, but later
     * reads of the same preferences see the value.
     */
    public void saveTimestamp()
    {
        long tstamp = System.currentTimeMillis() / 1000;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
        if(sharedPref != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            if(editor != null) {
                editor.putLong(appContext.getString(R.string.saved_timestamp_key), tstamp);
                editor.apply();
            }
        }
    }
}
