/*
 * Converts feed items to and from JSON. readFeedFile streams one item object from a file with
 * android.util.JsonReader. itemToJson builds an org.json JSONObject with the same field names, and
 * image entries go through ImageJsonStore in both directions. Reading skips unknown keys and null
 * values. File, I/O and date-parse failures are printed and give a null result instead of being
 * thrown.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ItemJsonStore {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Returns null when the file cannot be opened or read, or when a date fails to parse.
         */
        public final RssEntry readFeedFile(String fileName) {
            RssEntry rssEntry = null;
            try {
                JsonReader jsonReader = new JsonReader(new InputStreamReader(new FileInputStream(fileName)));
                try {
                    rssEntry = ItemJsonStore.Companion.readItem(jsonReader);
                }
                catch (Throwable throwable) {
                    // Close the reader, keeping the original failure as the one thrown.
                    CloseableKt.closeFinally(jsonReader, throwable);
                    throw throwable;
                }
                // On success the reader, and the file stream under it, are closed with no pending
                // failure.
                CloseableKt.closeFinally(jsonReader, null);
            }
            catch (FileNotFoundException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
            }
            catch (IOException iOException) {
                iOException.printStackTrace();
            }
            catch (ParseException parseException) {
                parseException.printStackTrace();
            }
            return rssEntry;
        }

        public final RssEntry readItem(JsonReader jsonReader) throws IOException, ParseException {
            RssEntry rssEntry = new RssEntry();
            // Expects the next token to be an object; exactly one object is read and the reader is
            // left after it.
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // A null value is skipped for any key, so the entry keeps its default for that
                // field.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                if (name != null) {
                    switch (name) {
                        case "description":
                            rssEntry.setDescription(jsonReader.nextString());
                            continue;
                        case "images":
                            rssEntry.setImages(readImageList(jsonReader));
                            continue;
                        case "publishDate":
                            // A date that fails to parse throws ParseException out of the whole
                            // read, not just this field.
                            rssEntry.setPublishDate(DateFormats.parseDate(jsonReader.nextString()));
                            continue;
                        case "id":
                            rssEntry.setId(jsonReader.nextString());
                            continue;
                        case "link":
                            rssEntry.setLink(jsonReader.nextString());
                            continue;
                        case "title":
                            rssEntry.setTitle(jsonReader.nextString());
                            continue;
                        case "categories":
                            rssEntry.setCategories(readStringList(jsonReader));
                            continue;
                        default:
                            break;
                    }
                }
                // Unknown keys end here, and skipValue also consumes nested arrays and objects.
                jsonReader.skipValue();
            }
            jsonReader.endObject();
            return rssEntry;
        }

        public final List<String> readStringList(JsonReader jsonReader) throws IOException {
            List<String> list = new ArrayList<String>();
            // Elements are read with nextString, so numbers come back as their text and other
            // tokens make the read fail.
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                list.add(jsonReader.nextString());
            }
            jsonReader.endArray();
            return list;
        }

        public final List<RssImageEntry> readImageList(JsonReader jsonReader) throws IOException {
            List<RssImageEntry> list = new ArrayList<RssImageEntry>();
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                RssImageEntry rssImageEntry = ImageJsonStore.Companion.readImage(jsonReader);
                // Entries for which readImage returns null are dropped, so the list can be shorter
                // than the JSON array.
                if (rssImageEntry == null) continue;
                list.add(rssImageEntry);
            }
            jsonReader.endArray();
            return list;
        }

        public final JSONObject itemToJson(RssEntry item) {
            // JSONObject.put with a null value removes the key, so null properties are left out of
            // the output.
            Intrinsics.checkNotNullParameter(item, "item");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", item.getId());
                jsonObject.put("title", item.getTitle());
                jsonObject.put("publishDate", DateFormats.formatDate(item.getPublishDate()));
                jsonObject.put("description", item.getDescription());
                jsonObject.put("link", item.getLink());
                // Lists are written only when present; an empty list still produces an empty
                // array.
                if (item.getCategories() != null) {
                    JSONArray jsonArray = new JSONArray();
                    for (String category : item.getCategories()) {
                        jsonArray.put(category);
                    }
                    jsonObject.put("categories", jsonArray);
                }
                if (item.getImages() != null) {
                    JSONArray jsonArray = new JSONArray();
                    for (RssImageEntry rssImageEntry : item.getImages()) {
                        // A null element fails here, and that exception is not caught by the
                        // JSONException handler below.
                        Intrinsics.checkNotNull(rssImageEntry);
                        jsonArray.put(ImageJsonStore.Companion.imageToJson(rssImageEntry));
                    }
                    jsonObject.put("images", jsonArray);
                }
            }
            catch (JSONException jsonException) {
                // The partly filled object is still returned after the exception is printed.
                jsonException.printStackTrace();
            }
            return jsonObject;
        }

        public Companion() {
        }
    }
}
