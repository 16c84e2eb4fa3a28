package unnamed;

/**
 * What a suspending block acts on.
 */
public interface BlockReceiver {
}
