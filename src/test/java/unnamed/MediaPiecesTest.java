/*
 * Checks media3-based pieces on hand-built inputs: atom metadata, CMCD query stripping, fit-size
 * arithmetic, TrueHD chunking, ID3 in TS payloads, format sniffing and extractor order. It also
 * covers subtitle and image decoders and audio route selection. Recorder stands in for both the
 * extractor output and its single track and keeps samples as "time/flags/size/offset" strings plus
 * the raw bytes. The decoder tests run their decoders on background threads and poll for output.
 * The route test drives the main looper by hand so that posted callbacks run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import androidx.media3.common.C;
import androidx.media3.common.DataReader;
import androidx.media3.common.Format;
import androidx.media3.common.Metadata;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.image.ImageOutputBuffer;
import androidx.media3.exoplayer.source.UnrecognizedInputFormatException;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.text.SimpleSubtitleDecoder;
import androidx.media3.extractor.text.SubtitleDecoderException;
import androidx.media3.extractor.text.SubtitleInputBuffer;
import androidx.media3.extractor.text.SubtitleOutputBuffer;
import androidx.media3.extractor.text.webvtt.WebvttParser;
import androidx.media3.extractor.ts.TsPayloadReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class MediaPiecesTest {

    /** Keeps what a reader or chunker writes to its track. */
    private static final class Recorder implements TrackOutput, ExtractorOutput {
        /**
         * Each sampleMetadata call adds one string, so assertions compare whole lists of committed
         * samples.
         */
        final List<String> samples = new ArrayList<>();
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        Format format;

        public TrackOutput track(int id, int type) { return this; }
        public void endTracks() {}
        public void seekMap(SeekMap seekMap) {}
        public void format(Format format) { this.format = format; }
        public int sampleData(DataReader input, int length, boolean allowEndOfInput, int part) { return 0; }
        public void sampleData(ParsableByteArray source, int length, int part) {
            // Copies from the source's current position and then skips past the bytes, advancing
            // the source as a consuming track would.
            data.write(source.getData(), source.getPosition(), length);
            source.skipBytes(length);
        }
        public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
            samples.add(timeUs + "/" + flags + "/" + size + "/" + offset);
        }
    }

    /**
     * Atom types passed to atoms() and placed inside nested bodies; the parser is expected to
     * recognize SAUT at the top level.
     */
    private static final int SAUT = 1935766900;
    private static final int SRFR = 1936877170;

    /** A 12-byte header, then one atom of the given type holding the bytes. */
    private static ParsableByteArray atoms(int type, byte... body) {
        // The first 12 bytes stay zero; the atom's size field counts its 12-byte head plus the
        // body, so a 4-byte body gives a size of 16 in a 28-byte array.
        ByteBuffer buffer = ByteBuffer.allocate(12 + 12 + body.length);
        buffer.position(12);
        buffer.putInt(12 + body.length).putInt(type).putInt(0).put(body);
        return new ParsableByteArray(buffer.array());
    }

    @Test
    public void smtaMetadataIsParsedFromItsAtom() {
        // Body bytes 0, 12, 1, 2 are expected to give SmtaMetadata(240, 2). With 7 as the second
        // byte, or under SRFR as the top-level type, the result is null.
        ParsableByteArray slowMotion = atoms(SAUT, (byte) 0, (byte) 12, (byte) 1, (byte) 2);
        Metadata metadata = AtomParser.parseMetadata(slowMotion, slowMotion.limit());
        assertEquals(new SmtaMetadata(240, 2), metadata.get(0));

        // The nested SRFR atom carries 48 in the upper 16 bits of its value, and the expected
        // metadata takes 48 from it, with 1 from the last outer byte.
        ByteBuffer nested = ByteBuffer.allocate(16).put((byte) 0).put((byte) 21).put((byte) 1).put((byte) 1)
                .putInt(12).putInt(SRFR).putInt(48 << 16);
        ParsableByteArray frameRate = atoms(SAUT, nested.array());
        assertEquals(new SmtaMetadata(48, 1), AtomParser.parseMetadata(frameRate, frameRate.limit()).get(0));

        ParsableByteArray other = atoms(SAUT, (byte) 0, (byte) 7, (byte) 1, (byte) 2);
        assertNull(AtomParser.parseMetadata(other, other.limit()));
        ParsableByteArray none = atoms(SRFR, (byte) 0, (byte) 12, (byte) 1, (byte) 2);
        assertNull(AtomParser.parseMetadata(none, none.limit()));

        assertEquals("Ait(controlCode=1,url=http://localhost/app)",
                new Metadata(new AitDescriptor(1, "http://localhost/app")).get(0).toString());
    }

    @Test
    public void cmcdKeysAreRemovedFromAUri() {
        // Only the CMCD parameter is dropped and t=1 is kept; a URI without it comes back as the
        // very same instance.
        Uri uri = Uri.parse("http://localhost/seg.mp4?CMCD=br%3D800,sid%3D%22a%22&t=1");
        assertEquals("http://localhost/seg.mp4?t=1", CmcdProcessor.removeCmcdParameter(uri).toString());
        Uri plain = Uri.parse("http://localhost/seg.mp4?t=1");
        assertSame(plain, CmcdProcessor.removeCmcdParameter(plain));
    }

    @Test
    public void aVideoIsScaledIntoItsBoxKeepingItsAspect() {
        // The content size, the last two numbers, is fitted into the first two. For 640x480 (4:3)
        // in 1920x1080, the height limits: 1080 × 4/3 = 1440. For 2400x1000 the width limits: 1920
        // / 2.4 = 800. For 1080x1920 in 1920x1080, 1080 × 1080/1920 = 607.5 rounds to 608. With
        // the flag true, the content's own size comes back.
        assertEquals(new Point(1440, 1080), MediaUtil.computeFitSize(false, 1920, 1080, 640, 480));
        assertEquals(new Point(1920, 800), MediaUtil.computeFitSize(false, 1920, 1080, 2400, 1000));
        assertEquals(new Point(1080, 1920), MediaUtil.computeFitSize(true, 1920, 1080, 1080, 1920));
        assertEquals(new Point(608, 1080), MediaUtil.computeFitSize(false, 1920, 1080, 1080, 1920));
    }

    @Test
    public void trueHdSamplesAreChunkedBySixteenOnceSynced() throws Exception {
        Recorder output = new Recorder();
        List<String> chunks = output.samples;
        TrueHdSampleChunker chunker = new TrueHdSampleChunker();
        // Appended before any sync header is seen, so it never shows up in the recorded chunks.
        chunker.appendSample(output, 0, 1, 100, 0, null);
        byte[] syncFrame = {0, 0, 0, 0, (byte) 0xF8, 0x72, 0x6F, (byte) 0xBA, 0, 0};
        DefaultExtractorInput input = input(syncFrame);
        // Only peeks: the peek position is expected back at 0 afterwards.
        chunker.peekSyncHeader(input);
        assertEquals(0, input.getPeekPosition());
        // Eighteen 10-byte samples. The first sixteen form one chunk with the first sample's time
        // and flags, size 160 and the 16th sample's offset (18 − 15 = 3). flushChunk writes the
        // last two: time 1016, size 20, offset 18 − 17 = 1.
        for (int i = 0; i < 18; i++) {
            chunker.appendSample(output, 1000 + i, i == 0 ? 1 : 0, 10, 18 - i, null);
        }
        chunker.flushChunk(output, null);
        assertEquals(List.of("1000/1/160/3", "1016/0/20/1"), chunks);
    }

    @Test
    public void anId3TagIsReadFromTsPayloadsAcrossPackets() throws Exception {
        Recorder output = new Recorder();
        Id3Reader reader = new Id3Reader("video/mp2t");
        reader.createTracks(output, new TsPayloadReader.TrackIdGenerator(1, 2));
        assertEquals("application/id3", output.format.sampleMimeType);
        // A 10-byte ID3 header whose size bytes give a 5-byte body, so the whole tag is 15 bytes.
        byte[] tag = {'I', 'D', '3', 4, 0, 0, 0, 0, 0, 5, 'h', 'e', 'l', 'l', 'o'};

        // The payload from this first packet, started with flags 0, yields no sample: only the one
        // at time 1000 is expected.
        reader.packetStarted(500, 0);
        reader.consume(new ParsableByteArray(tag));
        // The tag arrives split 12 + 3 with a packetFinished between the parts. One 15-byte sample
        // is still expected, so the reader holds the sample open until its full size has arrived.
        reader.packetStarted(1000, 4);
        reader.consume(new ParsableByteArray(Arrays.copyOf(tag, 12)));
        reader.packetFinished(false);
        reader.consume(new ParsableByteArray(Arrays.copyOfRange(tag, 12, tag.length)));
        reader.packetFinished(false);
        assertEquals(List.of("1000/1/15/0"), output.samples);
        assertArrayEquals(tag, output.data.toByteArray());

        // A tag not starting with "ID3" adds no sample, leaving the count at one.
        byte[] bad = tag.clone();
        bad[0] = 'X';
        reader.packetStarted(2000, 4);
        reader.consume(new ParsableByteArray(bad));
        reader.packetFinished(false);
        assertEquals(1, output.samples.size());
    }

    private static DefaultExtractorInput input(byte[] bytes) {
        // Reads the array through a stream from position 0, with its length known up front.
        return new DefaultExtractorInput(new ByteArrayInputStream(bytes)::read, 0, bytes.length);
    }

    /**
     * An ftyp box with brand avif sniffs true and brand heic false. A PNG signature makes the
     * progressive extractor pick PngExtractor without moving the input position, and text matching
     * no format throws.
     */
    @Test
    public void avifIsSniffedAndAProgressiveStreamFindsItsExtractor() throws Exception {
        byte[] avif = {0, 0, 0, 28, 'f', 't', 'y', 'p', 'a', 'v', 'i', 'f'};
        assertTrue(new AvifExtractor().sniff(input(avif)));
        byte[] heic = {0, 0, 0, 28, 'f', 't', 'y', 'p', 'h', 'e', 'i', 'c'};
        assertFalse(new AvifExtractor().sniff(input(heic)));

        Uri uri = Uri.parse("http://localhost/stream");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n', 0, 0, 0, 0};
        ProgressiveExtractor progressive = new ProgressiveExtractor(new ExtractorsFactory());
        progressive.init(new ByteArrayInputStream(png)::read, uri, Map.of(), 0, png.length, new Recorder());
        assertEquals("PngExtractor", ProgressiveExtractor.getExtractorName(progressive.extractor));
        assertEquals(0, progressive.getCurrentInputPosition());

        byte[] text = "this is plain text and no media at all, only words.".getBytes();
        ProgressiveExtractor unknown = new ProgressiveExtractor(new ExtractorsFactory());
        assertThrows(UnrecognizedInputFormatException.class,
                () -> unknown.init(new ByteArrayInputStream(text)::read, uri, Map.of(), 0, text.length, new Recorder()));
    }

    @Test
    public void theExtractorsForAUriPutTheOneItsExtensionNamesFirst() {
        // The .wav extension is expected to put WavExtractor at index 0 of the created array.
        assertEquals("WavExtractor", new ExtractorsFactory().createExtractors(Uri.parse("http://localhost/clip.wav"), Map.of())[0]
                .getUnderlyingImplementation().getClass().getSimpleName());
    }

    /**
     * Queues one frame and polls for output up to 500 times, 10 ms apart, since decoding runs on
     * the decoder's own thread.
     */
    private static SubtitleOutputBuffer decodeFrame(SimpleSubtitleDecoder decoder, String words, long timeUs) throws Exception {
        SubtitleInputBuffer input = decoder.dequeueInputBuffer();
        input.data.put(words.getBytes(StandardCharsets.UTF_8));
        input.flip();
        input.timeUs = timeUs;
        // Cue times are read relative to this offset.
        input.subsampleOffsetUs = timeUs;
        decoder.queueInputBuffer(input);
        for (int i = 0; i < 500; i++) {
            SubtitleOutputBuffer output = decoder.dequeueOutputBuffer();
            if (output != null) {
                return output;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no output");
    }

    @Test
    public void subtitleFramesAreDecodedThroughTheirParserAndAParseErrorIsRaised() throws Exception {
        BufferedChunkReader decoder = new BufferedChunkReader("text/vtt", new WebvttParser());
        // With the offset at 2000, the cue from 0 to 1 s covers 2000 to 1002000 us: 2500 falls
        // inside it and 1000 falls before it.
        SubtitleOutputBuffer output = decodeFrame(decoder, "WEBVTT\n\n00:00.000 --> 00:01.000\nhello\n", 2000);
        assertEquals(2000, output.timeUs);
        assertEquals("hello", output.getCues(2500).get(0).text.toString());
        assertEquals(0, output.getCues(1000).size());
        output.release();
        // Empty input fails parsing, and the failure is raised from the next dequeue inside
        // decodeFrame.
        assertThrows(SubtitleDecoderException.class, () -> decodeFrame(decoder, "", 3000));
        decoder.release();
    }

    /**
     * Same polling as decodeFrame, with the input buffer grown to fit the image bytes first.
     */
    private static ImageOutputBuffer decodeImage(ImageDecoder decoder, byte[] image) throws Exception {
        DecoderInputBuffer input = decoder.dequeueInputBuffer();
        input.ensureSpaceForWrite(image.length);
        input.data.put(image);
        input.flip();
        input.timeUs = 7000;
        decoder.queueInputBuffer(input);
        for (int i = 0; i < 500; i++) {
            ImageOutputBuffer output = decoder.dequeueOutputBuffer();
            if (output != null) {
                return output;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no output");
    }

    @Test
    public void anImageIsDecodedWithinItsSizeLimit() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageDecoder.ImageDecoderFactory factory = new ImageDecoder.ImageDecoderFactory(RuntimeEnvironment.getApplication());
        assertEquals(RendererCapabilities.create(C.FORMAT_HANDLED), factory.supportsFormat(new Format.Builder().setSampleMimeType(MimeTypes.IMAGE_PNG).build()));
        assertEquals(RendererCapabilities.create(C.FORMAT_UNSUPPORTED_TYPE), factory.supportsFormat(new Format.Builder().setSampleMimeType(MimeTypes.TEXT_VTT).build()));

        ImageOutputBuffer output = decodeImage(factory.createImageDecoder(), png.toByteArray());
        assertEquals(7000, output.timeUs);
        assertEquals(40, output.bitmap.getWidth());
        assertEquals(20, output.bitmap.getHeight());
        // With a size limit of 16, the 40-pixel width comes out as 10: divided by 4, since
        // dividing by 2 would still leave 20, above 16.
        assertEquals(10, decodeImage(new ImageDecoder(null, null, 16), png.toByteArray()).bitmap.getWidth());
    }

    @Test
    public void routeSelectionIsReadyUntilStartedAndThenFollowsTheOutputDevices() {
        // A selector that was never started reports ready.
        assertTrue(new DeviceRouteSelector().isReady());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
        DeviceRouteSelector.AudioRouteController controller = new DeviceRouteSelector.AudioRouteController();
        List<Boolean> results = new ArrayList<>();
        // Callbacks and work both go to the main looper, so nothing happens until the test idles
        // it.
        controller.start(results::add, app, Looper.getMainLooper(), Looper.getMainLooper(), Clock.DEFAULT);
        shadowOf(Looper.getMainLooper()).idle();
        // With no output device added yet, the controller reports not ready, and the first
        // reported result is false.
        assertFalse(controller.isReady());

        AudioDeviceInfo headphones = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build();
        // Adding wired headphones makes the controller ready and appends true to the results.
        shadowOf(app.getSystemService(AudioManager.class)).addOutputDevice(headphones, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.isReady());
        assertEquals(List.of(false, true), results);
        controller.stop();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
