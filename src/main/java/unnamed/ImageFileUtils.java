/*
 * Rewrites a downloaded image in place as a JPEG shrunk to fit the DownloadQueue's maximum size,
 * keeping its aspect ratio. An undecodable file, or a failed write, deletes the file.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stores a downloaded image at most the DownloadQueue's size, as a JPEG; a file that is no image
 * is deleted.
 */
public final class ImageFileUtils {

    private ImageFileUtils() {
    }

    public static void process(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            file.delete();
            return;
        }
        DownloadQueue queue = DownloadQueue.getInstance();
        // The outer min with 1 never enlarges an image. For example, 4000x2000 into 1920x1080
        // gives min(0.48, 0.54) = 0.48, so the result is 1920x960.
        float scale = Math.min(1f, Math.min((float) queue.getMaxWidth() / bitmap.getWidth(), (float) queue.getMaxHeight() / bitmap.getHeight()));
        // Each side is at least 1 pixel, so a very small scale still makes a bitmap.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            file.delete();
        }
    }
}
