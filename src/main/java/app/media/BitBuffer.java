/*
 * Pairs a byte array with an int limit, both fixed at construction.
 */
package app.media;

public final class BitBuffer {
    public final byte[] data;
    public final int limit;

    public BitBuffer(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }
}
