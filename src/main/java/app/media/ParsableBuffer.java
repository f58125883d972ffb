/*
 * A byte array plus the count of bytes in use. reset grows the array when needed and then sets the
 * count, while setLimit only sets the count and never grows the array.
 */
package app.media;

import java.util.Arrays;

public final class ParsableBuffer {
    public byte[] data;
    // The number of bytes of data in use.
    public int limit;

    public ParsableBuffer(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public void reset(int limit) {
        ensureCapacity(limit);
        this.limit = limit;
    }

    // Grows the array to at least capacity bytes, keeping its bytes.
    public void ensureCapacity(int capacity) {
        // The array grows to exactly capacity, with the new bytes zeroed, and data then points at
        // a new array. Code holding the old reference no longer sees later writes.
        if (capacity > data.length) {
            data = Arrays.copyOf(data, capacity);
        }
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
