package unnamed;

import android.content.Context;
import android.graphics.Point;

import androidx.media3.common.Format;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ImageDecoder extends SimpleDecoder implements DecoderFactory {
    public final Context context;
    public final int maxImageSize;

    public static final class ImageDecoderFactory implements DecoderFactory.Factory {
        public final Context context;
        public int maxSize;

        public ImageDecoderFactory(Context context) {
            this(context, null);
        }

        public ImageDecoderFactory(Context context, ImageDecoderOptions options) {
            this.context = context;
            // -1 means no fixed limit, so the decoder derives one from the display size at decode
            // time.
            maxSize = -1;
        }

        @Override
        public int supportsFormat(Format format) {
            String mimeType = format.o;
            // Only image MIME types reach the supported-type check.
            if (mimeType == null || !MimeUtil.isImage(mimeType)) return FormatSupport.create(0);
            return MediaUtil2.isSupportedImageMimeType(format.o) ? FormatSupport.create(4) : FormatSupport.create(1);
        }

        @Override
        public ImageDecoder createDecoder() {
            return new ImageDecoder(context, null, maxSize);
        }
    }

    public interface ImageDecoderOptions {

    }

    public ImageDecoder(Context context, ImageDecoderOptions options, int maxImageSize) {
        // One input and one output buffer, so only one image is in flight at a time.
        super(new DecoderInputBuffer[1], new DecoderOutputBuffer[1]);
        this.context = context;
        this.maxImageSize = maxImageSize;
    }

    @Override
    public DecoderInputBuffer createInputBuffer() {
        return new DecoderInputBuffer(1);
    }

    @Override
    public DecoderOutputBuffer createOutputBuffer() {
        return new DecoderOutputBuffer() {
            @Override
            public void v() {
                ImageDecoder.this.u(this);
            }
        };
    }

    @Override
    public DecodeException l(Throwable e) {
        return new DecodeException(
                "Unexpected decode error",
                e);
    }

    @Override
    public DecodingException decode(DecoderInputBuffer inputBuffer, BaseOutputBuffer outputBuffer, boolean reset) {
        return decodeInternal(inputBuffer, (DecoderOutputBuffer) outputBuffer, reset);
    }

    /**
     * Failure is returned as a DecodeException rather than thrown; null means success.
     */
    public DecodeException decodeInternal(DecoderInputBuffer inputBuffer, DecoderOutputBuffer outputBuffer, boolean reset) {
        ByteBuffer inputData = Assertions.e(inputBuffer.q);
        Assertions.g(inputData.hasArray());
        // The native call receives only the raw array and a length, so the data must start at
        // array index 0.
        Assertions.a(inputData.arrayOffset() == 0);
        try {
            int maxImageSize = this.maxImageSize;
            if (maxImageSize == -1) {
                if (context != null) {
                    Point point = MediaUtil2.getDisplaySize(context);
                    int width = point.x;
                    int height = point.y;
                    Format format = inputBuffer.o;
                    if (format != null) {
                        int columns = format.N;
                        // -1 means the grid dimension is unset, and the display size is then used
                        // as-is.
                        if (columns != -1) {
                            width *= columns;
                        }
                        int rows = format.O;
                        if (rows != -1) {
                            height *= rows;
                        }
                    }
                    // Example: a 1080x1920 display with 2 columns and 1 row gives 2160x1920, so
                    // the limit is 2160*2-1 = 4319.
                    maxImageSize = Math.max(width, height) * 2 - 1;
                } else {
                    // Without a Context the display size cannot be read, so a fixed 4096 limit
                    // applies.
                    maxImageSize = 4096;
                }
            }
            outputBuffer.r = AvifNative.decode(
                    inputData.array(),
                    inputData.remaining(),
                    null,
                    maxImageSize);
        } catch (ImageDecodeException e) {
            return new DecodeException("Could not decode image data with BitmapFactory.", e);
        } catch (IOException e) {
            return new DecodeException(e);
        }
        outputBuffer.o = inputBuffer.s;
        return null;
    }

}
