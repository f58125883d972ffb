/*
 * Groups the state of an audio frame reader: a payload reader, a time source, progress flags, and
 * a 64-byte bit buffer created once at construction.
 */
package app.media;

public final class AudioFrameReader {
    public boolean discardPending;
    public final TimeSource clock;
    public boolean inputEnded;
    public boolean headerRead;
    public final BitBuffer streamBuffer;
    public final StreamPayloadReader payloadReader;

    public AudioFrameReader(StreamPayloadReader streamPayloadReader, TimeSource clock) {
        this.payloadReader = streamPayloadReader;
        this.clock = clock;
        this.streamBuffer = new BitBuffer(new byte[64], 64);
    }
}
