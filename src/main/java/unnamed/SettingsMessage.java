/*
 * Holds a resource's settings as a lite message: two long timestamps, six strings that start
 * empty, and two insertion-ordered maps. Getters and setters work on the fields directly. Each
 * clear method copies its field back from the shared default instance. The tag and label maps are
 * handed out live for editing, and copyCollections gives the instance maps of its own.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of a resource: who owns it, where it is (host and path), what it is called, when it
 * was made and changed, with tags and labels.
 */
public final class SettingsMessage extends GeneratedMessageLite {

    /**
     * The single instance that defaultInstance returns; every clear method reads its value from
     * here, so changing this instance's fields would change what clearing yields.
     */
    private static final SettingsMessage DEFAULT_INSTANCE = new SettingsMessage();

    private long updatedAt;
    private long createdAt;
    private String owner = "";
    private String host = "";
    private String path = "";
    private String name = "";
    private String title = "";
    private String description = "";
    /**
     * LinkedHashMap keeps insertion order, so tags iterate in the order they were put.
     */
    private Map<Object, Object> tags = new LinkedHashMap<>();
    private Map<Object, Object> labels = new LinkedHashMap<>();

    public static SettingsMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void clearOwner() {
        this.owner = DEFAULT_INSTANCE.owner;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void clearHost() {
        this.host = DEFAULT_INSTANCE.host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void clearPath() {
        this.path = DEFAULT_INSTANCE.path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void clearName() {
        this.name = DEFAULT_INSTANCE.name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void clearTitle() {
        this.title = DEFAULT_INSTANCE.title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void clearDescription() {
        this.description = DEFAULT_INSTANCE.description;
    }

    /**
     * Returns the map itself, not a copy: a put on it, such as put("env", "prod"), changes this
     * message at once.
     */
    public Map<Object, Object> getMutableTags() {
        return tags;
    }

    public Map<Object, Object> getMutableLabels() {
        return labels;
    }

    @Override
    protected void copyCollections() {
        // Swaps each map for a new LinkedHashMap with the same entries in the same order, so
        // writes made through the getters after the call no longer reach the maps held before it.
        tags = new LinkedHashMap<>(tags);
        labels = new LinkedHashMap<>(labels);
    }

    @Override
    public Object dynamicMethod(int method, Object argument, Object argument2) {
        // Delegates to standardMethod with this class's default instance, a constructor reference
        // and a builder factory.
        return standardMethod(method, true, DEFAULT_INSTANCE, SettingsMessage::new, () -> new SettingsBuilder(null));
    }
}
