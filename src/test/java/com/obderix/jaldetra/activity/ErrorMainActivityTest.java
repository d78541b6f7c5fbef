package com.obderix.jaldetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.ProtocolFragment;
import com.obderix.jaldetra.fragment.error.ErrorMainFragment;
import com.obderix.jaldetra.fragment.settings.SettingsAccountFragment;
import com.obderix.jaldetra.fragment.settings.SettingsAutoBackupFragment;
import com.obderix.jaldetra.fragment.settings.SettingsFragment;
import com.obderix.jaldetra.receiver.AutoBackupReceiver;
import com.obderix.jaldetra.service.AutoBackupService;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import testhost.TestHost;

/**
 * The error screen (a device whose disk can't be used): its settings page, automatic backup
 * switched on there, and the backup alarm that starts the backup service and is set again at boot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920 px, where TestHost.tap lays the window out
public class ErrorMainActivityTest {

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T c = find(f.getChildFragmentManager(), type);
            if (c != null) return c;
        }
        return null;
    }

    static View rowWithText(View v, String text) {
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                View row = list.getLayoutManager().findViewByPosition(i);
                if (row != null && hasText(row, text)) return row;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = rowWithText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void settingsOnTheErrorScreenScheduleTheBackupServiceAndBootSetsItAgain() throws Exception {
        TestHost.chooseDevice();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ErrorMainActivity.class).putExtra("sataStateCode", 3);
        ErrorMainActivity activity = Robolectric.buildActivity(ErrorMainActivity.class, intent).setup().get();
        assertEquals(3, activity.getSataStateCode());
        assertNotNull(find(activity.getSupportFragmentManager(), ErrorMainFragment.class));

        ErrorMainFragment main = find(activity.getSupportFragmentManager(), ErrorMainFragment.class);
        TestHost.awaitMain(() -> main.getView() != null);
        TestHost.tap(main.getView().findViewById(R.id.index_bottom_bar_settings));

        SettingsFragment[] settings = new SettingsFragment[1];
        TestHost.awaitMain(() -> (settings[0] = find(activity.getSupportFragmentManager(), SettingsFragment.class)) != null
                && settings[0].getView() != null);
        View row = rowWithText(settings[0].getView(), "Automatic backup");
        assertNotNull(row);
        TestHost.tap(row);

        SettingsAutoBackupFragment[] backup = new SettingsAutoBackupFragment[1];
        TestHost.awaitMain(() -> (backup[0] = find(activity.getSupportFragmentManager(), SettingsAutoBackupFragment.class)) != null
                && backup[0].getView() != null);
        TestHost.tap(backup[0].getView().findViewById(R.id.autobackup_backupswitch_iv));

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no backup alarm", alarm);
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AutoBackupService.class.getName(), fired.getComponent().getClassName());

        alarmManager.cancel(alarm.operation);
        assertEquals(null, alarms.getNextScheduledAlarm());
        new AutoBackupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(alarm.getTriggerAtMs(), alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    /** The system recreates the screen while the account settings page is open. */
    @Test
    public void accountSettingsSurviveTheSystemRecreatingTheScreen() throws Exception {
        TestHost.chooseDevice();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorMainActivity.class).putExtra("sataStateCode", 3);
        ActivityController<ErrorMainActivity> controller = Robolectric.buildActivity(ErrorMainActivity.class, intent).setup();
        ErrorMainFragment main = find(controller.get().getSupportFragmentManager(), ErrorMainFragment.class);
        TestHost.awaitMain(() -> main.getView() != null);
        TestHost.tap(main.getView().findViewById(R.id.index_bottom_bar_settings));
        SettingsFragment[] settings = new SettingsFragment[1];
        TestHost.awaitMain(() -> (settings[0] = find(controller.get().getSupportFragmentManager(), SettingsFragment.class)) != null
                && settings[0].getView() != null);
        TestHost.tap(rowWithText(settings[0].getView(), "Account settings"));
        TestHost.awaitMain(() -> find(controller.get().getSupportFragmentManager(), SettingsAccountFragment.class) != null);

        controller.recreate();
        SettingsAccountFragment[] account = new SettingsAccountFragment[1];
        TestHost.awaitMain(() -> (account[0] = find(controller.get().getSupportFragmentManager(), SettingsAccountFragment.class)) != null
                && account[0].getView() != null);
        assertNotNull(rowWithText(account[0].getView(), "Change password"));
    }

    /** The system recreates the screen while the service agreement opened from the settings page is shown. */
    @Test
    public void theServiceAgreementSurvivesTheSystemRecreatingTheScreen() throws Exception {
        TestHost.chooseDevice();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorMainActivity.class).putExtra("sataStateCode", 3);
        ActivityController<ErrorMainActivity> controller = Robolectric.buildActivity(ErrorMainActivity.class, intent).setup();
        ErrorMainFragment main = find(controller.get().getSupportFragmentManager(), ErrorMainFragment.class);
        TestHost.awaitMain(() -> main.getView() != null);
        TestHost.tap(main.getView().findViewById(R.id.index_bottom_bar_settings));
        SettingsFragment[] settings = new SettingsFragment[1];
        TestHost.awaitMain(() -> (settings[0] = find(controller.get().getSupportFragmentManager(), SettingsFragment.class)) != null
                && settings[0].getView() != null);
        TestHost.tap(rowWithText(settings[0].getView(), "Service agreement"));
        TestHost.awaitMain(() -> find(controller.get().getSupportFragmentManager(), ProtocolFragment.class) != null);

        controller.recreate();
        ProtocolFragment[] page = new ProtocolFragment[1];
        TestHost.awaitMain(() -> (page[0] = find(controller.get().getSupportFragmentManager(), ProtocolFragment.class)) != null
                && page[0].getView() != null);
        WebView web = page[0].getView().findViewById(R.id.protocol_webview);
        assertEquals("http://docs.example/doc/agreement.html", shadowOf(web).getLastLoadedUrl());
    }
}
