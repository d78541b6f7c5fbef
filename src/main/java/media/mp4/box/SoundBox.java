/*
 * Tag directory for the sound media header: the shared MP4 media tags plus five sound tag ids from
 * 0x12d to 0x131, each with a display name, described by SoundBoxContainer.
 */
package media.mp4.box;

import com.drew.metadata.mp4.media.Mp4MediaDirectory;

import java.util.HashMap;

/**
 * This box contains SMHD (sound media header box).
 */
public class SoundBox extends Mp4MediaDirectory {

  /**
   * Built once in the static block; every SoundBox returns this same map.
   */
  public static final HashMap<Integer, String> NAMES = new HashMap<>();

  static {
    Mp4MediaDirectory.addMp4MediaTags(NAMES);
    NAMES.put(0x12d, "Format");
    NAMES.put(0x12e, "Number of Channels");
    NAMES.put(0x12f, "Sample Size");
    NAMES.put(0x130, "Sample Rate");
    NAMES.put(0x131, "Balance");
  }

  /** Creates a media header box. */
  public SoundBox() {
    setDescriptor(new SoundBoxContainer(this));
  }

  @Override
  public HashMap<Integer, String> getTagNameMap() {
    return NAMES;
  }

  @Override
  public String getName() {
    return "MP4 Sound";
  }
}
