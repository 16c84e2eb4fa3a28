/*
 * ValueReceiver that, each time it is invoked, throws its stored throwable unchanged and ignores
 * the value and the resume handle.
 */
package unnamed;

public final class ThrowableRethrower implements ValueReceiver {
    public final Throwable throwable;
    public ThrowableRethrower(Throwable throwable) {
        this.throwable = throwable;
    }
    @Override
    public final Object invoke(Object value, ResumeHandle continuation) {
        // rethrow never returns; the outer throw only lets the method end without a return value.
        throw rethrow(throwable);
    }

    // Throws the given throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
