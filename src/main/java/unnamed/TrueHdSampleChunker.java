package unnamed;

import androidx.media3.common.util.Assertions;
import androidx.media3.extractor.Ac3Util;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.TrackOutput;

import java.io.IOException;

/** Groups consecutive TrueHD samples into chunks of up to 16 samples. */
public final class TrueHdSampleChunker {

  public final byte[] header;

  public int pendingSamples;
  public long chunkTimeUs;
  public int chunkFlags;
  public int chunkSize;
  public int chunkEnd;
  public boolean synced;

  public TrueHdSampleChunker() {
    header = new byte[10];
  }

  public void flushChunk(final TrackOutput sampleQueue, final TrackOutput.CryptoData output) {
    // Does nothing when no samples are pending; otherwise commits them as one sample.
    if (pendingSamples > 0) {
      sampleQueue.sampleMetadata(chunkTimeUs, chunkFlags, chunkSize, chunkEnd, output);
      pendingSamples = 0;
    }
  }

  /** Resets the chunker. */
  public void reset() {
    // Pending samples are dropped without being committed.
    synced = false;
    pendingSamples = 0;
  }

  /**
   * Adds a sample to the current chunk, starting a new chunk if necessary, and outputs a chunk if
   * enough samples have been accumulated.
   *
   * @param sampleQueue The sink that receives completed chunks.
   */
  public void appendSample(
          final TrackOutput sampleQueue,
          final long timeUs,
          final int flags,
          final int size,
          final int offset,
          final TrackOutput.CryptoData output) {
    // Compared against the previous chunkEnd, before this sample updates it.
    Assertions.checkState(
            chunkEnd <= offset + size,
            "TrueHD chunk samples must be contiguous in the sample queue.");
    // Samples that arrive before a sync header are dropped.
    if (!synced) {
      return;
    }
    // Only the first sample of a chunk sets its time and flags; later ones add only their size.
    if (pendingSamples++ == 0) {
      chunkTimeUs = timeUs;
      chunkFlags = flags;
      chunkSize = 0;
    }
    chunkSize += size;
    chunkEnd = offset;
    // A chunk is committed after 16 samples; a shorter remainder waits for flushChunk.
    if (pendingSamples >= 16) {
      flushChunk(sampleQueue, output);
    }
  }

  /**
   * Peeks a header from the input and starts chunking once the header yields a non-zero count.
   *
   * @param input The input to peek the header from.
   */
  public void peekSyncHeader(final ExtractorInput input) throws IOException {
    if (synced) {
      return;
    }
    input.peekFully(header, 0, 10);
    // Rewinds the peek so the caller's read still starts at the header.
    input.resetPeekPosition();
    if (Ac3Util.parseTrueHdSyncframeAudioSampleCount(header) == 0) {
      return;
    }
    synced = true;
  }
}
