/*
 * Stream helpers: copy all bytes from an input stream to an output stream while counting them, and
 * read a whole stream into a byte array using the default buffer size.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {
    /**
     * Copies in chunks of bufferSize until read returns a negative count at end of stream and
     * returns the total bytes written. For example, 10000 bytes with an 8192-byte buffer is read
     * as 8192 and then 1808, and the method returns 10000. Neither stream is closed.
     */
    public static final long copyStream(InputStream input, OutputStream out, int bufferSize) throws IOException {
        Intrinsics.checkNotNullParameter(input, "<this>");
        Intrinsics.checkNotNullParameter(out, "out");
        byte[] buffer = new byte[bufferSize];
        int len = input.read(buffer);
        long totalBytes = 0L;
        while (len >= 0) {
            out.write(buffer, 0, len);
            totalBytes += (long) len;
            len = input.read(buffer);
        }
        return totalBytes;
    }

    // bit 2 of flags selects the default buffer size
    public static long copyStreamDefault(InputStream input, OutputStream out, int bufferSize, int flags, Object obj) throws IOException {
        if ((flags & 2) != 0) {
            bufferSize = 8192;
        }
        return copyStream(input, out, bufferSize);
    }

    public static final byte[] readBytes(InputStream input) throws IOException {
        Intrinsics.checkNotNullParameter(input, "<this>");
        // The initial capacity is the larger of 8192 and available(), so the array seldom has to
        // grow for streams that report their size. Flag 2 makes the copy use the 8192-byte default
        // buffer.
        ByteArrayOutputStream bout = new ByteArrayOutputStream(Math.max(8192, input.available()));
        copyStreamDefault(input, bout, 0, 2, null);
        return bout.toByteArray();
    }
}
