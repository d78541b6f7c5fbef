/*
 * Parses the smhd box into a SoundBox in three steps, each given to its own reader built over the
 * same input and box reader. SoundBoxReader reads the body, SoundSizeReader reads the size, and
 * ChildBoxReader reads nested boxes with the parse context passed along.
 */
package media.mp4.box;

import java.io.IOException;

import input.ImageDataInput;
import reader.BoxReader;
import reader.ChildBoxReader;
import reader.SoundBoxReader;
import reader.SoundSizeReader;
import metadata.Metadata;
import parser.AtomParser;
import parser.ParseContext;

/**
 * The parser for the MP4 Sound media header box (SMHD).
 */
public class SoundMediaHeaderParser extends AtomParser<SoundBox> {

  /** Creates a MP4 Sound media header box parser. */
  public SoundMediaHeaderParser(Metadata metadata, ParseContext context) {
    super(metadata, context);
  }

  @Override
  public void parseBody(ImageDataInput input, BoxReader reader)
      throws IOException {
    new SoundBoxReader(input, reader).read(box);
  }

  @Override
  public void parseSize(ImageDataInput input, BoxReader reader)
      throws IOException {
    new SoundSizeReader(input, reader).read(box);
  }

  @Override
  public void parseChildren(ImageDataInput input,
                            BoxReader reader,
                            ParseContext context)
      throws IOException {
    // Uses readChildren, whereas the video parser calls readChildrenWithSize.
    new ChildBoxReader(input, reader).readChildren(box, context);
  }

  @Override
  public SoundBox createBox() {
    return new SoundBox();
  }

  @Override
  public String getBoxType() {
    return "smhd";
  }
}
