/*
 * Gives an HttpURLConnection for a URL with the player's timeouts and user agent set, before it
 * connects, so callers can still set the method and body.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the player's HTTP connections, with its user agent and timeouts.
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    public static HttpURLConnection openConnection(URL url) throws IOException {
        // The cast needs an http or https URL, and any other scheme throws ClassCastException.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(HttpConfig.CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(HttpConfig.READ_TIMEOUT_MS);
        connection.setRequestProperty("User-Agent", HttpConfig.USER_AGENT);
        return connection;
    }
}
