package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A state of the data a store holds, by its version; -1 when no data has been read yet.
 */
public abstract class DataState {

    public final int version;

    /**
     * The marker is Kotlin's default-constructor marker and is ignored.
     */
    public DataState(int version, DefaultConstructorMarker marker) {
        this.version = version;
    }

    public final int getVersion() {
        return version;
    }
}
