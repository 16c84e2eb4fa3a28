/*
 * Decodes an image in two passes: a bounds-only pass reads the size, then a full decode at a
 * power-of-two sample size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.media3.exoplayer.image.ImageDecoderException;

import java.io.IOException;

/**
 * Decodes image data with BitmapFactory, halving the size until neither side is over maxSize.
 */
public final class AvifNative {

    public static Bitmap decode(byte[] data, int length, BitmapFactory.Options options, int maxSize)
            throws ImageDecoderException, IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds fills outWidth and outHeight without decoding the pixels.
        BitmapFactory.decodeByteArray(data, 0, length, bounds);
        // A caller's options object is used and its inSampleSize changed.
        BitmapFactory.Options decodeOptions = options != null ? options : new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;
        // Integer division. For 4000×3000 with maxSize 1024: 4000 at 1, 2000 at 2, 1000 at 4, so
        // it stops at 4.
        while (Math.max(bounds.outWidth, bounds.outHeight) / decodeOptions.inSampleSize > maxSize) {
            decodeOptions.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length, decodeOptions);
        if (bitmap == null) {
            throw new ImageDecoderException("Could not decode image data");
        }
        return bitmap;
    }
}
