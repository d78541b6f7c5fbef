/*
 * Parses the vmhd box into a VideoBox by passing the body, size and child steps to VideoBoxReader,
 * VideoSizeReader and ChildBoxReader. All three readers are built over the same input and box
 * reader.
 */
package media.mp4.box;

import java.io.IOException;

import input.ImageDataInput;
import reader.BoxReader;
import reader.ChildBoxReader;
import reader.VideoBoxReader;
import reader.VideoSizeReader;
import metadata.Metadata;
import parser.AtomParser;
import parser.ParseContext;

/**
 * The parser for the MP4 Video media header box (VMHD).
 */
public class VideoMediaHeaderParser extends AtomParser<VideoBox> {

  /** Creates a MP4 Video media header box parser. */
  public VideoMediaHeaderParser(Metadata metadata, ParseContext context) {
    super(metadata, context);
  }

  @Override
  public void parseBody(ImageDataInput input, BoxReader reader)
      throws IOException {
    new VideoBoxReader(input, reader).read(box);
  }

  @Override
  public void parseSize(ImageDataInput input, BoxReader reader)
      throws IOException {
    new VideoSizeReader(input, reader).read(box);
  }

  @Override
  public void parseChildren(ImageDataInput input,
                            BoxReader reader,
                            ParseContext context)
      throws IOException {
    // Children are read with readChildrenWithSize, whereas the sound parser calls readChildren.
    new ChildBoxReader(input, reader).readChildrenWithSize(box, context);
  }

  @Override
  public VideoBox createBox() {
    return new VideoBox();
  }

  @Override
  public String getBoxType() {
    return "vmhd";
  }
}
