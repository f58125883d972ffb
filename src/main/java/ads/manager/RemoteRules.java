/*
 * Holds the ad rules read from remote config, shared through RemoteRules.instance. The constructor
 * applies fetch settings, loads bundled defaults from an XML resource into the defaults cache, and
 * starts fetchAndActivate. On success, readParams copies the values into the public fields,
 * configLoaded becomes true and initListener is told. Until then the fields keep their initial
 * values, and AdManager treats configLoaded false as ads disabled.
 */
package ads.manager;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.concurrent.DirectExecutor;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.zennemex.applause.R;

import java.io.IOException;
import java.util.HashMap;

import callbacks.ConfigCallback;
import common.Continuations;
import config.ConfigSettings;
import config.RemoteConfig;
import config.RemoteConfigComponent;
import config.SettingsCallable;
import core.AppInstance;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RemoteRules {

    public RemoteConfig remoteConfig;

    /**
     * Set true only after readParams succeeds, so a true value means the fields hold fetched
     * values.
     */
    public boolean configLoaded = false;

    /**
     * These initial values apply until a fetch succeeds; every one of them is overwritten by
     * readParams.
     */
    public boolean facebookEnabled = true;
    public boolean admobEnabled = false;
    public boolean ironSourceEnabled = false;
    /**
     * Matched by substring against Build.MODEL in AdManager.loadAd.
     */
    public String disabledDevices = "NONE";
    public int disableAdsClickLimit = 2;
    public String bannerAdIdKey = "";
    public String interstitialAdIdKey = "";
    /**
     * Compared in loadAd with seconds elapsed since the last saved timestamp.
     */
    public Long disableAdsDuration = 3600L; // seconds
    public String ironSourceAppKey = "";

    public String keyPrefix;

    public ConfigCallback initListener = null;

    public static RemoteRules instance = null;

    public RemoteRules(String prefix, ConfigCallback listener)
    {
        Log.d("AdMgrLib:Rules", "Rules: Constructor");
        keyPrefix = prefix;
        initListener = listener;

        if (remoteConfig == null) {
            AppInstance app = AppInstance.getInstance();
            app.ensureAvailable();
            remoteConfig = app.components.get(RemoteConfigComponent.class).get("firebase");

            ConfigSettings.Builder settingsBuilder = new ConfigSettings.Builder();
            settingsBuilder.setFetchInterval(3600L);
            ConfigSettings settings = new ConfigSettings(settingsBuilder);
            // The settings are applied on the config's executor, and the returned task is not
            // waited on.
            Tasks.call(remoteConfig.executor, new SettingsCallable(remoteConfig, settings));

            // Read the bundled default values from the XML resource
            Context context = remoteConfig.context;
            HashMap<String, String> defaults = new HashMap<>();
            XmlResourceParser xml = null;
            try {
                Resources resources = context.getResources();
                if (resources == null) {
                    Log.e("FirebaseRemoteConfig",
                            "Could not find the resources of the current context while trying to set defaults from an XML.");
                } else {
                    xml = resources.getXml(R.xml.remote_config_defaults);
                    int eventType = xml.getEventType();
                    String tagName = null;
                    String key = null;
                    String value = null;
                    // Walks the parser events: a start tag records its name, text under key or
                    // value is kept, and the closing entry tag commits the pair. For example, an
                    // entry with key A and value B adds A=B to the map.
                    for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                        if (eventType == XmlPullParser.START_TAG) {
                            tagName = xml.getName();
                        } else if (eventType == XmlPullParser.END_TAG) {
                            if (xml.getName().equals("entry")) {
                                if (key != null && value != null) {
                                    // HashMap put means a repeated key keeps the later value.
                                    defaults.put(key, value);
                                } else {
                                    Log.w("FirebaseRemoteConfig",
                                            "An entry in the defaults XML has an invalid key and/or value tag.");
                                }
                                // Reset so that one entry's values never carry into the next.
                                key = null;
                                value = null;
                            }
                            // Any closing tag clears the name, so whitespace text between tags is
                            // ignored.
                            tagName = null;
                        } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                            switch (tagName) {
                                case "key":
                                    key = xml.getText();
                                    break;
                                case "value":
                                    value = xml.getText();
                                    break;
                                default:
                                    Log.w("FirebaseRemoteConfig",
                                            "Encountered an unexpected tag while parsing the defaults XML.");
                                    break;
                            }
                        }
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                // Pairs parsed before the error stay in the map and are still stored below.
                Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
            } finally {
                if (xml != null) xml.close();
            }

            try {
                ConfigContainer.Builder containerBuilder = ConfigContainer.newBuilder();
                // Every default is stored as a string value.
                containerBuilder.configs = new JSONObject(defaults);
                ConfigContainer container = containerBuilder.build();
                // The write's result is discarded, so a failed store is not reported here.
                remoteConfig.defaultsCache.put(container)
                        .onSuccessTask(DirectExecutor.INSTANCE, Continuations.IGNORE_RESULT);
            } catch (JSONException e) {
                Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
            }

            Log.d("AdMgrLib:Rules", "Rules: FetchAndActivate");

            remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    // Failure leaves configLoaded false and never calls initListener, so ads stay
                    // blocked and the network is not initialized through this path.
                    if (task.isSuccessful()) {
                        boolean updated = task.getResult();
                        // Parameters are read before configLoaded and the listener, so loadAd and
                        // initializeAdNetworks see fetched values rather than the initial ones.
                        readParams();

                        configLoaded = true;
                        Log.d("AdMgrLib:Rules", "Config params updated: " + updated);
                        if(initListener != null)
                            initListener.onConfigLoaded(true);
                    } else {
                        Log.e("AdMgrLib:Rules","Remote Config: ERROR: Could not fetch remote values " );
                        configLoaded = false;
                    }
                }
            });
        }

    }

    public boolean isIronSourceEnabled()
    {
        // Logs on every call, including each permitted loadAd.
        Log.d("AdMgrLib:Rules", "isIronSourceEnabled:"+ ironSourceEnabled);
        return ironSourceEnabled;
    }

    private void readParams()
    {
        this.facebookEnabled = remoteConfig.getBoolean("FAN_Enabled");
        Log.d("AdMgrLib:Rules", "readParams: mFacebookEnabled:"+facebookEnabled);

        this.admobEnabled = remoteConfig.getBoolean("Admob_Enabled");
        Log.d("AdMgrLib:Rules", "readParams: mAdMobEnabled:"+admobEnabled);

        this.ironSourceEnabled = remoteConfig.getBoolean("IronSource_Enabled");
        Log.d("AdMgrLib:Rules", "readParams: mIronSourceEnabled:"+ironSourceEnabled);

        this.disabledDevices = remoteConfig.getString("Disabled_Devices");
        // The prefix is prepended to the IronSource keys only: prefix "x_" reads
        // "x_IronSource_app_key", while the flags and limits use unprefixed keys.
        if(keyPrefix != null) {
            ironSourceAppKey = remoteConfig.getString(keyPrefix + "IronSource_app_key");
            Log.d("AdMgrLib:Rules", keyPrefix + "IronSource_app_key:" + ironSourceAppKey);

            bannerAdIdKey = remoteConfig.getString(keyPrefix + "IronSource_banner_ad_id");
            interstitialAdIdKey = remoteConfig.getString(keyPrefix + "IronSource_interstitial_ad_id");
        }
        else
        {
            ironSourceAppKey = remoteConfig.getString("IronSource_app_key");
            Log.d("AdMgrLib:Rules", "IronSource_app_key:" + ironSourceAppKey);

            bannerAdIdKey = remoteConfig.getString("IronSource_banner_ad_id");
            interstitialAdIdKey = remoteConfig.getString("IronSource_interstitial_ad_id");
        }

        // The long is narrowed to int, so values outside the int range wrap.
        this.disableAdsClickLimit= (int)remoteConfig.getLong("disable_ads_on_x_num_of_clicks");
        this.disableAdsDuration= remoteConfig.getLong("disable_for_x_seconds");
    }
}
