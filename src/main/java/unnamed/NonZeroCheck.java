/*
 * Accepts an int only when ValueLookup.resolve maps it to a nonzero result; INSTANCE is shared.
 */
package unnamed;

public final class NonZeroCheck implements NumberFilter {
   public static final NumberFilter INSTANCE = new NonZeroCheck();

   @Override
   public final boolean accepts(int value) {
      return ValueLookup.resolve(value) != 0;
   }
}
