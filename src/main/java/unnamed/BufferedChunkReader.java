/*
 * Subtitle decoder that hands each buffer, from offset 0 to length, to a SubtitleParser and
 * returns the parser's legacy Subtitle.
 */
package unnamed;

import androidx.media3.extractor.text.SimpleSubtitleDecoder;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.SubtitleParser;

public final class BufferedChunkReader extends SimpleSubtitleDecoder {

    public final SubtitleParser parser;

    public BufferedChunkReader(String mimeType, SubtitleParser parser) {
        super(mimeType);
        this.parser = parser;
    }

    @Override
    public Subtitle decode(byte[] data, int length, boolean finished) {
        // When finished is true, the parser is reset before this buffer is parsed.
        if (finished) {
            parser.reset();
        }
        return parser.parseToLegacySubtitle(data, 0, length);
    }
}
