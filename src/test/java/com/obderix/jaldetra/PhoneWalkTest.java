package com.obderix.jaldetra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obderix.jaldetra.activity.DeviceActivity;
import com.obderix.jaldetra.activity.GuideActivity;
import com.obderix.jaldetra.activity.LoginActivity;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.activity.SplashActivity;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.album.PhotoAllFragment;
import app.base.HomeFragment;
import app.base.LoginFragment;
import app.base.MainFragment;
import app.dialog.ConfirmDialog;
import app.dialog.ListDialog;
import app.dialog.UserGuideDialog;
import app.settings.AccountFragment;
import app.settings.MineFragment;
import app.zenmevo.DeviceListFragment;
import testhost.TestHost;

/**
 * The way in by touch on a phone of 360x740 dp (1080x2220 px): privacy, guide, password login,
 * the four tabs with the dialogs over them, account and security pages, the device list. On each
 * screen every control the code listens to that shows must have a size, lie on the screen (or in
 * something that scrolls to it) and take a finger's touch at its middle; each step is a touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class PhoneWalkTest {

    static final int W = 1080;
    static final int H = 2220;

    final List<String> faults = new ArrayList<>();

    /** A photo and a file on the stand-in device for the lists to show; the other tests share its folder. */
    final File photo = new File(TestHost.root(), "walk/photo.jpg");
    final File text = new File(TestHost.root(), "walk.txt");

    @Before
    public void deviceContent() throws Exception {
        TestHost.forgetTaps(); // a new app: it signs in through its screens, not TestHost.signIn
        photo.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/photo.jpg")) {
            Files.copy(in, photo.toPath());
        }
        Files.write(text.toPath(), "hello".getBytes());
    }

    @After
    public void removeDeviceContent() {
        photo.delete();
        photo.getParentFile().delete();
        text.delete();
    }

    @Test
    public void everyControlOnTheWayInIsOnTheScreenAndTakesATouch() throws Exception {

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ConfirmDialog privacy = (ConfirmDialog) topDialog(splash);
        check("privacy", splash);
        touch(privacy.positiveButton);
        GuideActivity guide = (GuideActivity) next(splash);
        check("guide", guide);
        touch(guide.binding.firstButton);
        shadowOf(splash).receiveResult(guide.getIntent(), shadowOf(guide).getResultCode(), null);

        LoginActivity loginActivity = (LoginActivity) next(splash);
        LoginFragment login = (LoginFragment) loginActivity.getCurrentFragment();
        check("login by code", loginActivity);
        touch(login.binding.cardOne);
        check("login by password", loginActivity);
        touch(login.binding.icon);
        touch(login.accountBinding.inputField);
        login.accountBinding.inputField.setText(TestHost.PHONE);
        touch(login.wxBinding.firstInput);
        login.wxBinding.firstInput.setText(TestHost.PASSWORD);
        touch(login.binding.actionButton);

        // signed in with the one device, the device list opens it by itself
        DeviceActivity devices = (DeviceActivity) next(loginActivity);
        MainActivity main = (MainActivity) next(devices);
        MainFragment tabs = (MainFragment) main.getCurrentFragment();
        closeGuides(main);
        touch(tabs.binding.section2);
        closeGuides(main); // the tabs also drop a second tap within 800 ms
        HomeFragment files = (HomeFragment) tabs.fragments.get(0);
        await(() -> files.adapter2 != null && files.adapter2.getItemCount() >= 2);
        check("files tab", main);
        touch(tabs.binding.section3);
        closeGuides(main);
        PhotoAllFragment timeline = (PhotoAllFragment) tabs.fragments.get(1);
        await(() -> timeline.binding.stickySectionLayout.getRecyclerView().getChildCount() > 0);
        if (topDialog(main) instanceof ListDialog) {
            check("storage permission dialog", main);
            touch(((ListDialog) topDialog(main)).binding.confirmButton);
        }
        check("photos tab", main);
        touch(tabs.binding.section1);
        closeGuides(main);
        check("albums tab", main);
        touch(tabs.binding.section4);
        closeGuides(main);
        check("me tab", main);

        touch(((MineFragment) tabs.fragments.get(3)).binding.footerLayout);
        await(() -> main.getCurrentFragment() instanceof AccountFragment && main.getCurrentFragment().getView() != null);
        check("account", main);
        touch(((AccountFragment) main.getCurrentFragment()).binding.securityItem);
        settle();
        check("security", main);
        touch(main.getCurrentFragment().getView().findViewById(R.id.back_button));
        settle();
        touch(main.getCurrentFragment().getView().findViewById(R.id.back_button));
        closeGuides(main);
        touch(((MineFragment) tabs.fragments.get(3)).binding.actionLayout);
        await(() -> main.getCurrentFragment() instanceof DeviceListFragment
                && ((DeviceListFragment) main.getCurrentFragment()).deviceAdapter != null
                && ((DeviceListFragment) main.getCurrentFragment()).deviceAdapter.getItemCount() == 1);
        settle();
        check("device list", main);

        assertEquals("controls a finger can't use", new ArrayList<String>(), faults);
    }

    /** The activity this one started, built with its intent, once the app's answers are in. */
    static Activity next(Activity from) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        await(() -> !(a instanceof QMUIFragmentActivity) || ((QMUIFragmentActivity) a).getCurrentFragment() != null
                && ((QMUIFragmentActivity) a).getCurrentFragment().getView() != null);
        return a;
    }

    /** Lets the app's answers come in and its clock run, 20 ms a step, till the condition holds (30 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits for the page, then closes each first-use guide over it by a touch on its mask. */
    void closeGuides(Activity a) throws InterruptedException {
        settle();
        while (topDialog(a) instanceof UserGuideDialog) {
            check("first-use guide", a);
            touch(((UserGuideDialog) topDialog(a)).binding.layoutGuideMask);
            settle();
        }
    }

    /** Two seconds for the page's loads and its delayed dialogs. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);
    }

    /** The newest dialog showing over the activity, or null. */
    static Dialog topDialog(Activity a) {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ownerOf(d.getContext()) == a) top = d;
        }
        return top;
    }

    /** The window a touch goes to on this screen: the newest dialog's, else the activity's; laid out on the phone. */
    static View window(Activity a) {
        Dialog d = topDialog(a);
        View root = d == null ? a.getWindow().getDecorView() : d.getWindow().getDecorView();
        WindowManager.LayoutParams lp = d == null ? null : d.getWindow().getAttributes();
        root.measure(spec(lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width, W),
                spec(lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height, H));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return root;
    }

    static int spec(int size, int max) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) return View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY);
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) return View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST);
        return View.MeasureSpec.makeMeasureSpec(Math.min(size, max), View.MeasureSpec.EXACTLY);
    }

    /** Notes each control that shows on the screen and that a finger can't use, and each text with no room. */
    void check(String screen, Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = window(a);
        walk(screen, root, root);
    }

    void walk(String screen, View root, View v) {
        if (!v.isShown()) return;
        if (v.getParent() instanceof ViewPager && !(v.getRight() > ((View) v.getParent()).getScrollX()
                && v.getLeft() < ((View) v.getParent()).getScrollX() + ((View) v.getParent()).getWidth())) return;
        if (v.getId() != View.NO_ID && v.hasOnClickListeners()) {
            String fault = fault(root, v);
            if (fault != null) faults.add(screen + ": " + name(v) + " " + fault);
        } else if (v instanceof TextView && ((TextView) v).length() > 0 && (v.getWidth() == 0 || v.getHeight() == 0)) {
            faults.add(screen + ": text '" + ((TextView) v).getText() + "' has 0 px");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(screen, root, ((ViewGroup) v).getChildAt(i));
        }
    }

    /** Why a finger can't use the view where its window draws it, or null when it can. */
    static String fault(View root, View v) {
        if (v.getWidth() == 0 || v.getHeight() == 0) return "has 0 px";
        Rect shown = new Rect();
        if (!v.getGlobalVisibleRect(shown) || !shown.intersect(0, 0, W, H)) {
            for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p.canScrollVertically(1) || p.canScrollVertically(-1) || p.canScrollHorizontally(1) || p.canScrollHorizontally(-1)) return null;
            }
            return "is off the screen";
        }
        View hit = hit(root, shown.centerX(), shown.centerY());
        if (inside(hit, v)) return null;
        if (!v.isClickable() && (hit == null || inside(v, hit))) return null; // the code turned it off for now
        return "is covered by " + (hit == null ? "nothing that takes a touch" : hit.getClass().getSimpleName() + " " + name(hit));
    }

    /** The view a press at (x, y) goes to: the topmost child holding the point that takes touches, else the group. */
    static View hit(View v, int x, int y) {
        Rect r = new Rect();
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            List<View> kids = new ArrayList<>();
            for (int i = g.getChildCount() - 1; i >= 0; i--) kids.add(g.getChildAt(i));
            kids.sort((p, q) -> Float.compare(q.getZ(), p.getZ()));
            for (View c : kids) {
                View t = hit(c, x, y);
                if (t != null) return t;
            }
        }
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    static boolean inside(View inner, View outer) {
        for (View p = inner; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == outer) return true;
        }
        return false;
    }

    static String name(View v) {
        return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
    }

    /** A finger's tap at the middle of the view, brought on the screen first if it lies in something that scrolls. */
    static void touch(View v) {
        window(ownerOf(v.getContext()));
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        View root = window(ownerOf(v.getContext()));
        String fault = fault(root, v);
        if (fault != null) throw new AssertionError(name(v) + " " + fault);
        Rect shown = new Rect();
        v.getGlobalVisibleRect(shown);
        shown.intersect(0, 0, W, H);
        TestHost.press(root, shown.exactCenterX(), shown.exactCenterY());
    }

    static Activity ownerOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }
}
