/*
 * Tag directory for the hint media header: the shared MP4 media tags plus four hint tag ids, each
 * with a display name, described by HintBoxContainer.
 */
package media.mp4.box;

import com.drew.metadata.mp4.media.Mp4MediaDirectory;

import java.util.HashMap;

/**
 * This box contains HMHD (hint media header box).
 */
public class HintBox extends Mp4MediaDirectory {

  /**
   * Filled once in the static block and shared by every instance.
   */
  public static final HashMap<Integer, String> NAMES = new HashMap<>();

  static {
    Mp4MediaDirectory.addMp4MediaTags(NAMES);
    NAMES.put(0x65, "Max PDU Size");
    NAMES.put(0x66, "Average PDU Size");
    NAMES.put(0x67, "Max Bitrate");
    NAMES.put(0x68, "Average Bitrate");
  }

  /** Creates a media header box. */
  public HintBox() {
    setDescriptor(new HintBoxContainer(this));
  }

  @Override
  public HashMap<Integer, String> getTagNameMap() {
    return NAMES;
  }

  @Override
  public String getName() {
    return "MP4 Hint";
  }
}
