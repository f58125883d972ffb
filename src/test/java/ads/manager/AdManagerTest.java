/*
 * Robolectric tests of AdManager through its visible effects. Before each test, setUp clears the
 * AdManager, RemoteRules and IronSourceNetwork singletons and IronSource's app key, so nothing
 * carries over between tests. The remote config fetch completes only when the main looper idles,
 * so started() idles it before returning the manager. The tests cover the defaults read after the
 * fetch, banner and interstitial callbacks, ad disabling when clicks reach the limit (with its
 * saved timestamp and duration), prefixed and plain server keys, and the disabled-device list.
 */
package ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.ironsource.mediationsdk.IronSource;
import com.zennemex.applause.R;

import config.RemoteConfigComponent;
import core.AppInstance;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import listeners.AdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private Activity activity;
    /**
     * The order of callback names matters, since tests compare the whole list.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Holds the view from the most recent onAdLoaded; an interstitial sets it back to null.
     */
    private View loadedView;

    private final AdListener listener = new AdListener() {
        @Override
        public void onAdLoaded(View adView) {
            heard.add("loaded");
            loadedView = adView;
        }

        @Override
        public void onAdsDisabled() {
            heard.add("disabled");
        }

        @Override
        public void onAdClosed() {
            heard.add("closed");
        }
    };

    @Before
    public void setUp() {
        AdManager.instance = null;
        RemoteRules.instance = null;
        IronSourceNetwork.instance = null;
        IronSource.appKey = null;
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The server values of the "firebase" remote config. A test fills them before started() so the
     * fetch reads them instead of the defaults.
     */
    private static Map<String, String> server() {
        return AppInstance.getInstance().components.get(RemoteConfigComponent.class).get("firebase").server;
    }

    // The manager as the app makes it, once its fetch has completed.
    private AdManager started(String prefix) {
        AdManager manager = AdManager.getInstance(activity, prefix);
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void startReadsTheDefaultsAndInitializesIronSourceOnceFetched() {
        AdManager manager = AdManager.getInstance(activity, "");
        // Before the looper idles, the fetch has not completed, so loads are refused and
        // IronSource is not yet given a key.
        assertFalse(manager.loadAd(AdType.BANNER, listener));
        assertNull(IronSource.appKey);

        // Idling runs the fetch completion, which fills the rules and initializes IronSource.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.rules.configLoaded);
        assertEquals(3, manager.getAdNetworkType());
        assertEquals(2, manager.rules.disableAdsClickLimit);
        // The duration is in seconds, as the later test's timestamps 3590 and 3610 around it show.
        assertEquals(3600L, (long) manager.rules.disableAdsDuration);
        assertEquals("NONE", manager.rules.disabledDevices);
        // The default app key is empty, and it is what IronSource receives.
        assertEquals("", IronSource.appKey);
        assertSame(IronSourceNetwork.instance, manager.network);
    }

    @Test
    public void bannerAndInterstitialReachTheListener() {
        AdManager manager = started("");
        // A banner load passes the network's bannerLayout to the listener.
        assertTrue(manager.loadAd(AdType.BANNER, listener));
        assertSame(IronSourceNetwork.instance.bannerLayout, loadedView);
        assertNotNull(loadedView);

        // An interstitial load reports a null view, which overwrites loadedView.
        assertTrue(manager.loadAd(AdType.INTERSTITIAL, listener));
        assertNull(loadedView);
        assertTrue(IronSource.isInterstitialReady());
        // Showing the ready interstitial uses it up and sends a close.
        IronSource.showInterstitial();
        assertEquals(List.of("loaded", "loaded", "closed"), heard);
        assertFalse(IronSource.isInterstitialReady());
        // A show with none ready fails, and the listener still hears the close.
        IronSource.showInterstitial();
        assertEquals(List.of("loaded", "loaded", "closed", "closed"), heard);
    }

    @Test
    public void clicksReachingTheLimitDisableAdsForTheirDuration() {
        AdManager manager = started("");
        manager.loadAd(AdType.BANNER, listener);
        // The banner click is one click toward the limit of 2, which is not yet enough to disable
        // ads.
        loadedView.performClick();
        assertFalse(heard.contains("disabled"));
        manager.loadAd(AdType.INTERSTITIAL, listener);

        // The interstitial click is the second click and reaches the limit. Ads are disabled, the
        // banner layout is dropped, and the time is saved in seconds to the default shared
        // preferences.
        IronSource.interstitialListener.onInterstitialAdClicked();
        assertTrue(heard.contains("disabled"));
        assertNull(IronSourceNetwork.instance.bannerLayout);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String key = activity.getString(R.string.saved_timestamp_key);
        long now = System.currentTimeMillis() / 1000;
        // A tolerance of one second covers a tick between the save and this reading of the clock.
        assertTrue(Math.abs(now - preferences.getLong(key, 0)) <= 1);
        assertFalse(manager.loadAd(AdType.BANNER, listener));

        // commit writes before returning, so the next load sees it. With 3600 s, a save 3590 s ago
        // leaves 10 s and the load is refused; a save 3610 s ago is 10 s past the end and the load
        // is allowed.
        preferences.edit().putLong(key, now - 3590).commit();
        assertFalse(manager.loadAd(AdType.BANNER, listener));
        preferences.edit().putLong(key, now - 3610).commit();
        assertTrue(manager.loadAd(AdType.BANNER, listener));
    }

    @Test
    public void serverValuesOverrideTheDefaultsWithAndWithoutAPrefix() {
        // Both app keys are set, but prefix "x_" picks the prefixed one. The click limit has only
        // a plain key, yet it is still read, and "5" is parsed to 5.
        server().put("x_IronSource_app_key", "prefixed key");
        server().put("IronSource_app_key", "plain key");
        server().put("disable_ads_on_x_num_of_clicks", "5");
        assertEquals("prefixed key", started("x_").rules.ironSourceAppKey);
        assertEquals(5, RemoteRules.instance.disableAdsClickLimit);

        // Only the two singletons are cleared, so the server map set above stays in place. A null
        // prefix then reads the plain key.
        AdManager.instance = null;
        RemoteRules.instance = null;
        assertEquals("plain key", started(null).rules.ironSourceAppKey);
    }

    @Test
    public void aDisabledDeviceModelIsRefused() {
        // The device list is comma separated, and any entry equal to Build.MODEL makes every load
        // return false.
        server().put("Disabled_Devices", "OTHER," + Build.MODEL);
        assertFalse(started("").loadAd(AdType.BANNER, listener));
    }
}
