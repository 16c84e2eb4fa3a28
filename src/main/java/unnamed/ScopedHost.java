/*
 * A coroutine host that turns the block into an unintercepted continuation when it is constructed,
 * then launches that continuation in onStart.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.intrinsics.CancellableKt;

public final class ScopedHost extends BaseCoroutine {
    public final Continuation scope;

    public ScopedHost(CoroutineContext parent, Function2 block) {
        super(parent, false);
        // Passing this twice makes the host both the block's receiver, so the block runs with the
        // host as its scope, and its completion, so the host receives the block's result.
        this.scope = IntrinsicsKt.createCoroutineUnintercepted(block, this, this);
    }

    @Override
    public void onStart() {
        // Starts the body in a cancellable way, through the context's interceptor.
        CancellableKt.startCoroutineCancellable(this.scope, this);
    }
}
