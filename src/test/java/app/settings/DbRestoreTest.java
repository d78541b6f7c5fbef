package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BackupRestoreDialog;
import app.dialog.ConfirmDialog;
import app.filetask.AccountManager;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jaldetra.api.PhotoApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import testhost.TestHost;

/** A database that failed to load (disk status 202): the Me tab's dialog restores the device's backup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DbRestoreTest {

    @Test
    public void aFailedDatabaseIsRestoredFromTheChosenBackup() throws Exception {
        StandInServer server = TestHost.server();
        String did = TestHost.chooseDevice();
        PhotoApi.getInstance().createAlbum(did, Map.of("name", "Trip")).blockingFirst();
        server.store.db.backup();
        List<String> backedUp = albumNames(server);
        PhotoApi.getInstance().createAlbum(did, Map.of("name", "Later")).blockingFirst();
        server.store.db.failLoad();
        AccountManager.getInstance().reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // the Me tab's first-use guide may show over the dialog
        ConfirmDialog[] asked = new ConfirmDialog[1];
        TestHost.awaitMain(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof ConfirmDialog && d.isShowing() && (asked[0] = (ConfirmDialog) d) != null));
        asked[0].positiveButton.performClick();
        BackupRestoreDialog dialog = (BackupRestoreDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.binding.recyclerView;
        TestHost.awaitMain(() -> list.getAdapter().getItemCount() == 2);
        TestHost.layOutAsPhone(list);
        TestHost.tap(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.itemLayout));
        TestHost.layOutAsPhone(list);
        View other = list.getLayoutManager().findViewByPosition(0), chosen = list.getLayoutManager().findViewByPosition(1);
        assertFalse("the chosen backup looks like the other", TestHost.drawn(chosen.findViewById(R.id.checkView))
                .sameAs(TestHost.drawn(other.findViewById(R.id.checkView))));
        dialog.binding.subtitleText.performClick();
        // the restore page polls on a Handler's delays: the main looper's clock is moved on
        TestHost.awaitMain(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return main.getCurrentFragment() instanceof DeviceOperateFragment
                    && main.getString(R.string.device_backup_restore_succeed)
                            .contentEquals(((DeviceOperateFragment) main.getCurrentFragment()).binding.label.getText());
        });
        assertEquals(backedUp, albumNames(server));
        assertEquals(999, server.store.disk.status);
    }

    /** The device's albums (other tests of this JVM may have made some before this one). */
    static List<String> albumNames(StandInServer server) {
        List<String> albums = new ArrayList<>();
        server.store.albums.values().forEach(a -> albums.add(server.store.albumView(a).get("name").toString()));
        return albums;
    }
}
