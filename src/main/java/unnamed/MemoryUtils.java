package unnamed;

import android.util.Pair;

/**
 * The player's memory: total and free bytes of its heap.
 */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    public static Pair<Long, Long> getMemoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        // First is the total, second the free bytes. Used memory is first minus second.
        return new Pair<>(runtime.totalMemory(), runtime.freeMemory());
    }
}
