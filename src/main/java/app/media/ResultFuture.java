package app.media;

import java.util.concurrent.CompletableFuture;

/**
 * A future of one result.
 */
public class ResultFuture extends CompletableFuture<Object> {
}
