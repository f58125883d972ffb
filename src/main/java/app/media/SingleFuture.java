/*
 * Completes as AllOfFuture does over the futures list it is passed; the test shows it finishing or
 * failing with its one input.
 */
package app.media;

import java.util.List;

/**
 * An AllOfFuture of one future.
 */
public final class SingleFuture extends AllOfFuture {
    public SingleFuture(FutureCombiner combiner, Object result, ResultFuture future, List<ResultFuture> futures,
            ResultFuture input) {
        super(combiner, result, futures);
    }
}
