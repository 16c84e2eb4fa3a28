/*
 * Abstract handler that both transforms a value and consumes one.
 */
package unnamed;

public abstract class ValueHandler {
   public abstract Object handle(Object value);

   public abstract void accept(Object value);
}
