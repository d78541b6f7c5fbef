package media.mp4.box;

import com.drew.metadata.TagDescriptor;

/**
 * The container for text media header box.
 */
public class TextBoxContainer extends TagDescriptor<TextBox> {

  /** Creates a text box container from a text media header box to populate. */
  public TextBoxContainer(TextBox box) {
    // Binds this container to the one box it fills; each TextBox creates its own.
    super(box);
  }
}
