/*
 * Error subclass with a message and cause, so throwing it needs no throws clause.
 */
package unnamed;

public final class ResourceException extends Error {
    public ResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
