/*
 * Shows the list of finished uploads on top of a shared finished-task screen, adding
 * upload-specific loading, deletion and menu actions. The initial load and refresh ask the view
 * model for the first page (false), and load-more asks with true. A bus subscription then prepends
 * each upload as it finishes. Single delete and clear-all both go through confirmation dialogs
 * that call the view model and edit the adapter directly. The "more" action opens a bottom sheet
 * whose only item leads to the clear-all dialog.
 */
package com.obderix.jaldetra.fragment.file.filetransfer;

import android.app.Dialog;
import android.view.View;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.dialog.HiTipsDialog;
import com.obderix.jaldetra.event.TransferV2Event;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.viewModel.file.FileTransferViewModel;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.trello.rxlifecycle3.LifecycleProvider;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.RxUtils;

public class UploadTaskFinishFragment extends TaskFinishFragment {


    @Override
    protected void loadMore() {
        // Passing true asks for the next page to be appended, whereas refresh and initData pass
        // false to reload from the start.
        vm.getUploadedFinishedList(true);
    }

    @Override
    protected void refreshAdapter() {
        vm.getUploadedFinishedList(false);
    }


    @Override
    protected void initData() {
        // Turns off the adapter's empty view, so an empty list shows no placeholder.
        adapter.setUseEmpty(false);
        vm.getUploadedFinishedList(false);

        // The subscription is tied to the fragment's lifecycle, so events stop being handled once
        // the fragment ends; the scheduler transformer is applied before the handler touches the
        // adapter.
        RxBus.getDefault().toObservable(TransferV2Event.class)
                .compose(RxUtils.bindToLifecycle((LifecycleProvider) this))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(event -> {
                    TransferV2Event transferEvent = event;
                    // Only "OnTaskFinish" messages are handled. The task id is looked up under the
                    // "upload" key, and a null result means nothing is inserted. Adding at index 0
                    // keeps the newest finished upload at the top.
                    if ("OnTaskFinish".equals(transferEvent.getMessage())) {
                        String tid = transferEvent.getTid();
                        FileTransferViewModel.TaskFinishedItem item = vm.getFinishedItem("upload", tid);
                        if (item != null)  adapter.addData(0, item);
                    }
                });

    }

    @Override
    protected void showDeleteDialog(FileTransferViewModel.TaskFinishedItem item, int position) {
        if (getActivity() == null) return;
        HiTipsDialog dialog = new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.title_delete))
                .setTips(ResourcesUtils.getString(R.string.taskfinish_delete))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        // Dismisses the dialog, has the view model delete the task under the
                        // "transfer_type_upload" key, then removes the row at the position
                        // captured when the dialog was built.
                        if (dialog != null) dialog.dismiss();
                        vm.deleteFinishedTask("transfer_type_upload", item.getTid());
                        adapter.removeAt(position);
                    }
                })
                .setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) dialog.dismiss();
                    }
                })
                .build(getActivity());
        dialog.show();
    }

    protected void showDeleteAllDialog() {
        if (getActivity() == null) return;
        HiTipsDialog dialog = new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.title_delete))
                .setTips(ResourcesUtils.getString(R.string.taskfinish_clear_upload))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) dialog.dismiss();
                        // Passes the upload type to the view model, then empties the visible list
                        // at once with setList(null).
                        vm.startTransferByType("transfer_type_upload");
                        adapter.setList(null);
                    }
                })
                .setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) dialog.dismiss();
                    }
                })
                .build(getActivity());
        dialog.show();
    }


    @Override
    public void doMoreFunction() {
        // Runs the parent's handling first, then logs and opens the upload-specific menu.
        super.doMoreFunction();
        KLog.i("do more function =" +this);
        showMoreFunctionDialog();
    }

    private void showMoreFunctionDialog() {
        if (getActivity() == null) return;
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getActivity());
        builder.setGravityCenter(true)
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        // Position 0 is the only item added to the sheet, the clear-all entry.
                        if (position == 0) {
                            showDeleteAllDialog();
                        }
                    }
                });

        builder.addItem(getString(R.string.taskfinish_clear_all));
        builder.build().show();
    }

}
