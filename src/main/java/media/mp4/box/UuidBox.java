package media.mp4.box;

import java.util.HashMap;

/**
 * This box contains UUID.
 */
public class UuidBox extends Mp4Box {

  /** UUID id. */
  public static final Integer UUID_ID = 901;
  /**
   * Public ids for the UUID and its payload, both labelled in NAMES below.
   */
  public static final Integer DATA_ID = 902;
  public static final HashMap<Integer, String> NAMES = new HashMap<>();

  static {
    Mp4Box.addCommonNames(NAMES);
    NAMES.put(UUID_ID, "UUID");
    NAMES.put(DATA_ID, "Data");
  }

  /** Creates a media header box. */
  public UuidBox() {
    setContainer(new UuidBoxContainer(this));
  }

  @Override
  public HashMap<Integer, String> getNames() {
    return NAMES;
  }

  @Override
  public String getBoxName() {
    return "UUID";
  }
}
