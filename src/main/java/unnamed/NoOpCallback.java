/*
 * Single shared instance of a CallbackHandler subclass with no members.
 */
package unnamed;

public final class NoOpCallback extends CallbackHandler {
    public static final NoOpCallback INSTANCE = new NoOpCallback();
}
