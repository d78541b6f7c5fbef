/*
 * Handles boxes of type "text" by creating a TextBox, which carries only the shared MP4 media
 * tags. The body, size and child steps are all empty, so no field of this box is read from the
 * input.
 */
package media.mp4.box;

import java.io.IOException;

import input.ImageDataInput;
import reader.BoxReader;
import metadata.Metadata;
import parser.AtomParser;
import parser.ParseContext;

/**
 * The parser for the MP4 text media header box.
 */
public class TextMediaHeaderParser extends AtomParser<TextBox> {

  /** Creates a MP4 text media header box parser. */
  public TextMediaHeaderParser(Metadata metadata, ParseContext context) {
    super(metadata, context);
  }

  @Override
  public TextBox createBox() {
    // A new box is created for each parse.
    return new TextBox();
  }

  @Override
  public String getBoxType() {
    return "text";
  }

  @Override
  public void parseBody(ImageDataInput input, BoxReader reader)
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
