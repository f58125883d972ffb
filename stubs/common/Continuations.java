// Stand-in for Firebase's task continuations, which no registry here serves.
package common;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Continuations {

    // Raw, so that it follows a task of any result type.
    @SuppressWarnings("rawtypes")
    public static final SuccessContinuation IGNORE_RESULT = new SuccessContinuation<Object, Void>() {
        @Override
        public Task<Void> then(Object result) {
            return Tasks.forResult(null);
        }
    };
}
