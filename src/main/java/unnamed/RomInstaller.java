/*
 * Unpacks every entry of a zip file under a destination folder, creating folders as it goes and
 * overwriting any files already there.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a downloaded zip into a folder.
 */
public class RomInstaller {

    public void extract(String zipPath, String destination) throws IOException {
        // The folder stands for the unpacked zip, even an empty one, and its time tells when it was unpacked.
        File folder = new File(destination);
        folder.mkdirs();
        folder.setLastModified(System.currentTimeMillis());
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                // Entry names are resolved against the destination: "a/b.txt" becomes
                // destination/a/b.txt.
                File file = new File(destination, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A zip may list a file before its folder's entry, or never list the folder at
                // all, so the parents are created here.
                file.getParentFile().mkdirs();
                // Both streams close for each entry even if a write fails. An IOException stops
                // the whole extraction, and entries written before it stay on disk.
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies 8 KB at a time until read reports the end with -1.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
