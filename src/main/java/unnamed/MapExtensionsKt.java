/*
 * Reads a PropertyMap value, returning the given default whenever the lookup yields null.
 */
package unnamed;

public abstract class MapExtensionsKt {
    public static final Object getOrDefault(PropertyMap map, PropertyMap.Key key, Object defaultValue) {
        Object value = map.get(key);
        return value != null ? value : defaultValue;
    }
}
