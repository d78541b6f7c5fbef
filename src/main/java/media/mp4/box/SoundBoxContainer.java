package media.mp4.box;

import com.drew.metadata.TagDescriptor;

/**
 * The container for sound media header box (smhd).
 */
public class SoundBoxContainer extends TagDescriptor<SoundBox> {

  /** Creates a SMHD box container from a sound media header box to populate. */
  public SoundBoxContainer(SoundBox box) {
    // Binds this container to the one box it fills; each SoundBox creates its own.
    super(box);
  }
}
