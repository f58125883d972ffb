/*
 * Gives a ResultFuture that is already complete, so get and whenComplete act at once.
 */
package app.media;

public final class FutureUtils {
    public static ResultFuture completedFuture(Object value) {
        ResultFuture future = new ResultFuture();
        future.complete(value);
        return future;
    }
}
