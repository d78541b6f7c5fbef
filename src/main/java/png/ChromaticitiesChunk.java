package png;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

import java.util.HashMap;

/**
 * <p>Provides access to the values in a PNG-formatted cHRM chunk.  The presence of this chunk
 * implies that the chromaticity of the principal red, green, and blue sample values in the image
 * can be specified.</p>
 */
public class ChromaticitiesChunk
extends Directory
{
    /**
     * Tag numbers 1 to 8 map to display names. The map is static, so every instance shares the
     * same labels.
     */
    public static final HashMap<Integer, String> labels = new HashMap<Integer, String>();

    public ChromaticitiesChunk()
    {
        setDescriptor(new TagDescriptor<>(this));
    }

    @Override
    public String getName()
    {
        return "PNG Chromaticities";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap()
    {
        return labels;
    }

    static {
        labels.put(1, "White Point X");
        labels.put(2, "White Point Y");
        labels.put(3, "Red X");
        labels.put(4, "Red Y");
        labels.put(5, "Green X");
        labels.put(6, "Green Y");
        labels.put(7, "Blue X");
        labels.put(8, "Blue Y");
    }
}
