package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * The base of the lite messages. A message answers dynamicMethod with: 1 whether it is
 * initialized (a byte, 1 or 0), 3 its schema, 4 a new empty instance, 5 a new builder, 6 its
 * default instance.
 */
public abstract class GeneratedMessageLite implements MessageLite, MessageLiteOrBuilder, Cloneable {

    public static final int IS_INITIALIZED = 1;
    public static final int BUILD_MESSAGE_INFO = 3;
    public static final int NEW_MUTABLE_INSTANCE = 4;
    public static final int NEW_BUILDER = 5;
    public static final int GET_DEFAULT_INSTANCE = 6;

    /**
     * A concurrent map, so default instances may be registered from several threads at once.
     */
    private static final Map<Class<?>, GeneratedMessageLite> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    public static void registerDefaultInstance(Class<?> type, GeneratedMessageLite instance) {
        DEFAULT_INSTANCES.put(type, instance);
    }

    public abstract Object dynamicMethod(int method, Object argument, Object argument2);

    public MessageBuilder createBuilder() {
        // The cast fails if a message answers NEW_BUILDER with anything other than a
        // MessageBuilder.
        return (MessageBuilder) dynamicMethod(NEW_BUILDER, null, null);
    }

    @Override
    public boolean isInitialized() {
        // IS_INITIALIZED must answer with a Byte. Only 1 means initialized.
        return ((Byte) dynamicMethod(IS_INITIALIZED, null, null)) == 1;
    }

    /** A copy to change; the collections are copied by copyCollections. */
    public GeneratedMessageLite copy() {
        try {
            // clone() is shallow, so collections stay shared with the original until
            // copyCollections replaces them. A subclass with collection fields overrides it.
            GeneratedMessageLite copy = (GeneratedMessageLite) clone();
            copy.copyCollections();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen while this class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    protected void copyCollections() {
    }

    /** The usual answers of dynamicMethod, for a message whose required fields are set or not. */
    protected static Object standardMethod(int method, boolean initialized, GeneratedMessageLite defaultInstance,
            Supplier<GeneratedMessageLite> newInstance, Supplier<MessageBuilder> newBuilder) {
        switch (method) {
            case IS_INITIALIZED:
                return (byte) (initialized ? 1 : 0);
            case BUILD_MESSAGE_INFO:
                // This schema carries no field info: an empty info string and no objects.
                return newMessageInfo(defaultInstance, "", new Object[0]);
            case NEW_MUTABLE_INSTANCE:
                return newInstance.get();
            case NEW_BUILDER:
                return newBuilder.get();
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            default:
                // Any other code, 2 included, is refused.
                throw new UnsupportedOperationException("method " + method);
        }
    }

    public static LongList emptyLongList() {
        return LongList.EMPTY;
    }

    public static LongList mutableCopy(LongList list) {
        return list.mutableCopy();
    }

    /** The message's schema: its info string and field names (kept as given). */
    public static Object newMessageInfo(MessageLite defaultInstance, String info, Object[] objects) {
        return new Object[] {defaultInstance, info, objects};
    }
}
