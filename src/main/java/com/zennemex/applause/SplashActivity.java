/*
 * Shows a full-screen splash, then after 4 s opens IntroActivity unless the stored "first" flag is
 * true, in which case it opens MainActivity, and finishes. The static navigationDone flag guards
 * the posted Runnable so navigation runs at most once. A back press sets that flag and clears the
 * handler. onStop only clears the pending post, and onRestart posts the same Runnable again.
 */
package com.zennemex.applause;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import ads.manager.AdManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    public Handler handler = null;
    public Runnable navigation = null;
    /**
     * Static, so it outlives a single instance; onCreate resets it to false for each new splash.
     */
    public static boolean navigationDone = false;

    // Method invoked when a back key is pressed
    // Cancels the pending navigation before leaving the activity
    @Override
    public void onBackPressed() {
        Log.d("ApplauseApp", "onBackPressed: ");
        navigationDone = true;
        // A null token removes every pending callback and message on this handler, the navigation
        // Runnable included.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationDone = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.splash_layout);
        // Initialize the ad manager.
        AdManager adManager = AdManager.getInstance(this, "");
        if(adManager != null){
            Log.d("ApplauseApp", "getAdNetworkType:" + adManager.getAdNetworkType());
        }
        // Use a Handler to give a delay before finishing the splash activity
        handler = new Handler();
        handler.postDelayed(navigation = new Runnable() {
            public void run() {
                Log.d("ApplauseApp","run: setAdListener to null");
                if (!navigationDone) {
                    navigationDone = true;
                    // A missing "first" key reads as false, so a store without that flag leads to
                    // the intro screen.
                    if (!getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                            .getBoolean("first", false)) {
                        startActivity(new Intent(SplashActivity.this, IntroActivity.class));
                    } else {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    }
                    finish();
                }
            }
        }, 4000);
    }

    @Override
    public void onStop(){
        Log.i("ApplauseApp", "onStop");
        // Leaving before the 4 s are up cancels navigation; onRestart schedules it again.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public void onRestart(){
        super.onRestart();
        // Restarts the full 4000 ms delay rather than the time left, and the Runnable still does
        // nothing if navigationDone is already true.
        handler.postDelayed(navigation, 4000);
    }
}
