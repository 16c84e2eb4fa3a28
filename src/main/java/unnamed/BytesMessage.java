/*
 * Holds one bytes value, empty by default, with one shared default instance.
 */
package unnamed;

/**
 * A message holding a value of bytes (empty by default).
 */
public final class BytesMessage extends GeneratedMessageLite {

    private static final BytesMessage DEFAULT_INSTANCE = new BytesMessage();

    public byte[] value = new byte[0];

    public static BytesMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object dynamicMethod(int method, Object argument, Object argument2) {
        // method and both arguments are ignored; every call goes to standardMethod with this
        // type's default instance and factories.
        return standardMethod(method, true, DEFAULT_INSTANCE, BytesMessage::new, () -> new BytesWrapper(null));
    }
}
