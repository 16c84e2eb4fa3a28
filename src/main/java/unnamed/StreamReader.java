/*
 * Reads a whole InputStream as UTF-8 text, with lines joined by newline, and closes the stream on
 * every path.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class StreamReader {
    public static final String readTextFromStream(InputStream inputStream) {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        String text;
        try {
            try {
                // readLines drops line terminators, so \r\n becomes \n and a trailing newline is
                // lost. A limit of -1 means no truncation.
                text = CollectionsKt.joinToString(TextStreamsKt.readLines(new BufferedReader(new InputStreamReader(inputStream, "utf-8"))), "\n", "", "", -1,
                        "...", null);
            } catch (Exception unused) {
                // Any read or decode failure becomes this RuntimeException, and the original cause
                // is not kept.
                throw new RuntimeException("Can't parse HTML file.");
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                // Closing with the pending throwable adds any close failure as suppressed instead
                // of replacing that throwable.
                CloseableKt.closeFinally(inputStream, th);
            }
        }
        CloseableKt.closeFinally(inputStream, null);
        return text;
    }
}
