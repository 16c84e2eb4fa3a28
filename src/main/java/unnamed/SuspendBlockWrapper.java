/*
 * Runs a suspend block with its receiver and continuation. If it suspends, the COROUTINE_SUSPENDED
 * marker is passed on; any other return value is replaced by Unit, so callers never see the
 * block's own result.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

public final class SuspendBlockWrapper extends AbstractSuspendAction {

	public final Function2 block;

	public SuspendBlockWrapper(Function2 block) {
      this.block = block;
	}

	@Override
	public Object invoke(BlockReceiver receiver, Continuation continuation) {
	Object result = this.block.invoke(receiver, continuation);
	return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
