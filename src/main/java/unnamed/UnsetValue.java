/*
 * One shared state built with -1 and a null second argument.
 */
package unnamed;

public final class UnsetValue extends DataState {
	public static final UnsetValue INSTANCE = new UnsetValue();

	public UnsetValue() {
		super(-1, null);
	}
}
