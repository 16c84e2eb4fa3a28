/*
 * Accepts regular files whose extension, in any letter case, is jpg, jpeg, png or gif.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

/**
 * Accepts image files by their extension.
 */
public class ImageFileFilter implements FileFilter {

    private static final List<String> EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif");

    @Override
    public boolean accept(File file) {
        String name = file.getName().toLowerCase();
        // A name without a dot is compared whole, because lastIndexOf gives -1.
        return file.isFile() && EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1));
    }
}
