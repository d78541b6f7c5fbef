/*
 * Shows one file share's expiration date and link, and lets the user renew it, cancel it or copy
 * the link. The fragment is built either from an existing share record, which initData binds at
 * once, or from a file record, in which case getShareInfo asks FileShareViewModel for the share by
 * a path built from the file's fid and name. A null answer starts creating a share, and a
 * successful creation fetches the share again. Renew and cancel answers go back to the opening
 * screen as fragment results whose action is "refresh" or "delete". isCreateOk keeps a second null
 * answer from creating the share again.
 */
package com.obderix.jaldetra.fragment.file;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.BaseVMFragment;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.fileshare.ShareInfoRespBean;
import app.util.CallThrottle;
import com.obderix.jaldetra.viewModel.file.FileShareViewModel;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 分享文件信息界面
 */

public class FileShareInfoFragment extends BaseVMFragment<FileShareViewModel> {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.tv_valid_period)
    TextView tvValidPeriod;
    @BindView(R.id.tv_share_url)
    TextView tvShareUrl;
    @BindView(R.id.ll_reshare)
    LinearLayout llReshare;
    @BindView(R.id.ll_cancel_share)
    LinearLayout llCancelShare;
    @BindView(R.id.ll_copy_link)
    LinearLayout llCopyLink;
    @BindView(R.id.emptyView)
    QMUIEmptyView emptyView;


    /**
     * Holds the tip dialog for a pending renew or cancel. hideTip dismisses it and sets it to
     * null, so each showTip builds a fresh dialog with its own message.
     */
    private QMUITipDialog qmuiTipDialog;

    /**
     * Stays null until a share record arrives. The renew and cancel buttons ignore taps while it
     * is null.
     */
    private ShareInfoRespBean mShareInfoRespBean;//文件分享信息
    private FileInfoBean mFileInfoBean;    //文件详情

    /**
     * Set when creation succeeds, just before the share is fetched again. If that fetch also
     * answers null, no new share is created.
     */
    private boolean isCreateOk = false;

    /**
     * Used for a share that already exists. initData binds it directly, with no lookup.
     */
    public static FileShareInfoFragment getInstance(ShareInfoRespBean shareInfo) {
        FileShareInfoFragment fragment = new FileShareInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareInfo", shareInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used for a file. The share is looked up first and created only if the lookup answers null.
     */
    public static FileShareInfoFragment getInstance(FileInfoBean fileInfo) {
        FileShareInfoFragment fragment = new FileShareInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fileInfoBean", fileInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        Bundle arguments = getArguments();
        if (arguments == null)
            return;
        // Each key is read on its own. A missing key leaves its field null, and initData then
        // checks the share record before the file record.
        ShareInfoRespBean shareInfo = (ShareInfoRespBean) arguments.getSerializable("shareInfo");
        if (shareInfo != null) {
            this.mShareInfoRespBean = shareInfo;
        }
        FileInfoBean fileInfo = (FileInfoBean) arguments.getSerializable("fileInfoBean");
        if (fileInfo != null) {
            this.mFileInfoBean = fileInfo;
        }
    }

    @Override
    protected void initViewModelObserve() {
        //创建分享链接是否成功
        vm.uiChangeOb.createShareEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String createResult) {
                //创建分享失败
                if (createResult == null) {
                    // The retry button shows a loading state and asks to create the share again
                    // for the same fid.
                    emptyView.show(false, getString(R.string.fileshareinfo_tip_share_fail), null, getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            emptyView.show(true, getString(R.string.fileshareinfo_tip_sharing), null, null, null);
                            vm.creatFileShare(mFileInfoBean.getFid());
                        }
                    });
                }//创建分享成功
                else {
                    // Without a file record there is nothing to fetch again, so it returns before
                    // hiding the empty view.
                    if (mFileInfoBean == null)
                        return;
                    emptyView.hide();
                    tvShareUrl.setText(createResult);
                    // This must be set before getShareInfo. Otherwise a null answer to the
                    // re-fetch would start another creation.
                    isCreateOk = true;
                    getShareInfo();
                }
            }
        });
        //刷新结果
        vm.uiChangeOb.refreshDateEvent.observe(this, new Observer<ShareInfoRespBean>() {
            @Override
            public void onChanged(ShareInfoRespBean entity) {
                hideTip();
                // The action string is how FileShareListFragment tells a renewal from a deletion.
                // The updated record travels under "shareInfo" so the list can replace the row
                // with the same id.
                Intent intent = new Intent("refresh");
                intent.putExtra("shareInfo", entity);
                setFragmentResult(RESULT_OK, intent);
                //更新分享信息
                tvValidPeriod.setText(entity.getExpiration());
                tvShareUrl.setText(entity.getUrl());
            }
        });
        //删除分享结果
        vm.uiChangeOb.dataDeleteEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String id) {
                hideTip();
                // A deletion sends back only the id. The screen then closes so the list can drop
                // that row.
                Intent intent = new Intent("delete");
                intent.putExtra("id", id);
                setFragmentResult(RESULT_OK, intent);
                popBackStack();
            }
        });
        //分享信息处理
        vm.uiChangeOb.shareInfoEvent.observe(this, new Observer<ShareInfoRespBean>() {
            @Override
            public void onChanged(ShareInfoRespBean entity) {
                if (entity != null) {
                    emptyView.hide();
                    // Storing the record enables the renew and cancel buttons, which need its id.
                    mShareInfoRespBean = entity;
                    bindView(entity);
                } else {
                    //未分享文件,创建分享
                    if (isCreateOk == false) {
                        emptyView.show();
                        vm.creatFileShare(mFileInfoBean.getFid());
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        //导航栏
        topbar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        topbar.setTitleGravity(Gravity.CENTER);
        topbar.setTitle(R.string.fileshare_title);
    }

    /*填充数据*/
    private void bindView(ShareInfoRespBean entity) {
        tvValidPeriod.setText(entity.getExpiration());
        tvShareUrl.setText(entity.getUrl());
    }

    @Override
    protected void initData() {
        // When both records were passed, the share record wins and no lookup is made.
        if (mShareInfoRespBean != null) {
            emptyView.hide();
            bindView(mShareInfoRespBean);
        } else if (mFileInfoBean != null) {
            getShareInfo();
        }
    }


    //获取分享文件信息
    private void getShareInfo() {
        // The lookup key is fid, then "/", then the file name, with ".zip" added for folders. For
        // example, fid "/docs" with folder "pics" gives "/docs/pics.zip", and file "a.txt" gives
        // "/docs/a.txt".
        String fid = mFileInfoBean.getFid();//父文件路径
        boolean isDir = mFileInfoBean.isDir();//是否文件夹
        String fileId;//文件路径

        String fileName = mFileInfoBean.getName();//文件名
        String filePath;//下载文件夹路径或下载文件路径
        if (isDir) {
            filePath = mFileInfoBean.getName() + ".zip";
        } else {
            filePath = fileName;
        }

        fileId = fid + "/" + filePath;
        vm.getShareInfo(fileId);
    }


    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_file_share_info, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick({R.id.ll_reshare, R.id.ll_cancel_share, R.id.ll_copy_link})
    public void onViewClicked(View view) {
        // A tap that CallThrottle reports as a recent call for the same view id is dropped. This
        // stops a double tap from sending two requests.
        if (CallThrottle.isRecentCall(view.getId()))
            return;
        switch (view.getId()) {
            case R.id.ll_cancel_share:
                if (mShareInfoRespBean == null)
                    return;
                vm.deleteSharedFile(mShareInfoRespBean.getId());
                showTip(getString(R.string.fileshareinfo_cancel_share));
                break;
            case R.id.ll_copy_link:
                // Copies whatever the link view shows, whether it came from creation or from a
                // fetched record. The toast is shown even when there is no context to copy with.
                copyToClipboard(tvShareUrl.getText().toString());
                ToastUtils.showShortSafe(getString(R.string.fileshareinfo_tip_link_copyed));
                break;
            case R.id.ll_reshare:
                if (mShareInfoRespBean == null)
                    return;
                vm.refreshShareFile(mShareInfoRespBean.getId());
                showTip(getString(R.string.fileshareinfo_tip_reshare));
                break;
        }
    }

    //显示提示框
    @Override
    protected void showTip(String msg) {
        // Closing any earlier dialog first leaves the field null, so the check below always builds
        // a new dialog.
        hideTip();
        if (qmuiTipDialog == null) {
            qmuiTipDialog = new QMUITipDialog.Builder(getContext())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                    .setTipWord(msg)
                    .create(true);
            qmuiTipDialog.show();
        }
    }

    //隐藏提示框
    @Override
    protected void hideTip() {
        if (qmuiTipDialog != null && qmuiTipDialog.isShowing()) {
            qmuiTipDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the next showTip never reuses an old
        // one.
        qmuiTipDialog = null;
    }

    private void copyToClipboard(String content) {
        // A fragment that is no longer attached has no context, so the copy is skipped.
        if (getContext() == null)
            return;
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", content);
        cm.setPrimaryClip(clipData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        vm.stopTimer();
    }
}
