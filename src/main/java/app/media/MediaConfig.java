/*
 * Wraps one int value, fixed when the object is made.
 */
package app.media;

public final class MediaConfig {
    public final int value;

    public MediaConfig(int value) {
        this.value = value;
    }
}
