package app.util;

import java.io.File;

/**
 * Glide model for a photo kept on the phone (a downloaded original): a File, so Glide's own file
 * loader decodes it and caches it under its path.
 */
public class PhotoPathModel extends File {

    public PhotoPathModel(String path) {
        super(path);
    }
}
