/*
 * Lexical variable scope for an interpreter, chained to an optional parent. Lookups, existence
 * checks and assignments walk outward through the parents, while declarations bind in the current
 * scope, and child scopes share the same interpreter. A name marked in constants can't be rebound
 * in that scope, though a child declaration can still shadow a parent's constant.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class VariableScope {
    
    public final Map<String, Value> values = new HashMap<>();

    public final Map<String, Boolean> constants = new HashMap<>();

    public final Interpreter interpreter;

    public final VariableScope parent;

    public VariableScope(final VariableScope parent, final Interpreter interpreter) {
        this.parent = parent;
        this.interpreter = interpreter;
    }

    public final Value evaluate(final Value value) {
        return this.interpreter.evaluate(this, value);
    }

    /**
     * Evaluates the list's entries in iterator order and returns the last value; the first Signal
     * is returned at once without evaluating the rest, and an empty list yields UNDEFINED.
     */
    public final Value evaluateAll(final ArgumentList list) {
        Value value = Value.UNDEFINED;
        final Iterator iterator = list.indices();
        while (iterator.hasNext())
        {
            final int index = (Integer) iterator.next();
            value = this.interpreter.evaluate(this, list.get(index));
            if (value instanceof Signal) {
                break;
            }
        }
        return value;
    }

    public final VariableScope createChild() {
        return new VariableScope(this, this.interpreter);
    }

    public final boolean isDefined(final String name) {
        if (this.values.containsKey(name)) {
            return true;
        }
        return this.parent != null && this.parent.isDefined(name);
    }

    public final void assign(final String name, final Value value) {
        // A name that isn't bound locally but is bound further out is written in the nearest outer
        // scope that has it; otherwise the binding is local, so assigning an undefined name
        // defines it here.
        if (!this.values.containsKey(name) && this.parent != null && this.parent.isDefined(name)) {
            this.parent.assign(name, value);
        }
        else if (!this.constants.containsKey(name)) {
            if (value == null) {
                this.values.remove(name);
            }
            else {
                this.values.put(name, value);
            }
        }
    }

    public final void declare(final String name, final Value value) {
        if (!this.constants.containsKey(name)) {
            if (value == null) {
                this.values.remove(name);
            }
            else {
                this.values.put(name, value);
            }
        }
    }

    public final void declareConstant(final String name, final Value value) {
        // declare runs before the name is marked, so a name not yet constant gets its first value;
        // later declare or assign calls on it are ignored.
        this.declare(name, value);
        this.constants.put(name, Boolean.TRUE);
    }

    public final Value lookup(final String name) {
        if (this.values.containsKey(name)) {
            return this.values.get(name);
        }
        if (this.parent == null) {
            // Reaching the root without a binding is an error rather than an UNDEFINED result.
            throw new IllegalArgumentException(String.format("%s is not defined", name));
        }
        return this.parent.lookup(name);
    }
}
