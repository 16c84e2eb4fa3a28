/*
 * One shared registry maps ids to media and templates. Concurrent maps let it be read and refilled
 * from different threads, and clear() empties both maps together.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The media and templates of the current terminal descriptor, by id.
 */
public final class ContentRegistry {

    public static final ContentRegistry INSTANCE = new ContentRegistry();

    private final Map<Integer, Media> media = new ConcurrentHashMap<>();
    /**
     * Templates are keyed by their version, as register(Template) puts them, not by an id.
     */
    private final Map<Integer, Template> templates = new ConcurrentHashMap<>();

    public Media getMedia(int id) {
        // Returns null for an id that was never registered or was cleared.
        return media.get(id);
    }

    public Template getTemplate(int id) {
        return templates.get(id);
    }

    public void register(Media item) {
        // A later item with the same id replaces the earlier one.
        media.put(item.getId(), item);
    }

    public void register(Template template) {
        templates.put(template.getVersion(), template);
    }

    public void clear() {
        media.clear();
        templates.clear();
    }
}
