package unnamed;

import android.net.Uri;

import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.text.SubtitleParser;

import java.util.Map;

/**
 * The configuration setters configure one media3 DefaultExtractorsFactory, which both createExtractors forms use.
 */
public final class ExtractorsFactory implements androidx.media3.extractor.ExtractorsFactory {

    private final DefaultExtractorsFactory factory = new DefaultExtractorsFactory();

    @Override
    public androidx.media3.extractor.ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory subtitleParserFactory) {
        factory.setSubtitleParserFactory(subtitleParserFactory);
        return this;
    }

    /** media3 1.4 has no flags to set here: like its other defaults, this keeps the factory. */
    public androidx.media3.extractor.ExtractorsFactory setFlags(int flags) {
        return this;
    }

    @Override
    public final Extractor[] createExtractors() {
        return factory.createExtractors();
    }

    public androidx.media3.extractor.ExtractorsFactory setConstantBitrateSeeking(boolean constantBitrateSeekingEnabled) {
        factory.setConstantBitrateSeekingEnabled(constantBitrateSeekingEnabled);
        return this;
    }

    /**
     * This Uri- and header-aware variant orders the extractors by the Uri and the headers, unlike the
     * no-argument one above.
     */
    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return factory.createExtractors(uri, responseHeaders);
    }
}
