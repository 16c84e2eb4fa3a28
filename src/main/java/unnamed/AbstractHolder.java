/*
 * Gives every subclass one shared context key, Key, which the constructor passes to the base
 * element, so all subclasses are registered and looked up under that same key.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AbstractHolder
extends AbstractContextElement {
    public static final Companion Key = new Companion(null);

    protected AbstractHolder() {
        super(Key);
    }

    public static final class Companion
    implements CoroutineContext.Key {
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public Companion() {
        }
    }
}
