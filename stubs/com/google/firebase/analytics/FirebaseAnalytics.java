// Stand-in for Firebase Analytics, which no registry here serves: events are written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    // One shared instance for any context, null included.
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    // Logs an event with its parameters.
    public void logEvent(String event, Bundle params) {
        Log.i("FirebaseAnalytics", "event " + event + " " + params);
    }
}
