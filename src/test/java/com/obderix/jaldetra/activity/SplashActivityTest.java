package com.obderix.jaldetra.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.account.AppSettings;
import app.dialog.ConfirmDialog;

import testhost.TestHost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void pointTheAppAtTheStandIn() {
        TestHost.server();
    }

    private ConfirmDialog startAndGetPrivacyDialog(Activity[] holder) {
        holder[0] = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void firstRunShowsThePrivacyDialogAndAgreeingStoresIt() {
        assertTrue(AppSettings.shouldShowProtocolAgreement());
        Activity[] splash = new Activity[1];
        ConfirmDialog dialog = startAndGetPrivacyDialog(splash);

        TestHost.tap(dialog.positiveButton);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertFalse(AppSettings.shouldShowProtocolAgreement());
    }

    @Test
    public void withNoNetworkTheUpgradeCheckFailsAndTheAppGoesOn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity[] splash = new Activity[1];
        ConfirmDialog dialog = startAndGetPrivacyDialog(splash);

        TestHost.tap(dialog.positiveButton);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shadowOf(splash[0]).getNextStartedActivity());
    }

    @Test
    public void decliningThePrivacyTermsClosesTheApp() {
        Activity[] splash = new Activity[1];
        ConfirmDialog dialog = startAndGetPrivacyDialog(splash);

        TestHost.tap(dialog.negativeButton);

        assertTrue(splash[0].isFinishing());
        assertTrue(AppSettings.shouldShowProtocolAgreement());
    }
}
