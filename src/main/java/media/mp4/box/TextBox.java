package media.mp4.box;

import com.drew.metadata.mp4.media.Mp4MediaDirectory;

import java.util.HashMap;

/**
 * This box contains text media header box.
 */
public class TextBox extends Mp4MediaDirectory {

  public static final HashMap<Integer, String> NAMES = new HashMap<>();

  static {
    // Only the common names; no text labels are added.
    Mp4MediaDirectory.addMp4MediaTags(NAMES);
  }

  /** Creates a media header box. */
  public TextBox() {
    setDescriptor(new TextBoxContainer(this));
  }

  @Override
  public HashMap<Integer, String> getTagNameMap() {
    return NAMES;
  }

  @Override
  public String getName() {
    return "MP4 Text";
  }
}
