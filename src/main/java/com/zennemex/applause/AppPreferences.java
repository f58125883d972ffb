/*
 * Keeps the gesture switch, sensitivity, day of year and sound effect in one private
 * SharedPreferences file named by a string resource, with each key also named by a string
 * resource. The static appContext must be set before any instance is built, because the
 * constructor uses it to register the new instance as a change listener on that file. saveSettings
 * and putIntPreference also cast appContext to Activity. Any later change to the file reaches the
 * static settingsListener as code 101.
 */
package com.zennemex.applause;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppPreferences implements SharedPreferences.OnSharedPreferenceChangeListener{

	public static AppPreferences sharedInstance;
	public static Context appContext;
    public static SettingsChangeListener settingsListener;

	 /**
	  * In-memory copy of the values saveSettings writes; defaults are disabled, zero sensitivity
	  * and effect, and -1 for day of year.
	  */
	 public class Settings{
		public boolean enabled = false;
		public int sensitivity = 0;
		public int dayOfYear = -1;
		public int soundEffect = 0;

		// The preferences object these settings belong to
		public AppPreferences getPreferences(){
			return AppPreferences.this;
		}
	}
    public Settings settings = new Settings();
	public AppPreferences(){

		appContext.
				getSharedPreferences(appContext.getString(R.string.preference_file_key),
						Context.MODE_PRIVATE).
				registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Writes the flag and the three ints as four separate commits, so a registered listener can
	 * fire once per changed key.
	 */
	public static void saveSettings(AppPreferences preferences) {
		boolean enabled = preferences.settings.enabled;
		Log.i("ApplauseApp", "saveToSharedPreference:"+
				appContext.getString(R.string.GESTURE_SWITCH_VALUE)+":"
                + enabled);
		((Activity)appContext).
				getApplication().
				getSharedPreferences(appContext.getString(R.string.preference_file_key),
						Context.MODE_PRIVATE).
				edit().
				putBoolean(appContext.getString(R.string.GESTURE_SWITCH_VALUE), enabled).
				commit();
		preferences.putIntPreference(R.string.GESTURE_SENSITIVITY_VALUE, preferences.settings.sensitivity);
		preferences.putIntPreference(R.string.DAY_OF_YEAR, preferences.settings.dayOfYear);
		preferences.putIntPreference(R.string.SOUND_EFFECT, preferences.settings.soundEffect);
	}

	/**
	 * defaultID is an integer resource id, not the value itself; the resource's integer is
	 * returned when the key holds no stored int.
	 */
	public final int getIntPreference(int stringID, int defaultID){
		return appContext.
				getSharedPreferences(appContext.getString(R.string.preference_file_key),
						Context.MODE_PRIVATE).
				getInt(appContext.getString(stringID), appContext.getResources().getInteger(defaultID));
	}
	public final void putIntPreference(int stringID, int value){
		((Activity)appContext).
				getApplication().
				getSharedPreferences(appContext.getString(R.string.preference_file_key),
						Context.MODE_PRIVATE).
				edit().
				putInt(appContext.getString(stringID), value).
				commit();
	}

	public interface SettingsChangeListener{
		void onSettingsChanged(int viewMessage);
	}

	//Called when any of the shared preferences change.
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Fires for every changed key, passing the fixed code 101 and not the key.
			settingsListener.onSettingsChanged(101);
	}

}
