package unnamed;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine in a context: started by start(), which runs onStart(); its block's result, or
 * failure, is kept when it completes.
 */
public abstract class BaseCoroutine implements Continuation<Object> {

    private final CoroutineContext context;
    private boolean active;
    private Object result;
    private boolean completed;

    public BaseCoroutine(CoroutineContext context, boolean active) {
        this.context = context;
        this.active = active;
    }

    public void onStart() {
    }

    public final void start() {
        // A second start, or starting one built active, does not run onStart.
        if (!active) {
            active = true;
            onStart();
        }
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        // A later resume overwrites the earlier result.
        this.result = result;
        this.completed = true;
    }

    public boolean isCompleted() {
        return completed;
    }

    /** The block's value; its exception when it failed. */
    public Object getResult() throws Throwable {
        // A failure is kept boxed as Result.Failure, and a success as the plain value.
        if (result instanceof Result.Failure) {
            throw ((Result.Failure) result).exception;
        }
        return result;
    }
}
