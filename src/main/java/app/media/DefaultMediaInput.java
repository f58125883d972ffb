/*
 * Implements MediaInput over an in-memory array with two cursors: position, which skips advance,
 * and peekPosition, which peeks advance ahead of it. Every operation checks its range through
 * available: it returns false only when end of input is allowed and the cursor sits exactly at the
 * end, and throws EOFException for any other short range. A skip pulls the peek cursor back to the
 * new read position, so peeks done before it are dropped.
 */
package app.media;

import java.io.EOFException;

/**
 * A MediaInput over a byte array.
 */
public final class DefaultMediaInput implements MediaInput {
    public final byte[] data;
    public int position;
    public int peekPosition;

    public DefaultMediaInput(byte[] data) {
        this.data = data;
    }

    @Override
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException {
        // A failed check leaves both cursors where they were.
        if (!available(peekPosition, length, allowEndOfInput)) {
            return false;
        }
        System.arraycopy(data, peekPosition, target, offset, length);
        peekPosition += length;
        return true;
    }

    @Override
    public void resetPeekPosition() {
        peekPosition = position;
    }

    @Override
    public boolean skipFully(int length, boolean allowEndOfInput) throws EOFException {
        if (!available(position, length, allowEndOfInput)) {
            return false;
        }
        position += length;
        peekPosition = position;
        return true;
    }

    // A peek from the read position, then a skip past what it copied.
    @Override
    public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException {
        resetPeekPosition();
        // The skip passes false because the peek has just shown that those bytes exist from the
        // same read position, so it cannot fail.
        return peekFully(target, offset, length, allowEndOfInput) && skipFully(length, false);
    }

    private boolean available(int from, int length, boolean allowEndOfInput) throws EOFException {
        // With 10 bytes: from 8, length 2 gives true; from 10, length 4, allowed gives false; from
        // 9, length 4 throws. Length 0 always passes, even at the end.
        if (from + length <= data.length) {
            return true;
        }
        if (allowEndOfInput && from == data.length) {
            return false;
        }
        throw new EOFException();
    }
}
