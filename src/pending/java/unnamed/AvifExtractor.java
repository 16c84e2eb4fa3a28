package unnamed;

import java.io.IOException;
import java.util.List;

/**
 * Thin AVIF wrapper: reading, seeking and output setup all go to an ImageExtractor created with
 * the "image/avif" MIME type, so only sniff carries AVIF-specific logic.
 */
public final class AvifExtractor implements Extractor {

    public final ParsableByteArray scratch = new ParsableByteArray(4);
    public final ImageExtractor imageExtractor = new ImageExtractor(-1, -1, "image/avif");

    @Override
    public void release() {
    }

    @Override
    public void seek(long position, long timeUs) {
        this.imageExtractor.seek(position, timeUs);
    }

    /**
     * Each call covers the next four bytes of the input, so consecutive calls in sniff compare
     * adjacent fields.
     */
    public final boolean checkFourCc(ExtractorInput input, int expectedFourCc) throws IOException {
        this.scratch.X(4);
        input.u(this.scratch.f(), 0, 4);
        return this.scratch.O() == expectedFourCc;
    }

    @Override
    public void init(ExtractorOutput extractorOutput) {
        this.imageExtractor.init(extractorOutput);
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // skips the box size, then expects the 'ftyp' box with the 'avif' brand
        input.v(4);
        // The && stops early, so the brand is only read when the box type already matched.
        return checkFourCc(input, 1718909296) && checkFourCc(input, 1635150182);
    }

    @Override
    public Extractor f() {
        return ExtractorDefaults.underlyingOf(this);
    }

    @Override
    public List h() {
        return ExtractorDefaults.detailsOf(this);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        return this.imageExtractor.read(input, positionHolder);
    }
}
