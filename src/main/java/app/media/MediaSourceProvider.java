/*
 * Extends MediaHandle with one accessor that returns the source's timestamps.
 */
package app.media;

public interface MediaSourceProvider extends MediaHandle {
    TimestampSet getTimestamps();
}
