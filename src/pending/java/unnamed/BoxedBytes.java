package unnamed;

public final class BoxedBytes extends MessageBuilder implements MessageAccessor {
    public BoxedBytes(byte[] value) {
        // The builder starts from the default BoxedBytesMessage instance.
        super(BoxedBytesMessage.getDefaultInstance());
    }
}
