package unnamed;

import android.net.Uri;

import java.util.Map;

/**
 * The configuration setters forward to ExtractorsFactoryHelper together with this instance.
 */
public final class ExtractorsFactory implements ExtractorsFactoryBase {

    @Override // unnamed.ExtractorsFactoryBase
    public ExtractorsFactoryBase setSubtitleParserFactory(SubtitleParserSupport.Factory factory) {
        return ExtractorsFactoryHelper.setSubtitleParserFactory(this, factory);
    }

    @Override // unnamed.ExtractorsFactoryBase
    public ExtractorsFactoryBase setFlags(int flags) {
        return ExtractorsFactoryHelper.setFlags(this, flags);
    }

    @Override // unnamed.ExtractorsFactoryBase
    public final Extractor[] createExtractors() {
        return ExtractorFactories.newExtractors();
    }

    @Override // unnamed.ExtractorsFactoryBase
    public ExtractorsFactoryBase setConstantBitrateSeeking(boolean constantBitrateSeekingEnabled) {
        return ExtractorsFactoryHelper.setConstantBitrateSeeking(this, constantBitrateSeekingEnabled);
    }

    /**
     * This Uri- and header-aware variant goes through the helper, unlike the no-argument one
     * above.
     */
    @Override // unnamed.ExtractorsFactoryBase
    public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        return ExtractorsFactoryHelper.createExtractors(this, uri, responseHeaders);
    }
}
