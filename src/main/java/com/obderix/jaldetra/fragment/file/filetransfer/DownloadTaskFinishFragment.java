/*
 * Lists finished downloads and lets the user delete one or all of them. Loads go through
 * vm.getDownloadedFinishedList: false for the first load and refreshAdapter, true for loadMore.
 * While the fragment's lifecycle is active, a TransferV2Event "OnTaskFinish" looks up the finished
 * item by tid and inserts it at the top. Deletions are confirmed through HiTipsDialog, and the
 * adapter is updated locally right after the vm call instead of reloading.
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

public class DownloadTaskFinishFragment extends TaskFinishFragment {
    @Override
    protected void initData() {
        adapter.setUseEmpty(false);

        vm.getDownloadedFinishedList(false);

        RxBus.getDefault().toObservable(TransferV2Event.class)
                .compose(RxUtils.bindToLifecycle((LifecycleProvider) this))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(transferV2Event -> {
                    // Other TransferV2Event messages are ignored. When
                    // vm.getFinishedItem("download", tid) returns null, nothing is inserted.
                    if("OnTaskFinish".equals(transferV2Event.getMessage())){
                        String tid = transferV2Event.getTid();

                        FileTransferViewModel.TaskFinishedItem taskFinishedItem = vm.getFinishedItem("download", tid);
                        if(taskFinishedItem != null){
                            // Index 0 puts the newest finished download at the top of the list.
                            adapter.addData(0, taskFinishedItem);
                        }
                    }
                });
    }

    @Override
    protected void loadMore() {
        vm.getDownloadedFinishedList(true);
    }

    @Override
    protected void refreshAdapter() {
        vm.getDownloadedFinishedList(false);
    }

    @Override
    public void doMoreFunction() {
        super.doMoreFunction();

        KLog.i("do more function ="+this);
        showMoreFunctionDialog();
    }

    private void showMoreFunctionDialog(){
        // Without an attached activity there is nothing to build the bottom sheet on, so the
        // method returns.
        if(getActivity() == null)
            return;

        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getActivity());
        builder
                .setGravityCenter(true)
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .setAddCancelBtn(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        // Only one item is added below, so position 0 is always "clear all".
                        // Cancel comes from setAddCancelBtn(true).
                        if(0 == position){
                            showDeleteAllDialog();
                        }
                    }
                });
        builder.addItem(getString(R.string.taskfinish_clear_all));
        builder.build().show();
    }

    @Override
    protected void showDeleteDialog(FileTransferViewModel.TaskFinishedItem item, int position){
        if(getActivity() == null)
            return;

        new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.title_delete))
                .setTips(ResourcesUtils.getString(R.string.downover_hint_delete_one))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        // Deletes by fid under the download type, then removes the row at the
                        // position passed in when the dialog was opened.
                        vm.deleteFinishedTask("transfer_type_download", item.getFid());

                        adapter.removeAt(position);
                    }
                }).setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                }).build(getActivity()).show();
    }

    protected void showDeleteAllDialog(){
        if(getActivity() == null)
            return;

        new HiTipsDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.title_delete))
                .setTips(ResourcesUtils.getString(R.string.downover_hint_delete_all))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        vm.startTransferByType("transfer_type_download");
                        // Passing null empties the adapter's list right away, without waiting for
                        // a reload.
                        adapter.setList(null);
                    }
                }).setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                }).build(getActivity()).show();
    }
}
