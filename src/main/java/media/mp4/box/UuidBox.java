/*
 * Tag directory for UUID boxes: two tag ids, 901 for the UUID and 902 for the data, added to the
 * shared MP4 media tags and described by UuidBoxContainer.
 */
package media.mp4.box;

import com.drew.metadata.mp4.media.Mp4MediaDirectory;

import java.util.HashMap;

/**
 * This box contains UUID.
 */
public class UuidBox extends Mp4MediaDirectory {

  /** UUID id. */
  public static final Integer UUID_ID = 901;
  /**
   * Both ids are Integer objects; NAMES matches them by value as keys.
   */
  public static final Integer DATA_ID = 902;
  public static final HashMap<Integer, String> NAMES = new HashMap<>();

  static {
    Mp4MediaDirectory.addMp4MediaTags(NAMES);
    NAMES.put(UUID_ID, "UUID");
    NAMES.put(DATA_ID, "Data");
  }

  /** Creates a media header box. */
  public UuidBox() {
    setDescriptor(new UuidBoxContainer(this));
  }

  @Override
  public HashMap<Integer, String> getTagNameMap() {
    return NAMES;
  }

  @Override
  public String getName() {
    return "UUID";
  }
}
