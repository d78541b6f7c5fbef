/*
 * Thin static entry points that pass an image path straight to MetaUtil, returning either the
 * metadata map or the shooting time in milliseconds.
 */
package metadata;

import java.util.HashMap;

public class ImageMetaFacade {
    public static HashMap<String, String> getMetaMap(String imagePath) {
        return MetaUtil.getImageMetaMap(imagePath);
    }

    public static long getShootingTimeMillis(String imagePath) {
        return MetaUtil.readShootingTimeMillis(imagePath);
    }
}
