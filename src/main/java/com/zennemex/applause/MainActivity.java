/*
 * The main screen that ties the app together. onCreate loads the applause sound into a one-stream
 * SoundPool, makes itself AppPreferences' context and settings listener, reads the saved settings,
 * asks AdManager for a banner and attaches a GestureSwitchListener to the switch. As AppTest
 * shows, turning the switch on saves the choice and starts and binds SensorListenerService. The
 * connection then makes this activity the service's clapListener, so clap events start and stop a
 * looping applause. Ad callbacks place the banner in bannerLayout or clear it.
 */
package com.zennemex.applause;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import ads.manager.AdManager;
import ads.manager.AdType;

import com.google.firebase.analytics.FirebaseAnalytics;

import listeners.AdListener;

/**
 * The main screen: the switch that turns clap detection on and off, the applause sound that the
 * service's clap events play, and the banner ad.
 */
public class MainActivity extends AppCompatActivity implements AppPreferences.SettingsChangeListener,
        SensorListenerService.ClapListener, AdListener {

    public boolean bound = false;
    public FirebaseAnalytics analytics;
    public Switch switchButton;
    public AppPreferences.Settings settings;
    public AdManager adManager;
    public SoundPool soundPool;
    /**
     * The id that load returns, used later by play.
     */
    public int applauseSound;
    /**
     * The id of the playing applause stream, or 0 when none is playing; AppTest checks the 0 after
     * a stop.
     */
    public int applauseStream;

    // Hands this activity to the service as its clap listener once it is connected.
    public ServiceConnection serviceConnection = new ServiceConnection() {
        // The cast works only for a binder from the same process. onServiceDisconnected leaves the
        // service's clapListener set.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((SensorListenerService.LocalBinder) service).getService().clapListener = MainActivity.this;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        analytics = FirebaseAnalytics.getInstance(this);
        // With a maximum of one stream, only one applause can sound at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // load returns the id at once while the sound is decoded in the background.
        applauseSound = soundPool.load(this, R.raw.applause, 1);

        // Both must be set before any save, since every saved key reaches settingsListener.
        AppPreferences.appContext = this;
        AppPreferences.settingsListener = this;
        AppPreferences.sharedInstance = new AppPreferences();
        settings = AppPreferences.sharedInstance.settings;
        // Only enabled is read straight from the preferences file, with false as the default; the
        // other settings go through getIntPreference with integer resource defaults.
        settings.enabled = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getBoolean(getString(R.string.GESTURE_SWITCH_VALUE), false);
        settings.sensitivity = AppPreferences.sharedInstance.getIntPreference(R.string.GESTURE_SENSITIVITY_VALUE,
                R.integer.default_sensitivity);
        settings.dayOfYear = AppPreferences.sharedInstance.getIntPreference(R.string.DAY_OF_YEAR,
                R.integer.default_day_of_year);
        settings.soundEffect = AppPreferences.sharedInstance.getIntPreference(R.string.SOUND_EFFECT,
                R.integer.default_sound_effect);

        // At this point the remote config fetch has not run on the main looper yet. AdManagerTest
        // shows that a loadAd call made this early returns false.
        adManager = AdManager.getInstance(this, "");
        adManager.loadAd(AdType.BANNER, this);

        switchButton = findViewById(R.id.gestureSwitch);
        // setChecked fires the listener only when the checked state changes. A saved false
        // therefore fires nothing, and a saved true runs the same path as a tap.
        switchButton.setOnCheckedChangeListener(new GestureSwitchListener(this));
        // A saved "on" starts the service again.
        switchButton.setChecked(settings.enabled);
    }

    @Override
    public void onDestroy() {
        // Released before super, and no sound can be played after this.
        soundPool.release();
        super.onDestroy();
    }

    public void createInterstitialAd() {
        adManager.loadAd(AdType.INTERSTITIAL, this);
    }

    @Override
    public void onSettingsChanged(int viewMessage) {
        Log.i("ApplauseApp", "onSettingsChanged:" + viewMessage);
    }

    // 1 starts the looping applause, 2 lets it play on, 3 stops it.
    @Override
    public void onClapEvent(int eventCount) {
        // AppTest traces it: three near/far pairs give 1, each later reading gives 2, and 2000 ms
        // without readings gives 3. A loop value of -1 repeats the applause until the stop.
        Log.i("ApplauseApp", "onClapEvent:" + eventCount);
        if (eventCount == 1) {
            applauseStream = soundPool.play(applauseSound, 1f, 1f, 1, -1, 1f);
        } else if (eventCount == 3) {
            soundPool.stop(applauseStream);
            applauseStream = 0;
        }
    }

    // Puts the banner in its place; an interstitial comes with no view.
    @Override
    public void onAdLoaded(View adView) {
        // The null check keeps an interstitial's load from touching the banner.
        if (adView != null) {
            ViewGroup bannerLayout = findViewById(R.id.bannerLayout);
            // Clearing first lets a new banner replace an old one. It also keeps addView from
            // throwing when the same banner view is handed in again while it is still in this
            // layout.
            bannerLayout.removeAllViews();
            bannerLayout.addView(adView);
        }
    }

    @Override
    public void onAdsDisabled() {
        ((ViewGroup) findViewById(R.id.bannerLayout)).removeAllViews();
    }

    @Override
    public void onAdClosed() {
        Log.i("ApplauseApp", "onAdClosed");
    }
}
