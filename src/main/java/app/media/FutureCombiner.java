/*
 * Base for combining ResultFutures that holds a background executor provider, a scheduler and a
 * failure handler. Its factory methods build AllOfFuture or SingleFuture objects, passing this
 * combiner along with a result value.
 */
package app.media;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ScheduledExecutorService;

public abstract class FutureCombiner {
    /**
     * Shared ResultFuture that is already completed with a null result.
     */
    public static final ResultFuture COMPLETED_FUTURE = FutureUtils.completedFuture(null);
    public final BackgroundExecutor executorProvider;
    public final FailureHandler failureHandler;
    public final ScheduledExecutorService scheduler;

    public FutureCombiner(BackgroundExecutor executorProvider, ScheduledExecutorService scheduledExecutorService, FailureHandler failureHandler) {
        this.executorProvider = executorProvider;
        this.scheduler = scheduledExecutorService;
        this.failureHandler = failureHandler;
    }

    public final AllOfFuture allOf(Object result, ResultFuture... futures) {
        // Arrays.asList wraps the varargs array without copying, so the list is fixed-size and
        // backed by that array.
        return new AllOfFuture(this, result, Arrays.asList(futures));
    }

    public final SingleFuture single(Object result, ResultFuture future) {
        // The one future is passed on its own and also as a one-element list, matching the list
        // shape that allOf supplies.
        return new SingleFuture(this, result, future, Collections.singletonList(future), future);
    }
}
