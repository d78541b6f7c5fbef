package testhost;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.account.AppSettings;
import app.util.CallThrottle;
import app.token.TokenStore;

import com.obderix.jaldetra.model.retrofit.login.LoginRespBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

import jaldetra.api.AccountApi;
import jaldetra.api.DeviceRepository;
import server.StandInServer;

/**
 * One stand-in server (account cloud, device REST and P2P) for the tests of this class loader,
 * started on first use. The app reads its hosts from system properties once, when its classes
 * load, so call server() before the test touches ApiUrls, AppConfig, the repositories or
 * PPCS_APIs.
 */
public final class TestHost {

    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "12345678";

    private static StandInServer server;
    private static File root;

    private TestHost() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                root = Files.createTempDirectory("stand-in-root").toFile();
                server = new StandInServer(PHONE, PASSWORD, root).start(0, 0, -1);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            String url = server.getBaseUrl();
            System.setProperty("jaldetra.cloud.url", url);
            System.setProperty("jaldetra.ota.url", url);
            System.setProperty("jaldetra.device.url", url);
            System.setProperty("jaldetra.backup.url", url);
            System.setProperty("ppcs.host", "127.0.0.1");
            System.setProperty("ppcs.port", String.valueOf(server.getP2pPort()));
            System.setProperty("jaldetra.tcp.host", "127.0.0.1");
            System.setProperty("jaldetra.lan.broadcast", "127.0.0.1");
        }
        return server;
    }

    /** The folder whose files the stand-in device serves. */
    public static File root() {
        server();
        return root;
    }

    /**
     * Signs in with the app's own password login and keeps the answer where LoginFragment keeps
     * it (AppSettings). Setup for the tests that need a signed-in user, each as a new app (endLastApp, forgetTaps).
     */
    public static void signIn() {
        endLastApp();
        forgetTaps();
        server();
        Map<String, Object> params = new HashMap<>();
        params.put("username", PHONE);
        params.put("password", PASSWORD);
        LoginRespBean info = (LoginRespBean) AccountApi.getInstance().login(params).blockingFirst().getData();
        AppSettings.setUserPhone(PHONE);
        AppSettings.setUserPassword(PASSWORD);
        AppSettings.setUserId(info.getUid());
        AppSettings.setUserToken(info.getToken());
    }

    /**
     * A new app's start: what the app of the test before left running on RxJava's shared threads
     * (its screens' refresh timers, calls under way) ends, as it would with its process. One
     * process runs a class's tests, and such a timer showed that app's dialogs over the next test's.
     */
    public static void endLastApp() {
        Schedulers.shutdown();
        Schedulers.start();
    }

    /**
     * A new app's start: the taps of the test before are forgotten (CallThrottle drops a second
     * tap on a view within 800 ms, and one process runs all the tests).
     */
    public static void forgetTaps() {
        CallThrottle.recentCalls.items.clear();
    }

    /**
     * Signs in and makes the stand-in the chosen device, as DeviceListFragment leaves it: saved
     * as the current device, its host known (the device token is then fetched on first use).
     */
    public static String chooseDevice() {
        signIn();
        DeviceRepository.getInstance().saveCurrentDevice(server.did);
        TokenStore.getInstance().saveHostname(server.did, server.getBaseUrl());
        return server.did;
    }

    /** Runs the main looper (where the app's Rx chains deliver) until the condition holds. */
    public static void awaitMain(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The first fragment of the type among these fragments and, depth first, their children. */
    public static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The first text box in this view or, depth first, its children. */
    public static EditText editIn(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editIn(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** The view as a phone draws it (its window laid out as in tap; needs NATIVE graphics), to tell one look from another. */
    public static Bitmap drawn(View view) {
        layOutAsPhone(view);
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /**
     * A finger's tap on the view where it is drawn: its window (activity or dialog) laid out as a
     * phone screen, 1080x1920, and a touch down and up at the middle of the part of the view that
     * shows inside its parents and that screen. Fails when the view shows nothing a finger could
     * touch. (The test window's own frame is smaller than a phone's, so the part shown is found
     * from the views' places, not from the window.)
     */
    public static void tap(View view) {
        View window = layOutAsPhone(view);
        Rect shown = new Rect(0, 0, 1080, 1920);
        for (View v = view; ; v = (View) v.getParent()) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            if (!shown.intersect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight())) shown.setEmpty();
            if (v == window || !(v.getParent() instanceof View)) break;
        }
        if (!view.isShown() || shown.isEmpty()) throw new AssertionError("not on the screen: " + view);
        press(window, shown.exactCenterX(), shown.exactCenterY());
    }

    /** A touch down and up at (x, y) of the window, then the main looper's work that it started. */
    public static void press(View window, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t + 10, action, x, y, 0);
            window.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays out the window (activity or dialog) that holds the view as a phone screen, 1080x1920; returns its root. */
    public static View layOutAsPhone(View view) {
        View window = view.getRootView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        return window;
    }
}
