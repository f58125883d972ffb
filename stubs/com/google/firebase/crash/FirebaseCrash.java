// Stand-in for Firebase crash reporting, which no registry here serves: it keeps whether collection is on.
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {

    public static boolean collectionEnabled = false;

    // Turns crash collection on or off.
    public static void setCrashCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i("FirebaseCrash", "crash collection enabled: " + enabled);
    }
}
