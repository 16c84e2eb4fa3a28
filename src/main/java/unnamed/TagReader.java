package unnamed;

import android.util.JsonReader;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the descriptor's tags: an object of names and values, e.g. {"city": "Recife"}.
 */
public final class TagReader {

    private TagReader() {
    }

    public static Map<String, String> read(JsonReader reader) throws IOException {
        Map<String, String> tags = new LinkedHashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            // A repeated name keeps its last value; nextString takes numbers as text but throws on
            // null or nested values.
            tags.put(reader.nextName(), reader.nextString());
        }
        reader.endObject();
        return tags;
    }
}
