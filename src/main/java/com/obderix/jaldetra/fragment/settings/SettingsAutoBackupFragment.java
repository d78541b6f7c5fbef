/*
 * Shows and edits the automatic backup settings: an on/off switch, a backup-type switch, a
 * week-or-month cycle, and a position within that cycle. Every value is read from and written
 * straight to MySharedUtils. initView fills the screen from stored values once the views are
 * bound. Clicks go through onViewClicked, which toggles a switch, swaps the main list for a
 * week/month radio group, or opens a picker dialog. Each change that affects timing ends in
 * initAlarmManager, which re-reads the stored switch and either reschedules or cancels the backup
 * alarm through BackupAlarmManager.
 */
package com.obderix.jaldetra.fragment.settings;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.callbacks.BackupAlarmManager;
import com.obderix.jaldetra.dialog.HiPickerDialog;
import com.obderix.jaldetra.dialog.HiTipsDialog;
import com.obderix.jaldetra.fragment.BackFragment;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import java.text.NumberFormat;
import java.util.Calendar;

/**
 * 自动备份
 */

public class SettingsAutoBackupFragment extends BackFragment {
    /**
     * Selected state mirrors the stored auto backup switch, where 1 means on; clicking it turns
     * backup on at once but asks for confirmation before turning it off.
     */
    @BindView(R.id.autobackup_backupswitch_iv)
    ImageView autobackupBackupswitchIv;
    @BindView(R.id.autobackup_onlyswitch_rl)
    RelativeLayout autobackupOnlyswitchRl;
    @BindView(R.id.autobackup_onlyswitch_iv)
    ImageView autobackupOnlyswitchIv;
    @BindView(R.id.autobackup_cycledate_text)
    TextView autobackupCycledateText;
    @BindView(R.id.autobackup_cycledate_rl)
    RelativeLayout autobackupCycledateRl;
    @BindView(R.id.autobackup_cycletime_text)
    TextView autobackupCycletimeText;
    @BindView(R.id.autobackup_cycletime_rl)
    RelativeLayout autobackupCycletimeRl;
    /**
     * The two buttons of autobackupRadiogroup; the checked one maps to cycle date 0 for week and 1
     * for month.
     */
    @BindView(R.id.autobackup_rb_week)
    RadioButton autobackupRbWeek;
    @BindView(R.id.autobackup_rb_month)
    RadioButton autobackupRbMonth;
    @BindView(R.id.autobackup_radiogroup)
    RadioGroup autobackupRadiogroup;
    /**
     * Main settings list; showDateRadioGroup and hideDateRadioGroup always set it and
     * autobackupRadiogroup to opposite visibility, so the two swap places.
     */
    @BindView(R.id.autobackup_ll)
    LinearLayout autobackupLl;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_settings_autobackup, null);
        // Binding has to come before initView, which touches the annotated fields; until bind runs
        // they are still null.
        ButterKnife.bind(this, root);
        initView();
        return root;
    }

    /**
     * Any stored value other than 1, including 0, shows the matching switch as unselected.
     */
    private void initView() {
        if (getTopbar() != null) {
            //设置标题
            getTopbar().setTitle(R.string.backup_title);
        }
        //初始化自动备份开关状态
        if (MySharedUtils.getAutoBackupSwitch() == 1) {
            autobackupBackupswitchIv.setSelected(true);
        } else {
            autobackupBackupswitchIv.setSelected(false);
        }
        //初始化备份类型开关状态
        if (MySharedUtils.getAutoBackupType() == 1) {
            autobackupOnlyswitchIv.setSelected(true);
        } else {
            autobackupOnlyswitchIv.setSelected(false);
        }
        //初始化周期日期text
        updateCycleDateText();
        //初始化周期时间text
        updateCycleTileText();
    }

    /**
     * Cycle date 1 shows the month label; every other value, including 0 for week, shows the week
     * label.
     */
    private void updateCycleDateText() {
        //更新周期日期状态
        if (MySharedUtils.getAutoBackupCycleDate() == 1) {
            autobackupCycledateText.setText(R.string.backup_cycle_month_title);
        } else {
            autobackupCycledateText.setText(R.string.backup_cycle_week_title);
        }
    }

    /**
     * In month mode the stored index is zero-based, so index 4 becomes 5, NumberFormat pads it to
     * "05", and the day suffix string is appended. In week mode the index picks an entry from
     * backuptime_picker_list; an index outside the array leaves the previous text as it was.
     */
    private void updateCycleTileText() {
        //获取备份周期日期 0：周    1：月
        if (MySharedUtils.getAutoBackupCycleDate() == 1) {
            int idx = MySharedUtils.getAutoBackupCycleMonIndex();
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMinimumIntegerDigits(2);
            String dayTitle = this.getResources().getString(R.string.backuptime_daytitle);
            String cycleTime = nf.format(idx + 1) + dayTitle;
            autobackupCycletimeText.setText(cycleTime);
        } else {
            int idx = MySharedUtils.getAutoBackupCycleWeekIndex();
            String[] picker_lists = getResources().getStringArray(R.array.backuptime_picker_list);
            if (idx >= 0 && idx < picker_lists.length) {
                autobackupCycletimeText.setText(picker_lists[idx]);
            }
        }
    }

    /**
     * Replaces the settings list with the week/month choice and sets isPassback, which
     * hideDateRadioGroup clears again.
     */
    private void showDateRadioGroup() {
        //隐藏ll，显示radiogroup
        autobackupLl.setVisibility(View.GONE);
        autobackupRadiogroup.setVisibility(View.VISIBLE);
        isPassback = true;
        //修改topbar
        if (getTopbar() != null) {
            getTopbar().setTitle(R.string.backup_cycledate_title);
        }
        // The stored mode is checked before this call attaches its listener, so the pre-selection
        // is not handled by the listener created here.
        if (MySharedUtils.getAutoBackupCycleDate() == 1) {
            autobackupRadiogroup.check(R.id.autobackup_rb_month);
        } else {
            autobackupRadiogroup.check(R.id.autobackup_rb_week);
        }
        //设置回调
        autobackupRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id that matches neither button leaves the stored mode unchanged, but
                // the texts are still refreshed, the group is still closed and the alarm is still
                // rescheduled.
                switch (checkedId) {
                    case R.id.autobackup_rb_week:
                        //周模式
                        MySharedUtils.setAutoBackupCycleDate(0);
                        break;
                    case R.id.autobackup_rb_month:
                        //月模式
                        MySharedUtils.setAutoBackupCycleDate(1);
                        break;
                }
                //更改text显示
                updateCycleDateText();
                updateCycleTileText();
                hideDateRadioGroup();
                initAlarmManager();
            }
        });
    }

    /**
     * Reverses showDateRadioGroup: it clears isPassback, restores the main title and shows the
     * list again.
     */
    private void hideDateRadioGroup() {
        isPassback = false;
        if (getTopbar() != null) {
            //设置标题
            getTopbar().setTitle(R.string.backup_title);
        }
        autobackupLl.setVisibility(View.VISIBLE);
        autobackupRadiogroup.setVisibility(View.GONE);
    }

    @Override
    public void onPassBack() {
        hideDateRadioGroup();
    }

    @OnClick({R.id.autobackup_backupswitch_iv, R.id.autobackup_onlyswitch_iv, R.id.autobackup_cycledate_rl, R.id.autobackup_cycletime_rl})
    public void onViewClicked(View view) {
        // The switch state is read from MySharedUtils, not from the view, so the stored value
        // decides whether a click turns backup on or asks before turning it off.
        switch (view.getId()) {
            case R.id.autobackup_backupswitch_iv:
                //自动备份开关
                if (MySharedUtils.getAutoBackupSwitch() == 1) {
                    //开启时，点击关闭
                    showCloseTipsDialog();
                } else {
                    //关闭时，点击开启
                    autobackupBackupswitchIv.setSelected(true);
                    MySharedUtils.setAutoBackupSwitch(1);
                    initAlarmManager();
                }
                break;
            case R.id.autobackup_onlyswitch_iv:
                // The backup type flips between 0 and 1. It does not call initAlarmManager, so the
                // schedule is left as it is.
                if (MySharedUtils.getAutoBackupType() == 1) {
                    //关闭备份类型开关
                    autobackupOnlyswitchIv.setSelected(false);
                    MySharedUtils.setAutoBackupType(0);
                } else {
                    autobackupOnlyswitchIv.setSelected(true);
                    MySharedUtils.setAutoBackupType(1);
                }
                break;
            case R.id.autobackup_cycledate_rl:
                showDateRadioGroup();
                break;
            case R.id.autobackup_cycletime_rl:
                showPickerDialog();
                break;
        }
    }

    /**
     * Without an attached activity no dialog can be built, so the click does nothing. Confirming
     * writes 0 and then calls initAlarmManager, which cancels the alarm; cancelling the dialog
     * only dismisses it and leaves the switch on.
     */
    private void showCloseTipsDialog() {
        if (getActivity() == null) {
            return;
        }
        new HiTipsDialog.Builder()
                .setTips(ResourcesUtils.getString(R.string.backup_close_tips))
                .setTitleTvGone(true)
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        autobackupBackupswitchIv.setSelected(false);
                        MySharedUtils.setAutoBackupSwitch(0);
                        initAlarmManager();
                    }
                })
                .setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .build(getActivity()).show();
    }

    /**
     * An empty selection keeps the dialog open and shows a toast. A non-empty one stores the
     * picker position, closes the dialog, refreshes the text and reschedules the alarm.
     */
    private void showPickerDialog() {
        if (getActivity() == null) {
            return;
        }
        new HiPickerDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.backup_cycletime_title))
                .setOkClick(new HiPickerDialog.onHiClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view, String time, int p) {
                        LogUtils.i("pickerdialog", "----------time:" + time + ",pos:" + p);
                        if (!TextUtils.isEmpty(time)) {
                            //点击确定
                            MySharedUtils.setAutoBackupCycleTimeIndex(p);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            //更新text
                            updateCycleTileText();

                            initAlarmManager();
                        } else {
                            //时间为空时弹出提示
                            ToastUtils.showToast(getActivity(), getString(R.string.autobackup_select_time));
                        }
                    }
                })
                .setCancelClick(new HiPickerDialog.onHiClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view, String time, int p) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .build(getActivity()).show();

    }

    /**
     * Takes no parameter and reads the stored switch instead, so callers must write the new switch
     * value first, as the turn-on branch and the confirm dialog do. When the switch is on, the
     * schedule is cancelled and then started again from the current time after each settings
     * change; when it is off, the schedule is only cancelled.
     */
    private void initAlarmManager() {
        //公共开关开启时才初始化alarm
        if (MySharedUtils.getAutoBackupSwitch() == 1) {
            BackupAlarmManager.cancelAlarmManager();
            BackupAlarmManager.startAlarmManager(BackupAlarmManager.initTime(System.currentTimeMillis(), 1));
        } else {
            BackupAlarmManager.cancelAlarmManager();
        }
    }

    /**
     * 辅助测试方法，打印给定时间的日期信息
     *
     * @param curtime 毫秒时间戳
     */
    public void printfDate(long curtime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(curtime);
        int year = cal.get(Calendar.YEAR);
        //month从0开始
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // For a timestamp in February of a non-leap year, firstDay is 1 and lastDay is 28, because
        // the actual minimum and maximum follow the month the calendar is set to.
        int firstDay = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int week = cal.get(Calendar.DAY_OF_WEEK);    //日=1，一=2，二=3....

        LogUtils.i("backupfragment", "---year:" + year + ",month:" + month + ",day:" + day);
        LogUtils.i("backupfragment", "---first:" + firstDay + ",last" + lastDay);
        LogUtils.i("backupfragment", "---time:" + hour + ",min" + min + ",second:" + second);
        LogUtils.i("backupfragment", "---dayofweek:" + week);
    }


}
