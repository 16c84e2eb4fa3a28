/*
 * Holds one shared sentinel, made by wrapping a fresh anonymous Object.
 */
package unnamed;

public interface SentinelHolder {
    ObjectWrapper sentinel = ObjectWrapper.wrap(new Object() {});

    interface Marker {}
}
