package com.obderix.jaldetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obderix.jaldetra.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part. Starts the stand-in server for the device and the account cloud
 * on this machine, points the app at it, builds the launcher activity in Robolectric and follows
 * the activities it starts, printing which activity and fragment are on screen and any dialog.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static StandInServer server;

    /** The app reads its hosts when its classes load: point them at the stand-in first. */
    @BeforeClass
    public static void startServer() throws Exception {
        File root = Files.createTempDirectory("device").toFile();
        server = new StandInServer("13800000000", "123456", root).start(0, 0, -1);
        for (String host : new String[]{"cloud", "ota", "device", "backup"}) {
            System.setProperty("jaldetra." + host + ".url", server.getBaseUrl());
        }
        System.setProperty("ppcs.host", "127.0.0.1");
        System.setProperty("ppcs.port", String.valueOf(server.getP2pPort()));
    }

    @Test
    public void start() throws Exception {
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            for (int step = 0; step < 5; step++) {
                shadowOf(Looper.getMainLooper()).idle();
                print(activity);
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("Activity on screen: " + activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("Fragment on screen: " + f.getClass().getName());
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog shown: " + dialog.getClass().getName());
        }
    }
}
