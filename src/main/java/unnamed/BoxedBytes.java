package unnamed;

public final class BoxedBytes extends MessageBuilder implements MessageAccessor {
    public BoxedBytes(byte[] value) {
        // The builder starts from the default BytesMessage instance.
        super(BytesMessage.getDefaultInstance());
    }
}
