/*
 * A message with one name field that always reports itself initialized. Each dynamicMethod request
 * is answered by standardMethod using the shared default instance.
 */
package unnamed;

/**
 * An entry of a ListMessage: a name.
 */
public final class ListEntry extends GeneratedMessageLite {

    private static final ListEntry DEFAULT_INSTANCE = new ListEntry();

    public String name = "";

    public static ListEntry getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object dynamicMethod(int method, Object argument, Object argument2) {
        return standardMethod(method, true, DEFAULT_INSTANCE, ListEntry::new, ListEntryBuilder::new);
    }
}
