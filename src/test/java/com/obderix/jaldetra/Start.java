package com.obderix.jaldetra;

import testhost.TestHost;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obderix.jaldetra.activity.GuideActivity;
import com.obderix.jaldetra.activity.SplashActivity;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.base.LoginFragment;
import app.dialog.ConfirmDialog;
import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part. Starts the stand-in server for the device and the account cloud
 * on this machine, points the app at it, builds the launcher activity in Robolectric and follows
 * the activities it starts, printing which activity and fragment are on screen and any dialog.
 * Run: mvn -q test -Dtest=Start
 * Further: -Dstart.agree=true taps "agree" on the privacy dialog and skips the first-run guide;
 * -Dstart.login=PHONE:PASSWORD then logs in by password on the login screen (the stand-in knows
 * 13800000000:12345678), and the start follows on through the device list to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static StandInServer server;

    /** The app reads its hosts when its classes load: point them at the stand-in first. */
    @BeforeClass
    public static void startServer() throws Exception {
        File root = Files.createTempDirectory("device").toFile();
        server = new StandInServer("13800000000", "12345678", root).start(0, 0, -1);
        for (String host : new String[]{"cloud", "ota", "device", "backup"}) {
            System.setProperty("jaldetra." + host + ".url", server.getBaseUrl());
        }
        System.setProperty("ppcs.host", "127.0.0.1");
        System.setProperty("ppcs.port", String.valueOf(server.getP2pPort()));
        System.setProperty("jaldetra.tcp.host", "127.0.0.1");
        System.setProperty("jaldetra.lan.broadcast", "127.0.0.1");
    }

    @Test
    public void start() throws Exception {
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Activity caller = null;
            Intent forResult = null;
            for (int step = 0; step < 8; step++) {
                shadowOf(Looper.getMainLooper()).idle();
                print(activity);
                act(activity);
                ShadowActivity.IntentForResult next = awaitStartedActivity(activity);
                if (next != null) {
                    if (next.requestCode >= 0) {
                        caller = activity;
                        forResult = next.intent;
                    }
                    activity = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
                            .asSubclass(Activity.class), next.intent).setup().get();
                } else if (activity.isFinishing() && caller != null) {
                    shadowOf(caller).receiveResult(forResult, shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                    activity = caller;
                    caller = null;
                } else {
                    break;
                }
            }
        } finally {
            server.stop();
        }
    }

    /** What a user does on this screen when asked to: agree, skip the guide, log in. */
    private static void act(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (Boolean.getBoolean("start.agree") && dialog instanceof ConfirmDialog && dialog.isShowing()) {
            System.out.println("Tap: agree");
            TestHost.tap(((ConfirmDialog) dialog).positiveButton);
        }
        if (Boolean.getBoolean("start.agree") && activity instanceof GuideActivity) {
            System.out.println("Tap: skip");
            ((GuideActivity) activity).binding.firstButton.performClick();
        }
        String login = System.getProperty("start.login");
        Fragment top = activity instanceof QMUIFragmentActivity
                ? ((QMUIFragmentActivity) activity).getCurrentFragment() : null;
        if (login != null && top instanceof LoginFragment) {
            logIn((LoginFragment) top, login.split(":", 2));
        }
    }

    /** Fills the phone and password the login screen reads, ticks the terms and taps its button. */
    private static void logIn(LoginFragment login, String[] phoneAndPassword) {
        System.out.println("Log in: " + phoneAndPassword[0]);
        TestHost.tap(login.binding.icon);
        TestHost.tap(login.binding.cardOne);
        login.accountBinding.inputField.setText(phoneAndPassword[0]);
        login.wxBinding.firstInput.setText(phoneAndPassword[1]);
        TestHost.tap(login.binding.actionButton);
    }

    /**
     * Lets the app's background answers come in until it starts an activity or leaves (10 s at
     * most; no wait when the start only shows the first screen).
     */
    private static ShadowActivity.IntentForResult awaitStartedActivity(Activity activity) throws InterruptedException {
        int tries = Boolean.getBoolean("start.agree") || System.getProperty("start.login") != null ? 500 : 1;
        for (int i = 0; i < tries && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void print(Activity activity) {
        System.out.println("Activity on screen: " + activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            print(((FragmentActivity) activity).getSupportFragmentManager(), "");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog shown: " + dialog.getClass().getName());
        }
    }

    private static void print(FragmentManager fm, String indent) {
        for (Fragment f : fm.getFragments()) {
            if (f.isAdded()) {
                System.out.println(indent + "Fragment on screen: " + f.getClass().getName());
                print(f.getChildFragmentManager(), indent + "  ");
            }
        }
    }
}
