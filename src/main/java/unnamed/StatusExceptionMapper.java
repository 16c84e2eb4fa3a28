/*
 * Converts a Google API Status into an Exception that represents it.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public interface StatusExceptionMapper {
    Exception toException(Status status);
}
