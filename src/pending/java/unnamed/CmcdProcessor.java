package unnamed;

import android.net.Uri;

public abstract class CmcdProcessor {
    /**
     * Implementations return the request to use in place of the given one.
     */
    public abstract MediaRequest transform(MediaRequest mediaRequest);

    /**
     * Returns the same Uri when no CMCD query parameter is present; otherwise it returns a Uri
     * without that parameter.
     */
    public static Uri removeCmcdParameter(Uri uri) {
        if (uri.getQueryParameter("CMCD") != null) {
            return um2.e(uri, "CMCD");
        }
        return uri;
    }

    public static final iz0 JOINER = iz0.g(",");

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
