/*
 * Static helpers for Android Bundles that return a new empty Bundle instead of null, and skip
 * writes when a value is null or unwanted.
 */
package app.media;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class BundleUtils {
    public static Bundle getBundleOrEmpty(Bundle bundle, String key) {
        Bundle nested = bundle.getBundle(key);
        return nested != null ? nested : new Bundle();
    }

    public static void putStringList(Bundle bundle, String key, List list) {
        if (list != null) {
            // Copying gives the bundle its own ArrayList, so later edits to the caller's list do
            // not reach it.
            bundle.putStringArrayList(key, new ArrayList(list));
        }
    }

    public static void putStringIfNeeded(Bundle bundle, String key, String str, boolean include) {
        if (include && str != null) {
            bundle.putString(key, str);
        }
    }
}
