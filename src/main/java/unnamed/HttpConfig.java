package unnamed;

/**
 * Settings of the player's HTTP requests.
 */
public final class HttpConfig {

    public static final String USER_AGENT = "OblaLix-Player";
    /**
     * Both timeouts are in milliseconds: 15 s to connect, 60 s per read.
     */
    public static final int CONNECT_TIMEOUT_MS = 15000;
    public static final int READ_TIMEOUT_MS = 60000;

    private HttpConfig() {
    }
}
