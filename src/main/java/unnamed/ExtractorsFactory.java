package unnamed;

import android.net.Uri;

import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.text.SubtitleParser;

import java.util.Map;

/**
 * The configuration setters and the Uri variant keep media3's defaults; the extractors are media3's default ones.
 */
public final class ExtractorsFactory implements androidx.media3.extractor.ExtractorsFactory {

    @Override
    public androidx.media3.extractor.ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
        return androidx.media3.extractor.ExtractorsFactory.super.setSubtitleParserFactory(factory);
    }

    /** media3 1.4 has no flags to set here: like its other defaults, this keeps the factory. */
    public androidx.media3.extractor.ExtractorsFactory setFlags(int flags) {
        return this;
    }

    @Override
    public final Extractor[] createExtractors() {
        return new DefaultExtractorsFactory().createExtractors();
    }

    @Override
    public androidx.media3.extractor.ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean constantBitrateSeekingEnabled) {
        return androidx.media3.extractor.ExtractorsFactory.super.experimentalSetTextTrackTranscodingEnabled(constantBitrateSeekingEnabled);
    }

    /**
     * This Uri- and header-aware variant goes through media3's default, unlike the no-argument one
     * above.
     */
    @Override
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return androidx.media3.extractor.ExtractorsFactory.super.createExtractors(uri, responseHeaders);
    }
}
