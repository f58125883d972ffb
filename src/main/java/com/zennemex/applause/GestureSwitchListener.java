/*
 * Handles the main screen's detection switch. Turning it on while not bound starts
 * SensorListenerService with the current sensitivity, binds to it, saves enabled=true, and warns
 * with an orange snackbar when music volume is under half. Any other change unbinds, stops the
 * service and saves enabled=false. After either branch it shows an IronSource interstitial if one
 * is ready, otherwise it asks the activity to create one. State is shared through the MainActivity
 * fields bound, settings, serviceConnection and adManager.
 */
package com.zennemex.applause;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.ironsource.mediationsdk.IronSource;

public class GestureSwitchListener implements CompoundButton.OnCheckedChangeListener{
	
	public final MainActivity activity;

	public GestureSwitchListener(MainActivity activity){
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The else branch also runs when the switch reports checked while bound is already true,
		// so that case unbinds and stops the service.
		if ((!activity.bound)&&(isChecked)){

			activity.analytics.logEvent("switch_turned_on", null);
			activity.switchButton.setText(R.string.clap_gesture_detection_on);
			Intent i = new Intent("com.zennemex.applause.SensorListenerService.FOREGROUND");
			i.setClass(activity, SensorListenerService.class);
			i.putExtra("ClapDetectionSensitivity", activity.settings.sensitivity);
			activity.startService(i);

			// Bind to the service
			Intent bIntent = new Intent(activity, SensorListenerService.class);
			activity.bindService(bIntent, activity.serviceConnection, Context.BIND_AUTO_CREATE);
			// Set right after bindService, before the connection callback arrives, so a repeated
			// checked event goes to the else branch.
			activity.bound = true;
			activity.settings.enabled = true;
			AppPreferences.saveSettings(activity.settings.getPreferences());
			//Sound Effect
			AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			Log.i("ApplauseApp", "checkVolume:"+currentVolume);
			// Integer division: with a maximum of 15 the threshold is 7, so volume 6 shows the
			// prompt and volume 7 does not.
			if (currentVolume < audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2){
				String snackbarString = activity.getString(R.string.volume_low_prompt);
				Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.cordinatorLayout), snackbarString, Snackbar.LENGTH_LONG);
				View snackbarView = snackbar.getView();
				snackbarView.setBackgroundColor(activity.getResources().getColor(R.color.colorOrange));
				TextView snackbarText = snackbarView.findViewById(R.id.snackbar_text);
				snackbarText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				snackbarText.setTextColor(Color.BLACK);
				snackbar.show();
			}
		} else {

			activity.analytics.logEvent("switch_turned_off", null);
			activity.switchButton.setText(R.string.clap_gesture_detection_off);
		// Unbind from the service
		activity.unbindService(activity.serviceConnection);
		Intent stopServiceIntent = new Intent(activity, SensorListenerService.class);
		activity.stopService(stopServiceIntent);
		activity.bound = false;
		activity.settings.enabled = false;
		AppPreferences.saveSettings(activity.settings.getPreferences());
	}

		// Readiness is queried only when the ad manager has a network; without one this stays
		// false and a new ad is requested.
		boolean interstitialReady = false;
		if (activity.adManager.network != null) {
			interstitialReady = IronSource.isInterstitialReady();
		}
		if (interstitialReady) {
			if (activity.adManager.network != null && IronSource.isInterstitialReady()) {
				IronSource.showInterstitial();
			}
		} else{
			activity.createInterstitialAd();
		}
	}
}
