package unnamed;

import java.util.List;

/** Takes the outcome of an upload with the key and values it was for. */
public interface ResultSink {
    /**
     * The key and values come back so the caller can match the outcome.
     */
    void deliver(boolean success, int code, Throwable error, byte[] data, String key, List values);
}
