package unnamed;

import kotlin.coroutines.Continuation;

/**
 * A suspending action on a receiver.
 */
public abstract class AbstractSuspendAction {
    /**
     * Takes the caller's continuation, as a Kotlin suspend function does.
     */
    public abstract Object invoke(BlockReceiver receiver, Continuation continuation);
}
