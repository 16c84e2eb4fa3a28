/*
 * Reports a source, status, error, byte payload and header map together in one callback.
 */
package unnamed;

import java.util.Map;

public interface ResultCallback {
   void report(String source, int status, Throwable error, byte[] data, Map headers);
}
