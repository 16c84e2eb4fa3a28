package unnamed;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;

import java.io.IOException;
import java.util.List;

/**
 * Thin AVIF wrapper: reading, seeking and output setup all go to a SingleSampleExtractor created with
 * the "image/avif" MIME type, so only sniff carries AVIF-specific logic.
 */
public final class AvifExtractor implements Extractor {

    public final ParsableByteArray scratch = new ParsableByteArray(4);
    public final SingleSampleExtractor imageExtractor = new SingleSampleExtractor(-1, -1, "image/avif");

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
        this.scratch.reset(4);
        input.peekFully(this.scratch.getData(), 0, 4);
        return this.scratch.readUnsignedInt() == expectedFourCc;
    }

    @Override
    public void init(ExtractorOutput extractorOutput) {
        this.imageExtractor.init(extractorOutput);
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // skips the box size, then expects the 'ftyp' box with the 'avif' brand
        input.advancePeekPosition(4);
        // The && stops early, so the brand is only read when the box type already matched.
        return checkFourCc(input, 1718909296) && checkFourCc(input, 1635150182);
    }

    @Override
    public Extractor getUnderlyingImplementation() {
        return Extractor.super.getUnderlyingImplementation();
    }

    @Override
    public List getSniffFailureDetails() {
        return Extractor.super.getSniffFailureDetails();
    }

    @Override
    public int read(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        return this.imageExtractor.read(input, positionHolder);
    }
}
