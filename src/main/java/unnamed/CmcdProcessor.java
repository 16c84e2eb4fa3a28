/*
 * Defines the contract for objects that rewrite a media3 DataSpec request, configured through an
 * abstract builder taking session, stream type, content ID and buffer length. Static helpers strip
 * the CMCD query parameter and join values with commas.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.common.util.UriUtil;
import androidx.media3.datasource.DataSpec;

import com.google.common.base.Joiner;

public abstract class CmcdProcessor {
    public abstract DataSpec transform(DataSpec mediaRequest);

    /**
     * Returns the same Uri instance when no CMCD parameter is present.
     */
    public static Uri removeCmcdParameter(Uri uri) {
        if (uri.getQueryParameter("CMCD") != null) {
            return UriUtil.removeQueryParameter(uri, "CMCD");
        }
        return uri;
    }

    public static final Joiner JOINER = Joiner.on(",");

    /** Builder for {@link CmcdProcessor}. */
    public abstract static class Builder {
        public abstract Builder setSessionId(String sessionId);

        public abstract Builder setStreamType(String streamType);

        public abstract Builder setContentId(String contentId);

        public abstract Builder setBufferLength(long bufferLength);

        /**
         * Builds the {@code CmcdProcessor} instance.
         */
        public abstract CmcdProcessor build();
    }
}
