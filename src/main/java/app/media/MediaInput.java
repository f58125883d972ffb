/*
 * Declares the cursor operations that readers pull bytes through: peeks move a peek position,
 * resetPeekPosition brings it back, and skips and reads move the read position itself.
 */
package app.media;

import java.io.EOFException;

/**
 * Input read in order, with peeks ahead of the read position. With allowEndOfInput, an input that
 * is already at its end gives false; an input that ends part way throws EOFException.
 */
public interface MediaInput {
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException;

    // Peeks again from the read position.
    void resetPeekPosition();

    boolean skipFully(int length, boolean allowEndOfInput) throws EOFException;

    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException;
}
