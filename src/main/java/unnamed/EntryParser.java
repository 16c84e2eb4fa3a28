/*
 * Turns a UTF-8 JSON object from a stream into a PlaylistItem. Companion.parse wraps the stream in
 * a JsonReader, hands it to readTemplate and closes it afterwards; readTemplate copies the
 * recognised fields and skips the rest. An IOException is logged through the class-wide logger,
 * passed to ErrorReporter and rethrown, so callers still see the failure.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EntryParser {
    public static final Logger logger = LoggerFactory.getLogger(EntryParser.class);

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        /**
         * Takes the Kotlin default-constructor marker, ignores it and delegates to the no-argument
         * constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        public final PlaylistItem parse(InputStream inputStream) throws IOException {
            Intrinsics.checkNotNullParameter(inputStream, "inputStream");
            // Declared outside the try so the finally block can reach it; it stays null if
            // building the reader throws.
            JsonReader reader = null;
            try {
                reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
                return readTemplate(reader);
            } catch (IOException ex) {
                Log.error(EntryParser.getLogger(), "Error parsing Template", ex);
                ErrorReporter.getInstance().report(ex);
                throw ex;
            } finally {
                // close quietly; failures here (including a reader never opened) are ignored
                try {
                    Intrinsics.checkNotNull(reader);
                    reader.close();
                } catch (Exception e) {
                }
            }
        }

        /**
         * Expects the reader at the start of an object and leaves it just past the closing brace;
         * values under unknown names, nested ones included, are consumed whole by skipValue.
         */
        public final PlaylistItem readTemplate(JsonReader reader) throws IOException {
            Intrinsics.checkNotNullParameter(reader, "reader");
            PlaylistItem templateInfo = new PlaylistItem();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // id, name and modified have no null check, so a JSON null there goes straight to
                // nextInt or nextString.
                if (Intrinsics.areEqual(name, "id")) {
                    templateInfo.setId(reader.nextInt());
                } else if (Intrinsics.areEqual(name, "name")) {
                    templateInfo.setName(reader.nextString());
                } else if (Intrinsics.areEqual(name, "description") && reader.peek() != JsonToken.NULL) {
                    templateInfo.setDescription(reader.nextString());
                } else if (Intrinsics.areEqual(name, "modified")) {
                    templateInfo.setModified(reader.nextString());
                } else if (Intrinsics.areEqual(name, "size") && reader.peek() != JsonToken.NULL) {
                    templateInfo.setSize(reader.nextLong());
                } else if (Intrinsics.areEqual(name, "responsive") && reader.peek() != JsonToken.NULL) {
                    templateInfo.setResponsive(reader.nextBoolean());
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return templateInfo;
        }
    }

    public static final Logger getLogger() {
        return logger;
    }
}
