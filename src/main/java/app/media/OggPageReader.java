package app.media;

import java.io.EOFException;

public final class OggPageReader {
    public int currentSegment = -1;
    /**
     * 65025 is 255 segments of 255 bytes each, the largest body one page can hold.
     */
    public final ParsableBuffer packet = new ParsableBuffer(new byte[65025], 0);
    public boolean packetComplete;
    public final OggHeader pageHeader = new OggHeader();
    public int segmentCount;

    // Reads the next packet into the packet buffer; returns false when the input ends first.
    public final boolean readPacket(MediaInput input) throws EOFException, MediaParseException {
        // The previous call returned a whole packet, so the buffer is cleared before collecting the
        // next one.
        if (this.packetComplete) {
            this.packetComplete = false;
            this.packet.reset(0);
        }
        while (!this.packetComplete) {
            int segmentIndex = this.currentSegment;
            // A negative segment index means a new page header must be read first.
            if (segmentIndex < 0) {
                if (!this.pageHeader.skipToNextPage(input, -1L) || !this.pageHeader.populate(input, true)) {
                    return false;
                }
                int bytesToSkip = this.pageHeader.headerSize;
                if ((this.pageHeader.headerType & 1) == 1 && this.packet.limit == 0) {
                    // The page continues a packet whose start was not read: skip its segments.
                    bytesToSkip += readLacingValues(0);
                    segmentIndex = this.segmentCount;
                } else {
                    segmentIndex = 0;
                }
                try {
                    input.skipFully(bytesToSkip, false);
                } catch (EOFException e) {
                    return false;
                }
                this.currentSegment = segmentIndex;
            }
            int size = readLacingValues(segmentIndex);
            int nextSegment = this.currentSegment + this.segmentCount;
            if (size > 0) {
                // A packet spanning pages can exceed the initial array, so capacity grows as
                // needed.
                this.packet.ensureCapacity(this.packet.limit + size);
                try {
                    input.readFully(this.packet.data, this.packet.limit, size, false);
                } catch (EOFException e) {
                    return false;
                }
                this.packet.setLimit(this.packet.limit + size);
                // A final lacing value below 255 ends the packet; 255 means it carries on.
                this.packetComplete = this.pageHeader.laceValues[nextSegment - 1] != 255;
            }
            // After the page's last segment, -1 makes the next pass read a fresh header.
            if (nextSegment == this.pageHeader.pageSegmentCount) {
                nextSegment = -1;
            }
            this.currentSegment = nextSegment;
        }
        return true;
    }

    // Sums lacing values from the given segment until one below 255 ends the packet.
    public final int readLacingValues(int startSegment) {
        // segmentCount records how many segments were consumed; for example, 255, 255, 10 gives
        // size 520 and three segments.
        int size = 0;
        this.segmentCount = 0;
        int segmentLength;
        do {
            int segmentIndex = startSegment + this.segmentCount;
            // Running out of segments returns a partial size; the packet continues on the next
            // page.
            if (segmentIndex >= this.pageHeader.pageSegmentCount) {
                return size;
            }
            this.segmentCount++;
            segmentLength = this.pageHeader.laceValues[segmentIndex];
            size += segmentLength;
        } while (segmentLength == 255);
        return size;
    }
}
