/*
 * Player session that plays the image files found in a media directory. loadFiles fills files
 * once. It keeps directory entries whose extension is in the fixed list and turns each into a path
 * under getBasePath. createController builds an ImageSlideshowTask from this session, and hasFiles
 * reports whether any path was collected. If loading finds nothing, the media path is deleted and
 * an exception is thrown.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.image.ImagePlayerDescriptor;

public class ImageSlideshow extends AbstractPlayerSession {

    /**
     * The match is exact and case-sensitive, so files ending in JPG or Png are not picked up.
     */
    public final String[] extensions = new String[]{
            "jpg", "jpeg", "png", "gif"
    };

    /**
     * Starts empty. loadFiles scans only while the list is still empty, so a filled list is
     * reused.
     */
    public List files = CollectionsKt.emptyList();

    /**
     * Public constructor, initializes a new image slideshow given a descriptor and media
     *
     * @param descriptor Image player configuration.
     * @param media Media to reproduce.
     */
    public ImageSlideshow(ImagePlayerDescriptor descriptor, Media media) {
        super(descriptor, media);
    }

    public final List getFiles() {
        return this.files;
    }

    @Override
    public ImageSlideshowTask createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        return new ImageSlideshowTask(this, listener, activity, region, index);
    }

    @Override
    public void loadFiles() {
        if (this.files.isEmpty()) {
            File baseDir = new File(this.getMedia().getPath());

            if (baseDir.isDirectory()) {
                ArrayList<File> lst = new ArrayList<File>();
                File[] files = baseDir.listFiles();
                // listFiles can return null on an I/O error; this check then throws instead of
                // iterating over null.
                Intrinsics.checkNotNull(files);

                for (File f : files)
                    if (ArraysKt.contains(extensions, FilesKt.getExtension(f)))
                        lst.add(f);

                List<Object> paths = new ArrayList<Object>(lst.size());

                // Only the file name carries over, under getBasePath rather than the scanned
                // directory. For example, photo.png becomes basePath/photo.png.
                for (File f : lst)
                    paths.add(this.getBasePath() + '/' + f.getName());

                this.files = paths;
            }

            // This is also reached when the media path is not a directory. In that case that path
            // is deleted too.
            if (this.files.isEmpty()) {
                FilesKt.deleteRecursively(new File(this.getMedia().getPath()));
                throw new RuntimeException("No valid files found!");
            }
        }
    }

    @Override
    public boolean hasFiles() {
        return !this.files.isEmpty();
    }

}
