package media.mp4.box;

import java.util.HashMap;

/**
 * This box contains text media header box.
 */
public class TextBox extends Mp4Box {

  public static final HashMap<Integer, String> NAMES = new HashMap<>();

  static {
    // Only the common names; no text labels are added.
    Mp4Box.addCommonNames(NAMES);
  }

  /** Creates a media header box. */
  public TextBox() {
    setContainer(new TextBoxContainer(this));
  }

  @Override
  public HashMap<Integer, String> getNames() {
    return NAMES;
  }

  @Override
  public String getBoxName() {
    return "MP4 Text";
  }
}
