package app.fileops.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.base.HomeFragment;

import com.obderix.jaldetra.R;

import com.obderix.jaldetra.activity.AudioPlayActivity;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.activity.VideoPlayActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testhost.TestHost;

/** A video or an audio file tapped on the files tab opens in its player, streamed from the device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi") // a phone's screen, 1080x1920, where the taps land
public class MediaPlayTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    static Intent tap(MainActivity main, RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && texts(row).contains(name)) {
                TestHost.tap(row.findViewById(R.id.container));
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void videoAndAudioRowsOpenTheirPlayers() throws Exception {
        TestHost.chooseDevice();
        Files.write(new File(TestHost.root(), "clip.mp4").toPath(), new byte[64]);
        Files.write(new File(TestHost.root(), "song.mp3").toPath(), new byte[64]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFilesTest.showFilesTab(main);
        HomeFragment[] home = new HomeFragment[1];
        TestHost.awaitMain(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof HomeFragment) home[0] = (HomeFragment) c;
                }
            }
            if (home[0] == null) return false;
            List<String> rows = HomeFilesTest.rows(home[0].binding.sectionLayout.getRecyclerView());
            return rows.contains("clip.mp4") && rows.contains("song.mp3");
        });
        RecyclerView list = home[0].binding.sectionLayout.getRecyclerView();

        Intent video = tap(main, list, "clip.mp4");
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, video).setup().get();
        assertEquals("clip.mp4", player.binding.videoTitle.getText().toString());
        String url = shadowOf(player.binding.videoView).getVideoPath();
        assertTrue(url, url.startsWith(TestHost.server().getBaseUrl()) && url.endsWith("clip.mp4"));

        Intent audio = tap(main, list, "song.mp3");
        assertEquals(AudioPlayActivity.class.getName(), audio.getComponent().getClassName());
        AudioPlayActivity audioPlayer = Robolectric.buildActivity(AudioPlayActivity.class, audio).setup().get();
        assertTrue(texts(audioPlayer.getWindow().getDecorView()).contains("song.mp3"));
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        HomeFilesTest.texts(v, out);
        return out;
    }
}
