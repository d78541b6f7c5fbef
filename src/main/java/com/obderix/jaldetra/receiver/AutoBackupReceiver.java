/*
 * Receives broadcasts, logs each action, and after device boot asks BackupAlarmManager to check
 * the backup alarm time.
 */
package com.obderix.jaldetra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obderix.jaldetra.callbacks.BackupAlarmManager;
import com.obderix.jaldetra.utils.LogUtils;

public class AutoBackupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i("AutoBackupReceiver","------action:" + intent.getAction());
        // Actions other than boot completion are only logged.
        if (  intent != null && TextUtils.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED) ) {
            BackupAlarmManager.checkAlarmTime();
        }
    }
}
