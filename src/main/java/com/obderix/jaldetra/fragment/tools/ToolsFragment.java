/*
 * Shows a three-column grid of tools under a centered title and opens the one that is tapped.
 * onCreateView inflates and binds the views, and onViewCreated then runs initViews, which builds
 * the adapter, attaches it and fills it from a string-array resource. A tap goes through
 * onToolItemClick to openTool, which maps the item's operate key to a fragment started on the
 * hosting QMUIFragmentActivity. The restart key opens a confirmation dialog instead, and that
 * dialog leads to a reboot screen.
 */
package com.obderix.jaldetra.fragment.tools;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment2;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.obderix.jaldetra.R;

import app.util.ResourceUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.bean.SettingsBean;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import app.zenmevo.ZenmeVoNormalFragment;

import app.recycle.RecycleStateFragment;

import app.settings.CleanStorageFragment;
import app.settings.DeviceOperateFragment;

import app.album.AutoBackupFragment;

import app.frp.download.MyEnjoyStateFragment;
import app.frp.download.MyShareStateFragment;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.dialog.ConfirmDialog;

import app.fileops.ui.AsyncTaskFragment;

public class ToolsFragment extends BaseFragment2 {
    @BindView(R.id.top_bar)
    public QMUITopBarLayout topbar;
    @BindView(R.id.view_7f09045e)
    public RecyclerView rvTools;

    public BaseQuickAdapter<SettingsBean, BaseViewHolder> adapter;

    @Override
    public View onCreateView() {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.tools_fragment_2, null);
        // Fills the @BindView fields from the inflated tree; they stay null until this runs, and
        // initViews uses them.
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View rootView) {
        super.onViewCreated(rootView);
        initViews();
    }

    /**
     * Looks the name up as a drawable in the application's package; Resources.getIdentifier
     * returns 0 when no drawable of that name exists.
     */
    public final int getDrawableId(String drawableName) {
        return getResources().getIdentifier(drawableName, "drawable", MyApplication.getAppContext().getPackageName());
    }

    public final void initAdapter() {
        adapter = new BaseQuickAdapter<SettingsBean, BaseViewHolder>(R.layout.tools_fragment) {
            @Override
            public void convert(BaseViewHolder viewHolder, SettingsBean bean) {
                final int iconRes = bean.getIconRes();
                // This guard skips the image call only for negative ids.
                if (iconRes >= 0) {
                    viewHolder.setImageResource(R.id.icon, iconRes);
                }
                viewHolder.setText(R.id.title, bean.getTitle1());
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The cast holds because this adapter is typed to SettingsBean items.
                SettingsBean obj = (SettingsBean) adapter.getItem(position);
                ToolsFragment.onToolItemClick(ToolsFragment.this, obj);
            }
        });
    }

    public final void loadSettings() {

        Activity activity = getActivity();
        // Without an activity the method returns before setList, so the adapter keeps whatever
        // list it already had.
        if (activity == null) {
            return;
        }

        List<SettingsBean> mlist = new ArrayList<>();

        // each entry is "title|operate", the operate key doubles as the drawable name
        String[] settingsArr = activity.getResources().getStringArray(R.array.tools_main_list);
        if (settingsArr != null && settingsArr.length > 0) {
            for (String settingsStr : settingsArr) {
                // Each entry is parsed in its own try block. An entry without a pipe makes info[1]
                // throw ArrayIndexOutOfBoundsException, and only that entry is skipped while the
                // rest still load. Any text after a second pipe is ignored.
                try {
                    // The pipe is escaped because split takes a regex; for example "X|tool_disk"
                    // gives title X, drawable name tool_disk and operate key tool_disk.
                    String[] info = settingsStr.split("\\|");
                    SettingsBean setting = new SettingsBean();
                    setting.setTitle1(info[0]);
                    setting.setIconRes(getDrawableId(info[1]));
                    setting.setOperate(info[1]);
                    mlist.add(setting);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // setList replaces the adapter's data, so an empty array, or one whose entries are all
        // malformed, leaves an empty grid.
        adapter.setList(mlist);
    }

    public final void initViews() {
        topbar.setTitleGravity(Gravity.CENTER);
        topbar.setTitle(R.string.tab_tools);
        rvTools.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter must exist before setAdapter and loadSettings use it, which is why
        // initAdapter runs first.
        initAdapter();
        rvTools.setAdapter(adapter);
        loadSettings();
    }

    /**
     * Static entry point used by the item click listener; it only forwards to openTool on the
     * given fragment.
     */
    public static void onToolItemClick(ToolsFragment fragment, Object object) {
        fragment.openTool(object);
    }

    public final void openTool(Object object) {

        Activity activity = getActivity();
        // Every navigation below needs startFragment from QMUIFragmentActivity, so with any other
        // host, or with none, the tap does nothing.
        if (!(activity instanceof QMUIFragmentActivity)) {
            return;
        }

        if (object == null) {
            return;
        } else if (object instanceof SettingsBean) {
            SettingsBean bean = (SettingsBean) object;
            String operate = bean.getOperate();
            // TextUtils.isEmpty also returns true for null, which keeps a null key away from the
            // String switch.
            if (TextUtils.isEmpty(operate)) {
                return;
            }

            QMUIFragmentActivity mActivity = (QMUIFragmentActivity) getActivity();

            // Keys must match the operate part of the resource entries exactly; any other key
            // reaches default and nothing opens.
            switch (operate) {
                case "tool_asynctask":
                    mActivity.startFragment(new AsyncTaskFragment());
                    break;
                case "tool_disk":
                    mActivity.startFragment(new DeviceCheckToolFragment());
                    break;
                case "tool_recycle":
                    mActivity.startFragment(new RecycleStateFragment());
                    break;
                case "tool_enjoy":
                    mActivity.startFragment(new MyEnjoyStateFragment());
                    break;
                case "tool_share":
                    mActivity.startFragment(new MyShareStateFragment());
                    break;
                case "tool_zenmevo":
                    mActivity.startFragment(new ZenmeVoNormalFragment());
                    break;
                case "tool_autobackup":
                    mActivity.startFragment(new AutoBackupFragment());
                    break;
                case "tool_clean":
                    mActivity.startFragment(new CleanStorageFragment());
                    break;
                case "tool_restart":
                    showRebootDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a two-button ConfirmDialog with the reboot title and message on the current activity,
     * returning early when there is none.
     */
    public final void showRebootDialog() {

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        final ConfirmDialog confirmDialog2 = new ConfirmDialog.Builder()
                .setMessage(ResourceUtils.getString2(R.string.reboot_dialog_tips))
                .setTitle(ResourceUtils.getString2(R.string.reboot_title))
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The reboot screen is started through this fragment's own startFragment,
                        // after the dialog is dismissed, and not through the activity used in
                        // openTool.
                        DeviceOperateFragment fm = new DeviceOperateFragment(OperateType.REBOOT);
                        ToolsFragment.this.startFragment(fm);
                    }
                })
                .setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .create(activity);
        confirmDialog2.show();
    }
}
