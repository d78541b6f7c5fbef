/*
 * Shows a full-screen, bottom-aligned dialog that lists the current account's database backups,
 * lets the user tick one row, and passes that choice to a restore callback. onCreate inflates the
 * binding and runs bindViews, which wires the two header actions and then calls initRecycler.
 * initRecycler builds the adapter and starts loadBackups, whose result reaches the adapter through
 * setListWithPlaceholder. Row 0 is always a synthetic "restore empty" entry, so an empty or failed
 * fetch still leaves one choice. Selection lives in each item's select flag: a click clears all
 * flags and sets one, and the restore click reads it back through getSelectedBackup.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.filetask.AccountManager;
import app.binding.ListDialogBinding2;
import app.util.StorageUtils;
import app.util.ResourceUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.devicecontrol.DBbackupInfoBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import jaldetra.api.DeviceRepository;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 备份还原对话框
 */
public class BackupRestoreDialog extends Dialog {

    /**
     * Used to inflate the layout in onCreate and to build the confirmation dialog;
     * showEmptyConfirm returns early when it is null.
     */
    public Context context;
    public BackupCallback restoreCallback;
    public BackupCallback dismissCallback;
    /**
     * Self-reference set in onCreate before bindViews; the click handlers dismiss through it and
     * pass it to the callbacks. Inside showEmptyConfirm the listener's own dialog parameter hides
     * this name, so that code reaches it as BackupRestoreDialog.this.dialog.
     */
    public BackupRestoreDialog dialog;
    public ListDialogBinding2 binding;
    /**
     * Created in setupAdapter, so getSelectedBackup, clearSelection and setListWithPlaceholder
     * need initRecycler to have run first.
     */
    public BaseQuickAdapter<DBbackupInfoBean, BaseViewHolder> adapter;
    public String footerText;
    public String title;
    public String subtitle;
    public String hint;
    public int initialIndex = -1;

    /**
     * Copies the builder's fields right away; the views are not built until onCreate, which runs
     * when the dialog is first shown.
     */
    public BackupRestoreDialog(Context context, Builder builder) {
        super(context, R.style.dialog_center_style);

        this.context = context;
        applyBuilder(builder);
    }

    /**
     * Static helpers that the anonymous listeners below use to reach this dialog's fields and
     * methods.
     */
    public static BackupCallback getDismissCallback(BackupRestoreDialog dialog) {
        return dialog.dismissCallback;
    }

    public static DBbackupInfoBean findSelectedBackup(BackupRestoreDialog dialog) {
        return dialog.getSelectedBackup();
    }

    public static BackupCallback getRestoreCallback(BackupRestoreDialog dialog) {
        return dialog.restoreCallback;
    }

    public static void openEmptyConfirm(BackupRestoreDialog dialog) {
        dialog.showEmptyConfirm();
    }

    public static void applyBackupList(BackupRestoreDialog dialog, List list) {
        dialog.setListWithPlaceholder(list);
    }

    public static void resetSelection(BackupRestoreDialog dialog) {
        dialog.clearSelection();
    }

    /**
     * Shared shape for both callbacks. On dismiss the action is null, the index 0 and the path
     * null. A real backup gives "normal" with the backup's index and its date as path, and the
     * placeholder gives "emptydb" with index 0.
     */
    public interface BackupCallback {
        void onAction(Dialog dialog, View view, String action, int index, String path);
    }

    /**
     * Holds configuration until create; only the two callback setters are offered, so the other
     * public fields keep their defaults unless assigned directly.
     */
    public static class Builder {
        public String footerText;
        public String title;
        public String subtitle;
        public String hint;
        public BackupCallback restoreCallback;
        public BackupCallback dismissCallback;
        public int initialIndex = -1;

        public static BackupCallback getRestoreCallback(Builder builder) {
            return builder.restoreCallback;
        }

        public static BackupCallback getDismissCallback(Builder builder) {
            return builder.dismissCallback;
        }

        public static int getInitialIndex(Builder builder) {
            return builder.initialIndex;
        }

        public static String getFooterText(Builder builder) {
            return builder.footerText;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getSubtitle(Builder builder) {
            return builder.subtitle;
        }

        public static String getHint(Builder builder) {
            return builder.hint;
        }

        /**
         * The constructor copies every field out of this builder, so reassigning builder fields
         * after create does not reach the dialog.
         */
        public BackupRestoreDialog create(Context context) {
            return new BackupRestoreDialog(context, this);
        }

        public Builder setDismissCallback(BackupCallback dismissCallback) {
            this.dismissCallback = dismissCallback;
            return this;
        }

        public Builder setRestoreCallback(BackupCallback restoreCallback) {
            this.restoreCallback = restoreCallback;
            return this;
        }
    }

    /**
     * Builds the row adapter on list_item_count_value2 together with its click handling, which
     * leaves exactly the tapped row selected.
     */
    public final void setupAdapter() {
        // 设置适配器
        adapter = new BaseQuickAdapter<DBbackupInfoBean, BaseViewHolder>(R.layout.list_item_count_value2) {
            @Override
            public void convert(BaseViewHolder helper, DBbackupInfoBean item) {
                if (item != null) {
                    // The placeholder row shows only its label and hides the size column; a real
                    // backup shows its date and its size formatted by StorageUtils.formatSize.
                    if (item.isRestoreEmpty()) {
                        helper.setText(R.id.nameText, ResourceUtils.getString2(R.string.restore_empty_label));
                        helper.setGone(R.id.valueText, true);
                    } else {
                        helper.setText(R.id.nameText, ResourceUtils.getString2(R.string.restore_backup_date) + item.getDate());
                        helper.setVisible(R.id.valueText, true);
                        helper.setText(R.id.valueText, ResourceUtils.getString2(R.string.restore_backup_size) + StorageUtils.formatSize(item.getSize()));
                    }
                    // Hides the divider under the last row; with three rows, for example, only
                    // position 2 loses it.
                    if (getItemPosition(item) == getItemCount() - 1) {
                        helper.setGone(R.id.lineView, true);
                    }
                    // The dot image is hidden on every row, and the check image is shown instead:
                    // a filled point when the select flag is set, an empty box otherwise.
                    ImageView dotView = (ImageView) helper.findView(R.id.dotView);
                    if (dotView != null) {
                        dotView.setVisibility(View.GONE);
                    }
                    ImageView checkView = (ImageView) helper.findView(R.id.checkView);
                    if (checkView != null) {
                        checkView.setVisibility(View.VISIBLE);
                        if (item.isSelect()) {
                            checkView.setImageResource(R.drawable.ic_choice_point);
                        } else {
                            checkView.setImageResource(R.drawable.ic_choice_box);
                        }
                    }
                }
            }
        };
        // itemLayout is registered as a clickable child view, so taps arrive in the child-click
        // listener below together with that view's id.
        adapter.addChildClickViewIds(R.id.itemLayout);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                DBbackupInfoBean item = (DBbackupInfoBean) adapter.getItem(position);
                int id = view.getId();
                if (id == R.id.itemLayout) {
                    // Clearing every flag before setting the tapped one gives single choice;
                    // notifyDataSetChanged then redraws all rows, so the previously ticked row
                    // turns back to a box.
                    BackupRestoreDialog.resetSelection(BackupRestoreDialog.this);
                    item.setSelect(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public final void applyBuilder(Builder builder) {
        this.footerText = Builder.getFooterText(builder);
        this.title = Builder.getTitle(builder);
        this.subtitle = Builder.getSubtitle(builder);
        this.hint = Builder.getHint(builder);
        this.restoreCallback = Builder.getRestoreCallback(builder);
        this.dismissCallback = Builder.getDismissCallback(builder);
        this.initialIndex = Builder.getInitialIndex(builder);
    }

    /**
     * Requests the backup list for the current account's uid through DeviceRepository with
     * RxUtils' scheduler and exception transformers applied. Every outcome ends in
     * applyBackupList, so the placeholder row is always added.
     */
    public final void loadBackups() {
        String sn = AccountManager.getInstance().getCurrentUid();
        DeviceRepository.getInstance().getDbBackupList(sn)
                .compose(RxUtils.schedulersTransformer()).compose(RxUtils.exceptionTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<List<DBbackupInfoBean>>>() {
                    @Override
                    public void _onError(int error_code, String error_msg) {
                        // On failure the list still appears, holding only the placeholder row.
                        BackupRestoreDialog.applyBackupList(BackupRestoreDialog.this, null);
                    }

                    @Override
                    public void onResult(Object result) {
                        if (result != null) {
                            try {
                                // A non-empty list is shown with the placeholder in front. A null
                                // result, an empty list or an exception inside this block falls
                                // through to the placeholder-only list below.
                                List<DBbackupInfoBean> data = (List<DBbackupInfoBean>) result;
                                if (data.size() > 0) {
                                    BackupRestoreDialog.applyBackupList(BackupRestoreDialog.this, data);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        BackupRestoreDialog.applyBackupList(BackupRestoreDialog.this, null);
                    }
                });
    }

    /**
     * Order matters: the adapter must exist before it is attached and before loadBackups, whose
     * callback writes into it.
     */
    public final void initRecycler() {
        // 初始化回收视图
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setupAdapter();
        binding.recyclerView.setAdapter(adapter);
        // The cast relies on the RecyclerView's animator being a SimpleItemAnimator. Turning
        // change animations off stops the rows that notifyDataSetChanged redraws on selection from
        // animating.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) binding.recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        loadBackups();
    }

    /**
     * Sets fixed texts, makes titleText the close action and subtitleText the restore action, then
     * builds the list.
     */
    public final void bindViews() {
        binding.actionText.setText(ResourceUtils.getString2(R.string.empty_backup_db_msg));
        binding.footerText.setText(ResourceUtils.getString2(R.string.backup_restore_tip));
        binding.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies the dismiss callback, if one is set, with a null
                // action and path and index 0.
                dialog.dismiss();
                if (BackupRestoreDialog.getDismissCallback(BackupRestoreDialog.this) != null) {
                    BackupRestoreDialog.getDismissCallback(BackupRestoreDialog.this).onAction(dialog, v, null, 0, null);
                }
            }
        });
        binding.subtitleText.setVisibility(View.VISIBLE);
        binding.subtitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBbackupInfoBean selectData = BackupRestoreDialog.findSelectedBackup(BackupRestoreDialog.this);
                // With no row selected, a toast asks for a choice and the dialog stays open.
                if (selectData == null) {
                    ToastUtils.show(ResourceUtils.getString2(R.string.restore_backup_empty_msg));
                    return;
                }
                // Without a restore callback, a click does nothing past this point.
                if (BackupRestoreDialog.getRestoreCallback(BackupRestoreDialog.this) != null) {
                    // Choosing the placeholder opens a second confirmation instead of restoring
                    // right away. A real backup dismisses this dialog and reports "normal" with
                    // the backup's index, passing its date as the path argument.
                    if (selectData.isRestoreEmpty()) {
                        BackupRestoreDialog.openEmptyConfirm(BackupRestoreDialog.this);
                    } else {
                        dialog.dismiss();
                        BackupRestoreDialog.getRestoreCallback(BackupRestoreDialog.this).onAction(dialog, v, "normal", selectData.getIndex(), selectData.getDate());
                    }
                }
            }
        });
        initRecycler();
    }

    /**
     * The binding is inflated first because bindViews and everything it calls read it; the window
     * fills the screen and sits at the bottom.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ListDialogBinding2.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);

        // Assigned before bindViews registers the handlers that use it.
        dialog = this;

        bindViews();
    }

    /**
     * Returns the first item whose select flag is set, skipping null entries, or null when no flag
     * is set.
     */
    public final DBbackupInfoBean getSelectedBackup() {
        List<DBbackupInfoBean> items = adapter.getData();
        for (DBbackupInfoBean backup : items) {
            if (backup != null && backup.isSelect()) {
                return backup;
            }
        }
        return null;
    }

    /**
     * Resets the flag on every adapter item; the click handler then sets the tapped item and
     * refreshes the rows.
     */
    public final void clearSelection() {
        List<DBbackupInfoBean> items = adapter.getData();
        for (DBbackupInfoBean backup : items) {
            backup.setSelect(false);
        }
    }

    /**
     * Opens a ListDialog with a single confirm entry whose value is "hand"; a null context skips
     * the confirmation entirely.
     */
    public final void showEmptyConfirm() {
        if (context == null) {
            return;
        }
        new ListDialog.Builder2()
                .setTitle(ResourceUtils.getString2(R.string.restore_empty_label))
                .setMessage(ResourceUtils.getString2(R.string.restore_empty_message))
                .addItem(ResourceUtils.getString2(R.string.restore_empty_confirm), "hand", context.getResources().getColor(R.color.primary, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        // The listener's dialog parameter is the confirmation dialog, so this
                        // closes only that one. The backup dialog is closed separately below, and
                        // the callback then receives "emptydb" as both action and path, with index
                        // 0.
                        dialog.dismiss();
                        if ("hand".equals(item.getValue()) && BackupRestoreDialog.getRestoreCallback(BackupRestoreDialog.this) != null) {
                            BackupRestoreDialog.this.dialog.dismiss();
                            BackupRestoreDialog.getRestoreCallback(BackupRestoreDialog.this).onAction(BackupRestoreDialog.this.dialog, null, "emptydb", 0, "emptydb");
                        }
                    }
                })
                .create(context)
                .show();
    }

    /**
     * Inserts a new placeholder bean at position 0 of the given list object itself, or of a fresh
     * list when null, then hands the list to the adapter. For example, two fetched backups become
     * three rows: placeholder, first backup, second backup.
     */
    public final void setListWithPlaceholder(List<DBbackupInfoBean> backups) {
        if (backups == null) {
            backups = new ArrayList<>();
        }
        DBbackupInfoBean placeholder = new DBbackupInfoBean();
        placeholder.setRestoreEmpty(true);
        backups.add(0, placeholder);
        adapter.setList(backups);
    }
}
