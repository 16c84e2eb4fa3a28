package unnamed;

public final class SuspendBlockWrapper extends AbstractSuspendAction {

	public final BinaryFunction block;

	public SuspendBlockWrapper(BinaryFunction block) {
      this.block = block;
	}

	@Override
	public Object invoke(BlockReceiver receiver, Continuation continuation) {
	Object result = this.block.apply(receiver, continuation);
	// Passes through the suspension marker so the caller can suspend; any other result becomes
	// Unit.
	return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
