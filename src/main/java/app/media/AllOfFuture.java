/*
 * Joins a list of futures into one: each future's completion either fails this future with its
 * exception or counts down a shared AtomicInteger. When the last success brings the count to zero,
 * this future completes with the fixed result, whatever values the inputs gave.
 */
package app.media;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Completes with result once every future has completed, and exceptionally as soon as one fails.
 */
public class AllOfFuture extends ResultFuture {
    public AllOfFuture(FutureCombiner combiner, final Object result, List<ResultFuture> futures) {
        final AtomicInteger remaining = new AtomicInteger(futures.size());
        // With no futures, no callback would ever bring the count to zero, so the result is given
        // at once.
        if (futures.isEmpty()) {
            complete(result);
        }
        for (ResultFuture future : futures) {
            future.whenComplete((value, failure) -> {
                if (failure != null) {
                    // Once this future is done, a later failure or completion has no effect,
                    // because CompletableFuture keeps only its first outcome.
                    completeExceptionally(failure);
                } else if (remaining.decrementAndGet() == 0) {
                    complete(result);
                }
            });
        }
    }
}
