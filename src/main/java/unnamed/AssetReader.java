package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's bundled templates (assets/templates/).
 */
public final class AssetReader {

    private AssetReader() {
    }

    /** The bundled file; null when it is missing and optional. */
    public static BufferedReader openAsset(Context context, String path, boolean optional) throws IOException {
        try {
            // Every path is looked up under templates/ and read as UTF-8; the caller closes the
            // reader.
            return new BufferedReader(new InputStreamReader(context.getAssets().open("templates/" + path), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Any IOException counts as missing here, not only an absent file.
            if (optional) {
                return null;
            }
            throw e;
        }
    }
}
