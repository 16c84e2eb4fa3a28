/*
 * Supplies the current time from System.nanoTime, a monotonic nanosecond counter.
 */
package unnamed;

public final class NanoTimeClock extends TimeReader {
   public static final NanoTimeClock INSTANCE = new NanoTimeClock();

   @Override
   public long now() {
      return System.nanoTime();
   }
}
