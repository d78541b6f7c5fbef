/*
 * Parses the hmhd box into a new HintBox. Only the body is read, by HintBoxReader working on the
 * parser's box; the size and child steps are empty, so nothing else is read from the input for
 * this box type.
 */
package media.mp4.box;

import java.io.IOException;

import input.ImageDataInput;
import reader.BoxReader;
import reader.HintBoxReader;
import metadata.Metadata;
import parser.AtomParser;
import parser.ParseContext;

/**
 * The parser for the MP4 Hint media header box (HMHD).
 */
public class HintMediaHeaderParser extends AtomParser<HintBox> {

    /** Creates a MP4 Hint media header box parser. */
    public HintMediaHeaderParser(Metadata metadata, ParseContext context) {
        super(metadata, context);
    }

    @Override
    public void parseBody(ImageDataInput input, BoxReader reader)
            throws IOException {
        // The reader is built over the same input and box reader that the parser was given.
        new HintBoxReader(input, reader).read(box);
    }

    @Override
    public HintBox createBox() {
        return new HintBox();
    }

    @Override
    public String getBoxType() {
        // The four-character box type this parser handles.
        return "hmhd";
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
