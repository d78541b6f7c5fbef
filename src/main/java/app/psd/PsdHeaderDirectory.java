/*
 * Defines the metadata directory that stores the five PSD header values read by PsdReader, each
 * under a fixed tag id. The static tagNameMap supplies their display names and is shared by every
 * instance. The constructor installs a plain TagDescriptor, so values are described with the
 * library's generic formatting.
 */
package app.psd;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

import java.util.HashMap;

public class PsdHeaderDirectory extends Directory
{
    public static final int TAG_CHANNEL_COUNT    = 0x0001;
    public static final int TAG_IMAGE_HEIGHT     = 0x0002;
    public static final int TAG_IMAGE_WIDTH      = 0x0003;
    public static final int TAG_BITS_PER_CHANNEL = 0x0004;
    public static final int TAG_COLOR_MODE       = 0x0005;

    public static final HashMap<Integer, String> tagNameMap = new HashMap<>();

    static {
        tagNameMap.put(TAG_CHANNEL_COUNT, "Channel Count");
        tagNameMap.put(TAG_IMAGE_HEIGHT, "Image Height");
        tagNameMap.put(TAG_IMAGE_WIDTH, "Image Width");
        tagNameMap.put(TAG_BITS_PER_CHANNEL, "Bits Per Channel");
        tagNameMap.put(TAG_COLOR_MODE, "Color Mode");
    }

    public PsdHeaderDirectory()
    {
        this.setDescriptor(new TagDescriptor<>(this));
    }

    @Override
    public HashMap<Integer, String> getTagNameMap()
    {
        return tagNameMap;
    }

    @Override
    public String getName()
    {
        return "PSD Header";
    }
}
