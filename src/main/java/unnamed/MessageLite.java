package unnamed;

/**
 * A message of the lite runtime: it can say whether its required fields are set.
 */
public interface MessageLite {
    /**
     * False when a required field is unset. MessageBuilder.build() then throws.
     */
    boolean isInitialized();
}
