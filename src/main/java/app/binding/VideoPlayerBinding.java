/*
 * Binds the twelve views of the video_player layout, under a RelativeLayout root, to typed fields.
 * Among them are an IjkVideoView, a SeekBar, and the buttons and text around them. inflate creates
 * the layout and passes its root to bind, which finds each view by ID in a fixed order and throws
 * a NullPointerException naming the first missing one. The constructor only stores what bind
 * found, so an instance obtained from bind has every field non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

public final class VideoPlayerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final ImageButton button;

  /**
   * Filled from the view with ID video_button2; the next field comes from video_button3.
   */
  @NonNull
  public final ImageButton button2;

  @NonNull
  public final ImageButton button3;

  /**
   * Declared as plain View, so bind accepts a view of any type under the divider ID.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView holdTime;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ImageView thumbnail;

  /**
   * Filled from the view with ID video_top_layout.
   */
  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final TextView videoDuration;

  @NonNull
  public final TextView videoTitle;

  /**
   * Looked up last in bind, so it is reported as missing only when every other view was found.
   */
  @NonNull
  public final IjkVideoView videoView;

  /**
   * Takes the root and the twelve views in bind's lookup order. Three ImageButton parameters sit
   * side by side, so swapping them would compile and would silently bind the wrong buttons.
   */
  public VideoPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomLayout, @NonNull ImageButton button,
      @NonNull ImageButton button2, @NonNull ImageButton button3, @NonNull View divider,
      @NonNull TextView holdTime, @NonNull SeekBar seekBar, @NonNull ImageView thumbnail,
      @NonNull RelativeLayout topLayout, @NonNull TextView videoDuration,
      @NonNull TextView videoTitle, @NonNull IjkVideoView videoView) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.button = button;
    this.button2 = button2;
    this.button3 = button3;
    this.divider = divider;
    this.holdTime = holdTime;
    this.seekBar = seekBar;
    this.thumbnail = thumbnail;
    this.topLayout = topLayout;
    this.videoDuration = videoDuration;
    this.videoTitle = videoTitle;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so bind searches from the player root; with attachToParent
    // true, the parent has to be non-null for the addView below.
    View root = inflater.inflate(R.layout.video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID before the null check. For example, if the layout had no seekBar,
    // id would hold R.id.seekBar when the block exits, and the thumbnail and later lookups would
    // not run.
    missingId: {
      id = R.id.bottom_layout;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.button;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.video_button2;
      ImageButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.video_button3;
      ImageButton button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.hold_time;
      TextView holdTime = ViewBindings.findChildViewById(rootView, id);
      if (holdTime == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.video_top_layout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.video_duration;
      TextView videoDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoDuration == null) {
        break missingId;
      }

      id = R.id.video_title;
      TextView videoTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoTitle == null) {
        break missingId;
      }

      id = R.id.video_view;
      IjkVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout; a root of another type throws ClassCastException even
      // though every lookup passed.
      return new VideoPlayerBinding((RelativeLayout) rootView, bottomLayout, button, button2,
          button3, divider, holdTime, seekBar, thumbnail, topLayout, videoDuration, videoTitle,
          videoView);
    }
    // The numeric ID is turned into its package:id/entry name, so the exception message names the
    // missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
