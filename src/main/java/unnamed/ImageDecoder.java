/*
 * Decodes one compressed image sample per call into a Bitmap for media3's image renderer, using
 * AvifNative.decode on the input buffer's backing array. ImageDecoderFactory reports format
 * support from the sample MIME type and creates decoders whose size limit is -1, so the limit is
 * worked out at decode time. SimpleDecoder drives the flow: it passes queued input to decode,
 * which fills the output buffer's bitmap and timestamp, and an output buffer goes back to the pool
 * when it is released.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.decoder.SimpleDecoder;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.image.ImageDecoderException;
import androidx.media3.exoplayer.image.ImageOutputBuffer;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ImageDecoder extends SimpleDecoder<DecoderInputBuffer, ImageOutputBuffer, ImageDecoderException> implements androidx.media3.exoplayer.image.ImageDecoder {
    public final Context context;
    /**
     * A value of -1 means the limit is derived at decode time, in decodeInternal, from the display
     * or a fixed default.
     */
    public final int maxImageSize;

    public static final class ImageDecoderFactory implements androidx.media3.exoplayer.image.ImageDecoder.Factory {
        public final Context context;
        public int maxSize;

        public ImageDecoderFactory(Context context) {
            this(context, null);
        }

        public ImageDecoderFactory(Context context, ImageDecoderOptions options) {
            this.context = context;
            // The options argument is not read, and maxSize stays -1, so every decoder this
            // factory creates derives its own size limit.
            maxSize = -1;
        }

        @Override
        public int supportsFormat(Format format) {
            String mimeType = format.sampleMimeType;
            // A missing or non-image MIME type is rejected as an unsupported type. An image type
            // that the platform bitmap check does not accept is rejected only as an unsupported
            // subtype.
            if (mimeType == null || !MimeTypes.isImage(mimeType)) return RendererCapabilities.create(C.FORMAT_UNSUPPORTED_TYPE);
            return Util.isBitmapFactorySupportedMimeType(format.sampleMimeType) ? RendererCapabilities.create(C.FORMAT_HANDLED) : RendererCapabilities.create(C.FORMAT_UNSUPPORTED_SUBTYPE);
        }

        @Override
        public ImageDecoder createImageDecoder() {
            return new ImageDecoder(context, null, maxSize);
        }
    }

    public interface ImageDecoderOptions {

    }

    public ImageDecoder(Context context, ImageDecoderOptions options, int maxImageSize) {
        // One input and one output buffer means SimpleDecoder holds at most one image in flight.
        super(new DecoderInputBuffer[1], new ImageOutputBuffer[1]);
        this.context = context;
        this.maxImageSize = maxImageSize;
    }

    @Override
    public String getName() {
        return "ImageDecoder";
    }

    @Override
    public DecoderInputBuffer createInputBuffer() {
        return new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
    }

    @Override
    public ImageOutputBuffer createOutputBuffer() {
        return new ImageOutputBuffer() {
            @Override
            public void release() {
                // Releasing the buffer returns it to this decoder's pool, so it can be reused for
                // the next output.
                ImageDecoder.this.releaseOutputBuffer(this);
            }
        };
    }

    @Override
    public ImageDecoderException createUnexpectedDecodeException(Throwable e) {
        return new ImageDecoderException(
                "Unexpected decode error",
                e);
    }

    @Override
    public ImageDecoderException decode(DecoderInputBuffer inputBuffer, ImageOutputBuffer outputBuffer, boolean reset) {
        return decodeInternal(inputBuffer, outputBuffer, reset);
    }

    /**
     * Failure is returned as an ImageDecoderException rather than thrown; null means success.
     */
    public ImageDecoderException decodeInternal(DecoderInputBuffer inputBuffer, ImageOutputBuffer outputBuffer, boolean reset) {
        ByteBuffer inputData = Assertions.checkNotNull(inputBuffer.data);
        // The native call gets array() and remaining(), so the data must be a heap array that
        // starts at index 0 of that array.
        Assertions.checkState(inputData.hasArray());
        Assertions.checkArgument(inputData.arrayOffset() == 0);
        try {
            int maxImageSize = this.maxImageSize;
            // Example: a 1920x1080 display with a 2x1 tile grid gives width 3840 and height 1080,
            // so the limit is 3840 * 2 - 1 = 7679. A tile count of NO_VALUE leaves that axis
            // unscaled, and without a context the limit is 4096.
            if (maxImageSize == -1) {
                if (context != null) {
                    Point point = Util.getCurrentDisplayModeSize(context);
                    int width = point.x;
                    int height = point.y;
                    Format format = inputBuffer.format;
                    if (format != null) {
                        int columns = format.tileCountHorizontal;
                        if (columns != Format.NO_VALUE) {
                            width *= columns;
                        }
                        int rows = format.tileCountVertical;
                        if (rows != Format.NO_VALUE) {
                            height *= rows;
                        }
                    }
                    maxImageSize = Math.max(width, height) * 2 - 1;
                } else {
                    maxImageSize = 4096;
                }
            }
            outputBuffer.bitmap = AvifNative.decode(
                    inputData.array(),
                    inputData.remaining(),
                    null,
                    maxImageSize);
        } catch (ImageDecoderException e) {
            // Errors are returned, not thrown, so SimpleDecoder receives them as the decode
            // result.
            return new ImageDecoderException("Could not decode image data with BitmapFactory.", e);
        } catch (IOException e) {
            return new ImageDecoderException(e);
        }
        // The output takes the input's timestamp so the renderer can place the bitmap in time.
        outputBuffer.timeUs = inputBuffer.timeUs;
        return null;
    }

}
