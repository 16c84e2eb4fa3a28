/*
 * Holds a configuration's label and timestamp, and keeps one shared default instance.
 * dynamicMethod hands standardMethod that default, a constructor, a builder factory and whether a
 * label has been set.
 */
package unnamed;

/**
 * A configuration: its label (required) and when it was made.
 */
public final class ConfigMessage extends GeneratedMessageLite {

    private static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();

    private String label;
    private long timestamp;

    public static ConfigMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public String getLabel() {
        // An unset label reads as an empty string, so callers never get null here.
        return label != null ? label : "";
    }

    public void setLabel(String label) {
        // A null label throws NullPointerException, so once set the label stays non-null.
        this.label = java.util.Objects.requireNonNull(label);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Object dynamicMethod(int method, Object argument, Object argument2) {
        return standardMethod(method, label != null, DEFAULT_INSTANCE, ConfigMessage::new, () -> new ConfigBuilder(null));
    }
}
