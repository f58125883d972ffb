/*
 * Finds Ogg pages in a MediaInput and reads each page's fixed header and lacing table, using one
 * shared scratch array. skipToNextPage consumes bytes one at a time until the next four bytes are
 * the capture pattern. populate then peeks, without consuming, the header and lacing values into
 * headerType, pageSegmentCount, headerSize and laceValues. The read position stays at the page
 * start, headerSize bytes before the body.
 */
package app.media;

import java.io.EOFException;

/**
 * The header of an Ogg page, as RFC 3533 lays it out: "OggS", version 0, header type, granule
 * position, serial number, sequence number, checksum, segment count, then one lacing value a
 * segment.
 */
public final class OggHeader {
    /**
     * 4 capture bytes + version 1 + header type 1 + granule 8 + serial 4 + sequence 4 + checksum 4
     * + segment count 1 = 27.
     */
    public static final int HEADER_SIZE = 27;

    public int headerType;
    // The fixed header and its lacing values.
    public int headerSize;
    public int pageSegmentCount;
    /**
     * The segment count is one byte, so a page has at most 255 lacing values. scratch holds either
     * the 27-byte header or up to 255 lacing values.
     */
    public final int[] laceValues = new int[255];
    public final byte[] scratch = new byte[255];

    // Moves the input to the next capture pattern, looking no further than limit bytes unless limit is -1.
    public boolean skipToNextPage(MediaInput input, long limit) {
        input.resetPeekPosition();
        try {
            // With a limit, the loop stops when fewer than 4 bytes remain within it. For limit 10
            // it tests offsets 0 through 6, the last one because 6 + 4 = 10.
            for (long skipped = 0; limit == -1 || skipped + 4 <= limit; skipped++) {
                // With end of input not allowed, fewer than 4 remaining bytes throw, which ends
                // the search with false. Bytes already skipped stay consumed.
                input.peekFully(scratch, 0, 4, false);
                // The reset puts the peek cursor back on the read position, so on a match the read
                // position sits on the 'O'.
                input.resetPeekPosition();
                if (startsWithCapturePattern()) {
                    return true;
                }
                input.skipFully(1, false);
            }
        } catch (EOFException e) {
            return false;
        }
        return false;
    }

    // Peeks the page header and its lacing values, without consuming them, into the fields.
    public boolean populate(MediaInput input, boolean quiet) throws MediaParseException {
        input.resetPeekPosition();
        try {
            input.peekFully(scratch, 0, HEADER_SIZE, false);
            // Byte 4 is the version, and only 0 is accepted. In quiet mode a page that fails this
            // gives false instead of an exception.
            if (!startsWithCapturePattern() || scratch[4] != 0) {
                if (quiet) {
                    return false;
                }
                throw new MediaParseException("Unsupported Ogg page, version " + scratch[4]);
            }
            // The mask reads the byte as unsigned, so a stored -1 becomes 255.
            headerType = scratch[5] & 0xFF;
            pageSegmentCount = scratch[26] & 0xFF;
            // For example, a page with 2 segments has a header of 27 + 2 = 29 bytes.
            headerSize = HEADER_SIZE + pageSegmentCount;
            // This peek continues from peek position 27 and overwrites the start of scratch. That
            // is fine because the header fields were already taken out of it.
            input.peekFully(scratch, 0, pageSegmentCount, false);
        } catch (EOFException e) {
            // An EOF in the second peek returns false after headerType, pageSegmentCount and
            // headerSize have already been updated.
            return false;
        }
        for (int i = 0; i < pageSegmentCount; i++) {
            laceValues[i] = scratch[i] & 0xFF;
        }
        return true;
    }

    private boolean startsWithCapturePattern() {
        return scratch[0] == 'O' && scratch[1] == 'g' && scratch[2] == 'g' && scratch[3] == 'S';
    }
}
