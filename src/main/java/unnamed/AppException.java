/*
 * Unchecked exception holding only a message, so throws clauses can omit it.
 */
package unnamed;

public class AppException extends RuntimeException {
	public AppException(String message) {
		super(message);
	}
}
