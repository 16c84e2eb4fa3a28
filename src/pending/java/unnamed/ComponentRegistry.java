package unnamed;

/**
 * Lookup of components keyed by their Class.
 */
public interface ComponentRegistry {

	ComponentHandle getComponent(Class type);

	boolean hasComponent(Class type);

}
