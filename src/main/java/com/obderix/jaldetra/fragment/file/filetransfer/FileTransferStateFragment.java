/*
 * Hosts the upload and download transfer screens as two child fragments in one container, switched
 * by the top buttons. selectTab records the visible one. Tabs are created lazily, tagged
 * "tab0"/"tab1", and afterwards only hidden and shown. The top bar's more button forwards to
 * whichever IMoreFunction was last registered through setCurrentFragment. A banner reflects
 * YunClientTaskV2's connection state and is refreshed on connect and disconnect events.
 */
package com.obderix.jaldetra.fragment.file.filetransfer;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.event.YunServerConnectEvent;
import app.base.BaseFragment;
import app.util.CallThrottle;
import com.obderix.jaldetra.utils.PermissionUtils;
import com.obderix.shangyun.task.YunClientTaskV2;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.RxUtils;

public class FileTransferStateFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.btn_upload)
    QMUIRoundButton btnUpload;
    @BindView(R.id.btn_download)
    QMUIRoundButton btnDownload;
    @BindView(R.id.frameLayout_list_top)
    FrameLayout frameLayoutListTop;

    @BindView(R.id.transfer_network_error_ll)
    LinearLayout transferNetworkErrorLl; //网络异常提示


    private FragmentManager fragmentManager;
    private UploadFileFragment uploadFileFragment;
    private DownloadFileFragment downloadFileFragment;
    /**
     * Selected tab: 0 is upload and 1 is download. The no-argument constructor leaves it at 0.
     */
    private int selectTab = 0;

    private QMUIAlphaImageButton moreButton;   //右上角更多功能

    public FileTransferStateFragment() {
    }

    public FileTransferStateFragment(int selectedTab) {
        selectTab = selectedTab;
    }

    @Override
    protected View onCreateView() {
        // Inflated without a parent. ButterKnife.bind fills the @BindView fields, which initView
        // and refreshNetworkErrorLayout need.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_file_transfer2, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Storage permission is checked only after the views, tabs and subscriptions are set up.
        initView();
        initData();
        initObservable();

        PermissionUtils.checkStoragePermission(getActivity());
    }

    private void initView(){
        topbar.addLeftBackImageButton()
                .setOnClickListener(view -> popBackStack());
        topbar.setTitle(R.string.title_file_transfer);
        topbar.setTitleGravity(Gravity.CENTER);
        moreButton = topbar.addRightImageButton(R.drawable.icon_more_function, R.id.topbar_right_image_button);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If setCurrentFragment has not been called yet, the tap does nothing.
                if(currentFragment != null){
                    currentFragment.doMoreFunction();
                }
            }
        });

        refreshNetworkErrorLayout();
    }

    public void showRightMoreButton(boolean show){
        try {
            // moreButton stays null until initView runs, so calls made earlier are ignored.
            if(moreButton != null){
                moreButton.setVisibility(show?View.VISIBLE:View.GONE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void initData() {
        fragmentManager = getChildFragmentManager();
        // Looks up tabs the child manager may already hold under these tags, so they are reused
        // instead of a second copy being added. Either stays null if absent.
        uploadFileFragment = (UploadFileFragment) fragmentManager.findFragmentByTag("tab0");
        downloadFileFragment = (DownloadFileFragment) fragmentManager.findFragmentByTag("tab1");
        showSelectTab(selectTab);
    }

    @OnClick({R.id.btn_download, R.id.btn_upload})
    public void onViewClicked(View view) {
        // Returns early when CallThrottle reports a recent call for the same view id. Tapping the
        // tab already selected also does nothing.
        if (CallThrottle.isRecentCall(view.getId())) return;        //判断是否多次点击

        switch (view.getId()) {
            case R.id.btn_download:
                if(selectTab != 1){
                    showSelectTab(1);
                }
                break;
            case R.id.btn_upload:
                if(selectTab != 0){
                    showSelectTab(0);
                }
                break;
        }
    }

    private void showSelectTab(int tabPosition) {
        if (tabPosition == 0) {
            btnUpload.setSelected(true);
            btnDownload.setSelected(false);
        } else {
            btnUpload.setSelected(false);
            btnDownload.setSelected(true);
        }
        // The field is updated before the transaction, so a repeated tap on this tab is ignored by
        // onViewClicked.
        selectTab = tabPosition;
        setSelectTab(tabPosition);
    }

    private void setSelectTab(int selectTab) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        long startTime = System.currentTimeMillis();

        switch (selectTab) {
            case 0:
                if(downloadFileFragment != null){
                    transaction.hide(downloadFileFragment);
                }

                // First visit: creates the fragment and adds it under its tag. Later visits show
                // the existing instance and call onReShow so it can refresh.
                if(uploadFileFragment == null){
                    uploadFileFragment = new UploadFileFragment();
                    transaction.add(R.id.frameLayout_list_top, uploadFileFragment, "tab0");
                } else {
                    transaction.show(uploadFileFragment);
                    uploadFileFragment.onReShow();
                }
                break;
            case 1:
                if(uploadFileFragment != null){
                    transaction.hide(uploadFileFragment);
                }

                if(downloadFileFragment == null){
                    downloadFileFragment = new DownloadFileFragment();
                    transaction.add(R.id.frameLayout_list_top, downloadFileFragment, "tab1");
                } else {
                    transaction.show(downloadFileFragment);
                    downloadFileFragment.onReShow();
                }
                break;
        }
        // commit() is asynchronous, so the logged elapsed milliseconds cover only building and
        // scheduling the transaction.
        transaction.commit();
        Log.i("trransfersetSelectTab", "----"+(System.currentTimeMillis()-startTime));
    }

    private void hideFragments(FragmentTransaction transaction){
        if (uploadFileFragment != null) {
            transaction.hide(uploadFileFragment);
        }

        if(downloadFileFragment != null){
            transaction.hide(downloadFileFragment);
        }
    }


    /**
     * The IMoreFunction that receives more-button taps, or null until setCurrentFragment is
     * called.
     */
    private IMoreFunction currentFragment;

    public void setCurrentFragment(IMoreFunction fragment) {
        currentFragment = fragment;
    }

    private void initObservable(){
        RxBus.getDefault()
                .toObservable(YunServerConnectEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<YunServerConnectEvent>() {
                    @Override
                    public void accept(YunServerConnectEvent event) throws Exception {
                        String eventName = event.getEvent();
                        KLog.i("TransferManager yunServerConnectEvent event = "+eventName);
                        // Other connection events leave the banner unchanged.
                        if("event_connect".equals(eventName) || "event_disconnect".equals(eventName)){
                            refreshNetworkErrorLayout();
                        }
                    }
                });

    }

    /**
     * Shows the network error banner whenever YunClientTaskV2 reports no connection, and hides it
     * otherwise.
     */
    private void refreshNetworkErrorLayout(){
        if(YunClientTaskV2.getInstance().isYunConnected()){
            transferNetworkErrorLl.setVisibility(View.GONE);
        } else {
            transferNetworkErrorLl.setVisibility(View.VISIBLE);
        }
    }


}
