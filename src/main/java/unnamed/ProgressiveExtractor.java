/*
 * Adapts a set of media3 extractors to the ProgressiveMediaExtractor interface used for
 * progressive playback. init wraps the data source in an ExtractorInput and, only while no
 * extractor is held, chooses one by sniffing; later init calls just replace the input. seek and
 * read then delegate to the chosen extractor and fail through checkNotNull if init has not run.
 * release drops both the extractor and the input, so the next init sniffs again.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.common.DataReader;
import androidx.media3.common.util.Assertions;
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor;
import androidx.media3.exoplayer.source.UnrecognizedInputFormatException;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.mp3.Mp3Extractor;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.EOFException;
import java.io.IOException;
import java.util.Map;

public final class ProgressiveExtractor implements ProgressiveMediaExtractor {
   public final ExtractorsFactory extractorFactory;
   public Extractor extractor;
   public ExtractorInput input;

   public ProgressiveExtractor(ExtractorsFactory extractorFactory) {
      this.extractorFactory = extractorFactory;
   }

   @Override
   public void init(DataReader dataSource, Uri uri, Map responseHeaders, long absoluteStreamPosition, long length, ExtractorOutput output) throws IOException {
      this.input = new DefaultExtractorInput(dataSource, absoluteStreamPosition, length);
      // Once an extractor is chosen, re-initialising at a new position only rebuilds the input;
      // sniffing and extractor.init are skipped.
      if (this.extractor != null) {
         return;
      }

      Extractor[] extractors = this.extractorFactory.createExtractors(uri, responseHeaders);
      ImmutableList.Builder exceptions = ImmutableList.builderWithExpectedSize(extractors.length);
      // A single candidate is used without sniffing. With several, each is sniffed in order and
      // the first that recognises the stream wins, while sniff-failure details are collected from
      // those that decline. With none, nothing is found and the exception below is thrown.
      if (extractors.length != 1) {
         for (int index = 0; index < extractors.length; ++index) {
            Extractor extractorToTest = extractors[index];
            try {
               if (extractorToTest.sniff(this.input)) {
                  this.extractor = extractorToTest;
                  break;
               }
               exceptions.addAll(extractorToTest.getSniffFailureDetails());
            } catch (EOFException e) {
               // The input ended during sniffing; the next extractor is tried.
            } finally {
               // Sniffing may only peek: unless an extractor was picked, the read position must
               // still equal the start. The peek position is reset so the next candidate sees the
               // stream from the beginning.
               Assertions.checkState(this.extractor != null || this.input.getPosition() == absoluteStreamPosition);
               this.input.resetPeekPosition();
            }
         }

         if (this.extractor == null) {
            String names = Joiner.on(", ").join(Lists.transform(ImmutableList.copyOf(extractors), extractor -> getExtractorName(extractor)));
            throw new UnrecognizedInputFormatException("None of the available extractors (" + names + ") could read the stream.", Assertions.checkNotNull(uri), exceptions.build());
         }
      } else {
         this.extractor = extractors[0];
      }

      this.extractor.init(output);
   }

   @Override
   public void seek(long position, long timeUs) {
      Assertions.checkNotNull(this.extractor).seek(position, timeUs);
   }

   @Override
   public int read(PositionHolder seekPosition) throws IOException {
      return Assertions.checkNotNull(this.extractor).read(Assertions.checkNotNull(this.input), seekPosition);
   }

   @Override
   public long getCurrentInputPosition() {
      ExtractorInput current = this.input;
      // -1 signals that there is no input, either before init or after release.
      return current != null ? current.getPosition() : -1L;
   }

   @Override
   public void disableSeekingOnMp3Streams() {
      Extractor current = this.extractor;
      if (current != null) {
         // Wrappers are unwrapped through getUnderlyingImplementation so the Mp3Extractor check
         // sees the real implementation.
         Extractor internalExtractor = current.getUnderlyingImplementation();
         if (internalExtractor instanceof Mp3Extractor) {
            ((Mp3Extractor) internalExtractor).disableSeeking();
         }
      }
   }

   @Override
   public void release() {
      Extractor current = this.extractor;
      if (current != null) {
         current.release();
         this.extractor = null;
      }

      this.input = null;
   }

   public static String getExtractorName(Extractor extractor) {
      return extractor.getUnderlyingImplementation().getClass().getSimpleName();
   }
}
