/*
 * Looks up component providers by class and checks whether a component is present.
 */
package unnamed;

import com.google.firebase.inject.Provider;

public interface ComponentRegistry {

	Provider getComponent(Class type);

	boolean hasComponent(Class type);

}
