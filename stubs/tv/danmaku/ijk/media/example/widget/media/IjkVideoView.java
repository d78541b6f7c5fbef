/*
 * Stand-in for ijkplayer's example widget IjkVideoView (tv.danmaku.ijk.media.example.widget.media;
 * neither it nor ijkplayer-java is served by the registry). Written from the app's callers only:
 * a video view that plays a path or URL (setVideoPath, start, pause, seekTo, stopPlayback) and
 * tells its state (isPlaying, getDuration, getCurrentPosition). The platform's VideoView does
 * exactly that, so this view is one.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class IjkVideoView extends VideoView {

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
