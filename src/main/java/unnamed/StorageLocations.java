/*
 * Supplies the app's storage directories and cache configuration; implementations decide the
 * actual paths.
 */
package unnamed;

import java.io.File;

public interface StorageLocations {

    File getRootDir();
    StorageCache.CacheConfig getCacheConfig();
    File getLogDir();
    File getUnzipDir();
    File getDownloadDir();
    File getTempDir();

    File getStorageDir();
}
