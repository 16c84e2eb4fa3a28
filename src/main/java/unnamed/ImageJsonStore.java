/*
 * Converts an RSS image entry to and from JSON through the shared Companion. readImage reads the
 * url, title and description strings from a streaming JsonReader, and imageToJson writes the same
 * three keys into a JSONObject.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes an RSS item's image in its JSON file: url, title and description (the image's
 * local path).
 */
public abstract class ImageJsonStore {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        public final RssImageEntry readImage(JsonReader reader) throws IOException {
            RssImageEntry image = new RssImageEntry();
            // The reader must be at the start of the image object, and it is left just past the
            // object's end.
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // A null value is skipped, so that field keeps the new entry's initial value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else if (name.equals("url")) {
                    image.setUrl(reader.nextString());
                } else if (name.equals("title")) {
                    image.setTitle(reader.nextString());
                } else if (name.equals("description")) {
                    image.setDescription(reader.nextString());
                } else {
                    // Unknown keys are skipped, nested values included.
                    reader.skipValue();
                }
            }
            reader.endObject();
            return image;
        }

        public final JSONObject imageToJson(RssImageEntry image) throws JSONException {
            // JSONObject.put drops a key whose value is null, so an unset field is left out.
            return new JSONObject().put("url", image.getUrl()).put("title", image.getTitle()).put("description", image.getDescription());
        }
    }
}
