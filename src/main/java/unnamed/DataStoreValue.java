/*
 * Holds a stored value together with the hash code it had when stored, so a later check can detect
 * in-place mutation.
 */
package unnamed;

public final class DataStoreValue extends DataState {
    public final Object value;
    public final int hash;

    public DataStoreValue(Object value, int hash, int version) {
        super(version, null);
        this.value = value;
        this.hash = hash;
    }

    // Fails when the stored value was changed after it was handed out.
    public final void checkUnchanged() {
        // A null value counts as hash 0, so null stored with hash 0 passes.
        int hashCode = value != null ? value.hashCode() : 0;
        if (hashCode == this.hash) {
            return;
        }
        throw new IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.");
    }

    public final Object getValue() {
        return this.value;
    }
}
