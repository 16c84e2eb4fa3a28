/*
 * Reads ID3 tags from a transport stream and writes each tag as one metadata sample. packetStarted
 * begins a tag only on a data-aligned packet. consume reads the 10-byte header to learn the tag's
 * full size and passes the bytes through to the track output. packetFinished commits the sample
 * once exactly that many bytes are written. createTracks must run before consume or
 * packetFinished, which both require the output.
 */
package unnamed;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.ts.ElementaryStreamReader;
import androidx.media3.extractor.ts.TsPayloadReader;

public final class Id3Reader implements ElementaryStreamReader {
    public final String containerMimeType;
    public final ParsableByteArray headerBuffer;
    public TrackOutput output;
    public boolean writingSample;
    public long sampleTimeUs;
    public int sampleSize;
    public int sampleBytesRead;

    public Id3Reader(String containerMimeType) {
        this.containerMimeType = containerMimeType;
        this.headerBuffer = new ParsableByteArray(10);
        this.sampleTimeUs = C.TIME_UNSET;
    }

    @Override
    public void seek() {
        this.writingSample = false;
        this.sampleTimeUs = C.TIME_UNSET;
    }

    @Override
    public void consume(ParsableByteArray parsableByteArray) {
        int bytesToCopy;
        Assertions.checkStateNotNull(this.output);
        if (!this.writingSample) {
            return;
        }
        int bytesAvailable = parsableByteArray.bytesLeft();
        int headerBytesRead = this.sampleBytesRead;
        // Header bytes are copied aside without moving the input position, so the same bytes are
        // also written to the output below as the start of the sample.
        if (headerBytesRead < 10) {
            bytesToCopy = Math.min(bytesAvailable, 10 - headerBytesRead);
            System.arraycopy(parsableByteArray.getData(), parsableByteArray.getPosition(), this.headerBuffer.getData(), this.sampleBytesRead, bytesToCopy);
            if (this.sampleBytesRead + bytesToCopy == 10) {
                this.headerBuffer.setPosition(0);
                // The header has to start with "ID3".
                if (73 != this.headerBuffer.readUnsignedByte() || 68 != this.headerBuffer.readUnsignedByte() || 51 != this.headerBuffer.readUnsignedByte()) {
                    Log.w("Id3Reader", "Discarding invalid ID3 tag");
                    this.writingSample = false;
                    return;
                }
                this.headerBuffer.skipBytes(3);
                // The size field excludes the 10-byte header, so a size field of 100 gives a
                // 110-byte sample.
                this.sampleSize = this.headerBuffer.readSynchSafeInt() + 10;
            }
        }
        // Caps the write at the bytes the tag still needs, so data after the tag in the same
        // packet is not added to the sample.
        bytesToCopy = Math.min(bytesAvailable, this.sampleSize - this.sampleBytesRead);
        this.output.sampleData(parsableByteArray, bytesToCopy);
        this.sampleBytesRead += bytesToCopy;
    }

    @Override
    public void packetFinished(boolean isEndOfInput) {
        Assertions.checkStateNotNull(this.output);
        if (this.writingSample) {
            int size = this.sampleSize;
            // A size of 0 means the header was never completed; the sample is committed only when
            // exactly sampleSize bytes were written.
            if (size != 0 && this.sampleBytesRead == size) {
                Assertions.checkState(this.sampleTimeUs != C.TIME_UNSET);
                // Offset 0 marks the sample as ending at the last byte written; each tag is
                // flagged as a key frame.
                this.output.sampleMetadata(this.sampleTimeUs, C.BUFFER_FLAG_KEY_FRAME, this.sampleSize, 0, null);
                this.writingSample = false;
            }
        }
    }

    @Override
    public void packetStarted(long timeUs, int flags) {
        // Packets without the data alignment flag are ignored, and a tag already in progress is
        // left as it is.
        if ((flags & TsPayloadReader.FLAG_DATA_ALIGNMENT_INDICATOR) == 0) {
            return;
        }
        this.writingSample = true;
        this.sampleTimeUs = timeUs;
        // Resetting the size to 0 keeps packetFinished from committing until the new header has
        // been read.
        this.sampleSize = 0;
        this.sampleBytesRead = 0;
    }

    @Override
    public void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
        // generateNewId must run before getTrackId and getFormatId read from the generator.
        idGenerator.generateNewId();
        this.output = extractorOutput.track(idGenerator.getTrackId(), C.TRACK_TYPE_METADATA);
        this.output.format(new Format.Builder().setId(idGenerator.getFormatId()).setContainerMimeType(this.containerMimeType).setSampleMimeType("application/id3").build());
    }
}
