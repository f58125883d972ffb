/*
 * Forwards Android Spatializer state callbacks to an AudioSpatializer. Both availability changes
 * and enabled changes trigger the same refresh, and the spatializer and new flag passed in are
 * ignored.
 */
package app.media;

import android.media.Spatializer;

public final class SpatializerStateListener implements Spatializer.OnSpatializerStateChangedListener {
    public final AudioSpatializer audioSpatializer;

    public SpatializerStateListener(AudioSpatializer audioSpatializer) {
        this.audioSpatializer = audioSpatializer;
    }

    @Override
    public final void onSpatializerAvailableChanged(Spatializer spatializer, boolean available) {
        this.audioSpatializer.refresh();
    }

    @Override
    public final void onSpatializerEnabledChanged(Spatializer spatializer, boolean enabled) {
        this.audioSpatializer.refresh();
    }
}
