/*
 * Hosts one transfer list fragment inside the frameLayout_list_top container and links it to the
 * parent fragment. onViewCreated reads the user and device ids and calls initChildManager, which
 * stores the child FragmentManager and shows tab 0 through switchTab. switchTab detaches the
 * current list, then adds it on first use or reattaches the kept instance, hands it to a parent
 * that implements ActionEvent, and commits. The list itself comes from createListFragment, which
 * subclasses override.
 */
package com.obderix.jaldetra.fragment.file.filetransfer;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderix.jaldetra.R;

import app.account.AppSettings;
import app.transfer.ActionEvent;
import app.transfer.FileTransferEntry;
import app.transfer.TransferListFragment;
import jaldetra.api.DeviceRepository;

/**
 * Transfer tab host Fragment.
 * Manages TransferListFragment.
 */
public class BaseFileTransferFragment extends BaseFragment2 {

    @BindView(R.id.frameLayout_list_top)
    public FrameLayout frameLayoutListTop;

    /**
     * switchTab only handles tab 0, so this stays 0.
     */
    public int currentTab = 0;

    public FragmentManager childManager;

    /**
     * cloudId holds AppSettings.getUserId() and userId the current device id; both are set in
     * onViewCreated.
     */
    public String cloudId;
    public String userId;

    public TransferListFragment mFragUploading;


    /**
     * Detaching keeps the fragment instance and its state in the manager, so a later attach reuses
     * it instead of creating a new one.
     */
    public final void detachListFragment(final FragmentTransaction ts) {
        if (mFragUploading != null) {
            ts.detach(mFragUploading);
        }
    }

    public void initChildManager() {
        childManager = getChildFragmentManager();
        switchTab(0);
    }

    public final void initViews() {

    }

    /**
     * Passes the transfer entry on to the parent fragment when it handles
     * {@link ActionEvent}. Sub classes may override this.
     *
     * @param listFragment - List fragment to call back.
     */
    public void notifyParentTransfer(FileTransferEntry parent, Fragment listFragment) {
        Fragment p = this.getParentFragment();
        if (p != null && p instanceof ActionEvent) {
            ((ActionEvent) p).setMoreListener(parent);
        }
    }

    public final void switchTab(final int tab) {

        // childManager must already be set, which initChildManager does. Detaching and then
        // attaching the same fragment within one transaction leaves it attached.
        final FragmentTransaction ts = childManager.beginTransaction();
        detachListFragment(ts);


        switch (tab) {
            case 0:
                currentTab = 0;
                if (mFragUploading == null) {
                    mFragUploading = createListFragment();
                    ts.add(R.id.frameLayout_list_top, mFragUploading);
                } else {
                    ts.attach(mFragUploading);
                }
                notifyParentTransfer(mFragUploading, mFragUploading);

                break;

        }
        // commit only schedules the transaction; the fragment manager runs it later on the main
        // thread.
        ts.commit();
    }


    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.base_fragment_transfer, null);
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // The ids are read before initChildManager, so they are already set when
        // createListFragment runs.
        cloudId = AppSettings.getUserId();
        userId = DeviceRepository.getInstance().getCurrentDeviceId();
        initViews();
        initChildManager();
    }

    /**
     * Returns null here; a subclass overrides it to supply the list shown in the container.
     */
    public TransferListFragment createListFragment() {
        return null;
    }

    /**
     * Called by the host when it shows this fragment again: hiding and showing keeps the list's
     * view, so its data is reloaded here.
     */
    public void onReShow() {
        if (mFragUploading != null) {
            mFragUploading.onRefreshData();
        }
    }
}
