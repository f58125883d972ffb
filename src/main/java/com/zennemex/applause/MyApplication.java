package com.zennemex.applause;

import android.app.Application;

import com.google.firebase.crash.FirebaseCrash;

import core.AppInstance;

/**
 * Global Application level Manager.
 * Used to configure global states of application
 * e.g. Crash system
 */
public class MyApplication extends Application{
    /**
     * Runs once per process, before any activity or service starts.
     */
    @Override
    public void onCreate(){
        super.onCreate();
        FirebaseCrash.setCrashCollectionEnabled(true);
        AppInstance.initializeApp(this);
    }
}
