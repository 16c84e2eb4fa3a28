/*
 * Sends a text body by POST through a connection from HttpUtils and returns the HTTP status code.
 * Call setBody before send, because the body is empty otherwise.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A POST of a body of the given content type.
 */
public class HttpRequest {

    private final String url;
    private final String contentType;
    private String body = "";

    public HttpRequest(String url, String contentType) {
        this.url = url;
        this.contentType = contentType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** Sends the request; returns the answer's status code. */
    public int send() throws IOException {
        HttpURLConnection connection = HttpUtils.openConnection(new URL(url));
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // Closing the stream ends the body before the status is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode();
        } finally {
            // Runs even when writing or reading fails, so the connection is always released.
            connection.disconnect();
        }
    }
}
