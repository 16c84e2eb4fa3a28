package unnamed;

public final class BoxedBytesV2 extends MessageBuilder implements MessageAccessor {
    public BoxedBytesV2(byte[] value) {
        // The builder starts from the default BytesMessage instance.
        super(BytesMessage.getDefaultInstance());
    }
}
