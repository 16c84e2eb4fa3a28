package unnamed;

import android.os.Looper;

import androidx.media3.common.util.Clock;
import androidx.media3.common.util.HandlerWrapper;

import java.util.function.BiConsumer;

/**
 * A state set by tasks on one looper and read on another, where each change is told as (old, new).
 */
public final class RouteGate {
    private final HandlerWrapper taskHandler;
    private final HandlerWrapper callbackHandler;
    private final BiConsumer<Object, Object> onStateChanged;
    private Object state;

    public RouteGate(Object initialState, Looper taskLooper, Looper callbackLooper, Clock clock,
            BiConsumer<Object, Object> onStateChanged) {
        this.state = initialState;
        this.taskHandler = clock.createHandler(taskLooper, null);
        this.callbackHandler = clock.createHandler(callbackLooper, null);
        this.onStateChanged = onStateChanged;
    }

    public void post(Runnable task) {
        taskHandler.post(task);
    }

    /** The state as the callback looper last saw it. */
    public Object getState() {
        return state;
    }

    public void updateState(Object newState) {
        // Applied on the callback looper, so state changes and reports happen there in the order
        // posted.
        callbackHandler.post(() -> {
            Object oldState = state;
            state = newState;
            // Equal states are swapped in silently. The old state must not be null, since equals
            // is called on it.
            if (!oldState.equals(newState)) {
                onStateChanged.accept(oldState, newState);
            }
        });
    }
}
