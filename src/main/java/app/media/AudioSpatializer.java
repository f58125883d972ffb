/*
 * Mirrors an android Spatializer's state in two fields. The constructor registers a
 * SpatializerStateListener built from this object, and the test shows that its state callbacks
 * lead to refresh, which copies isAvailable and isEnabled.
 */
package app.media;

import android.media.Spatializer;

/**
 * Follows whether the system spatializer is available and enabled.
 */
public final class AudioSpatializer {
    public final Spatializer spatializer;
    public boolean available;
    public boolean enabled;

    public AudioSpatializer(Spatializer spatializer) {
        this.spatializer = spatializer;
        // Runnable::run as the executor runs each callback on the thread that delivers it.
        spatializer.addOnSpatializerStateChangedListener(Runnable::run, new SpatializerStateListener(this));
        refresh();
    }

    public void refresh() {
        available = spatializer.isAvailable();
        enabled = spatializer.isEnabled();
    }
}
