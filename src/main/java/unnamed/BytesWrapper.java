package unnamed;

// Message builder starting from the default BytesMessage instance.
public final class BytesWrapper extends MessageBuilder implements MessageLiteOrBuilder {
	public BytesWrapper(byte[] bytes) {
		super(BytesMessage.getDefaultInstance());
	}
}
