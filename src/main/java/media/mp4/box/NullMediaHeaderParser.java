/*
 * Handles the nmhd box by creating a MetadataBox, which carries only the shared MP4 media tags.
 * The body, size and child steps are all empty, so no field of this box is read from the input.
 */
package media.mp4.box;

import java.io.IOException;

import input.ImageDataInput;
import reader.BoxReader;
import metadata.Metadata;
import parser.AtomParser;
import parser.ParseContext;

/**
 * The parser for the MP4 null media header (nmhd).
 */
public class NullMediaHeaderParser extends AtomParser<MetadataBox> {

    /**
     * Creates a null media header box parser.
     */
    public NullMediaHeaderParser(Metadata metadata, ParseContext context) {
        super(metadata, context);
    }

    @Override
    public MetadataBox createBox() {
        return new MetadataBox();
    }

    @Override
    public String getBoxType() {
        // The four-character box type this parser handles.
        return "nmhd";
    }

    @Override
    public void parseBody(ImageDataInput input,
                          BoxReader reader)
            throws IOException {
    }

    @Override
    public void parseSize(ImageDataInput input, BoxReader reader)
            throws IOException {
    }

    @Override
    public void parseChildren(ImageDataInput input,
                              BoxReader reader,
                              ParseContext context)
            throws IOException {
    }
}
