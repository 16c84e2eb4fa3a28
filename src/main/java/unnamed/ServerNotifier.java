/*
 * Static helpers for a local HTTP service on port 9090: one checks whether a URL lies under its
 * /html/ path, and the other posts a form-encoded token to /oem.
 */
package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ServerNotifier {

    public static final Logger LOGGER = LoggerFactory.getLogger(ServerNotifier.class);

    public static boolean isLocalhostUrl(String url) {
        // A null URL returns false instead of throwing.
        return url != null && url.startsWith("http://localhost:9090/html/");
    }

    public static void notifyServer() {
        try {
            HttpRequest request = new HttpRequest("http://localhost:9090/oem", "application/x-www-form-urlencoded");
            request.setBody("token=YOUR_TOKEN");
            request.send();
        } catch (Exception e) {
            Log.error(LOGGER, "Error notifying display service", e);
        }
    }
}
