package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Checks the server's answer to a sync before it is installed. The answer is either a terminal
 * descriptor or an error object, such as {"error": "ERROR_ALREADY_SYNCHRONIZED"}.
 */
public final class UpdateParser {

    private UpdateParser() {
    }

    /** Returns why the answer must not be installed, or null for a descriptor. */
    public static UpdateException parse(InputStream inputStream) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads the whole answer into memory before parsing; read returns -1 at the end of the
            // stream.
            for (int n; (n = inputStream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            // A null default tells an absent error field apart from any error text.
            String error = json.optString("error", null);
            if (error != null) {
                // Only the exact text ERROR_ALREADY_SYNCHRONIZED gets that code; any other error
                // text becomes ERROR_SERVER.
                return new UpdateException(UpdateException.ErrorCode.ERROR_ALREADY_SYNCHRONIZED.name().equals(error)
                        ? UpdateException.ErrorCode.ERROR_ALREADY_SYNCHRONIZED : UpdateException.ErrorCode.ERROR_SERVER, error);
            }
            // Any descriptorVersion other than exactly "1.0.0", an absent one included, is
            // rejected.
            if (!"1.0.0".equals(json.optString("descriptorVersion"))) {
                return new UpdateException(UpdateException.ErrorCode.ERROR_INVALID_DESCRIPTOR,
                        "descriptor version " + json.optString("descriptorVersion"));
            }
            return null;
        } catch (Exception e) {
            // Read and JSON failures are returned, never thrown; a null message becomes the text
            // "null".
            return new UpdateException(UpdateException.ErrorCode.ERROR_INVALID_DESCRIPTOR, String.valueOf(e.getMessage()));
        }
    }
}
