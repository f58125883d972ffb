/*
 * Holds one shared default MediaConfig, built with the value 6.
 */
package app.media;

public final class MediaConstants {
    public static final MediaConfig defaultConfig = new MediaConfig(6);
}
