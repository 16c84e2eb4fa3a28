package unnamed;

/** What a ConfigCallable answers: the value it read. */
public final class PayloadResult {
    /**
     * Typed Object, so the caller casts it to the type it expects.
     */
    public final Object payload;

    public PayloadResult(Object payload) {
        this.payload = payload;
    }
}
