/*
 * Immutable pair of a primary and a secondary file object.
 */
package unnamed;

public final class SessionFilePair {

    public final PrimaryFile primary;

    public final SecondaryFile secondary;

    public SessionFilePair(PrimaryFile primary, SecondaryFile secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
