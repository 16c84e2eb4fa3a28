package unnamed;

/**
 * Coroutine whose body is created up front but only run when started.
 */
public final class ScopedHost extends BaseCoroutine {
    public final SuspendedBlock scope;

    public ScopedHost(ExecutionContext parent, BinaryFunction block) {
        super(parent, false);
        // This object is passed as both receiver and completion of the block.
        this.scope = CoroutineStarter.create(block, this, this);
    }

    @Override
    public void onStart() {
        // Starts the body in a cancellable way.
        CancellableStart.start(this.scope, this);
    }
}
