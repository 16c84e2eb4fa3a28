package unnamed;

/**
 * Evaluates a script's values in a scope.
 */
public interface Interpreter {
    /**
     * Resolves the value against the variables of the given scope.
     */
    Value evaluate(VariableScope scope, Value value);
}
