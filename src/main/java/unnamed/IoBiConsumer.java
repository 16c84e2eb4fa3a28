package unnamed;

import java.io.IOException;

/**
 * IO Function. This allows {@link IOException} to be thrown.
 */
public interface IoBiConsumer {

    /**
     * Accepts two values with no results, also allow {@link IOException} to be thrown
     *
     * @param arg1 first argument
     * @param arg2 second argument
     * @throws IOException on error
     */
    void accept(Object arg1, Object arg2) throws IOException;

}
