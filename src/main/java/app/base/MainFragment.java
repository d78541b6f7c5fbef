/*
 * Hosts four child fragments in a ViewPager and keeps the bottom section buttons, the status bar
 * color and a footer warning row in step with the selected page. initData builds the children,
 * each given a CountProvider that reads currentTab, and initPager picks the start page from
 * ConfigManager flags and login state. Tab changes flow from section clicks or RxBus CounterHolder
 * events into the pager, whose PageChangeListener calls selectTab and then posts a TabIndexEvent.
 * The footer row is recomputed by refreshUserState when the view is created, on EmptyBean events
 * and on disk-full DiskStatus events.
 */
package app.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.account.AppSettings;
import app.album.HiPhotoAlbumFragment;
import app.album.PhotoAllFragment;
import app.binding.TabPagerBinding;
import me.goldze.mvvmhabit.bus.RxBus;
import app.cloud.model.DeviceInfo;
import com.qmuiteam.qmui.arch.QMUINavFragment;
import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import app.db.TransferDao;
import jaldetra.api.DeviceRepository;
import io.reactivex.functions.Consumer;
import com.trello.rxlifecycle3.android.FragmentEvent;
import app.model.BlankBean;
import app.model.CounterHolder;
import app.model.DiskStatus;
import app.model.EmptyBean;
import app.model.TabIndexEvent;
import io.reactivex.Observable;
import app.selectimage.CountProvider;
import app.settings.MineFragment;
import app.share.ConfigManager;
import app.statusbar.StatusBarUtil;
import me.goldze.mvvmhabit.http.NetworkUtil;
import app.ui.list.FragmentListPagerAdapter;
import app.filetask.AccountManager;
import app.util.FragmentUtils;
import app.util.CallThrottle;
import app.storage.Logger;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.viewModel.MainViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainFragment extends BaseFragment2 {

    public FragmentListPagerAdapter pagerAdapter;
    public TabPagerBinding binding;
    /**
     * Child fragments in page order; indexes 0 to 3 are the tab indexes used by selectTab, the
     * section buttons and the CounterHolder range check.
     */
    public List<Fragment> fragments;
    /**
     * Static, so it is shared by all instances: set true in onResume and false in onPause.
     */
    public static boolean isForeground;
    /**
     * Selected page, 0 to 3; scheduleTabEvent reads it when its timer fires, so the posted event
     * carries the value at fire time, not at scheduling time.
     */
    public int currentTab = 0;

    /**
     * Live view of currentTab handed to every child; getCount reads the field on each call, so
     * children see later tab changes without being notified.
     */
    public CountProvider tabIndexSource = new CountProvider() {
        @Override
        public int getCount() {
            return currentTab;
        }
    };


    /**
     * GONE rather than INVISIBLE, so the frame takes no layout space while hidden.
     */
    public void setProgressVisible(boolean visible) {
        if (visible) {
            binding.frameLayout.setVisibility(View.VISIBLE);

        } else {
            binding.frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a BlankBean only while AppSettings reports the storage permission as unchecked;
     * selectTab calls this on each selection of page 1, so repeated selections post again until
     * the flag is set.
     */
    public final void requestStorageCheck() {
        if (!AppSettings.isStoragePermissionChecked())
            RxBus.getDefault().post(new BlankBean());
    }


    /**
     * Must run after onCreateView because initPager uses binding; the order of the adds fixes each
     * child's page index.
     */
    public final void initData() {
        Logger.log("MainFragment", "----initData----");
        fragments = new ArrayList<>();
        HomeFragment home = new HomeFragment();
        home.setUserGuide(tabIndexSource);
        fragments.add(home);
        PhotoAllFragment cloud = new PhotoAllFragment();
        cloud.setUserGuide(tabIndexSource);
        fragments.add(cloud);
        HiPhotoAlbumFragment album = new HiPhotoAlbumFragment();
        album.setStateSource(tabIndexSource);
        fragments.add(album);
        MineFragment mine = new MineFragment();
        mine.setDeviceState(this.tabIndexSource);
        fragments.add(mine);

        initPager();
        // Posts a TabIndexEvent for the start page after 1000 ms, against 10 ms for later page
        // changes.
        scheduleTabEvent(1000L);
    }


    public final void bindListeners() {
        // Section views map to pages out of name order: section2 to 0, section3 to 1, section1 to
        // 2, section4 to 3; selectTab and clearTabSelection use the same mapping.
        binding.section2.setOnClickListener(new TabClickListener(0));
        binding.section3.setOnClickListener(new TabClickListener(1));
        binding.section1.setOnClickListener(new TabClickListener(2));
        binding.section4.setOnClickListener(new TabClickListener(3));

        // Each subscription is disposed at the fragment's DESTROY event, so bus events after that
        // never reach the binding.
        RxBus.getDefault().toObservable(CounterHolder.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<CounterHolder>() {
                    @Override
                    public void accept(CounterHolder t) throws Exception {

                        Logger.log("MainFragment", "----SwitchMainItemEvent----");

                        if (null != t) {
                            int index = t.count;
                            Logger.log("MainFragment", "----SwitchMainItemEvent----" + index);
                            // Indexes outside 0 to 3 are dropped, so a count of 4 does nothing; a
                            // jump to a different page still reaches onPageSelected, which updates
                            // the highlight.
                            if (0 <= index && 3 >= index) {
                                binding.pager.setCurrentItem(index, false);
                            }
                        }
                    }
                }, throwable -> ignoreSwitchEvent(throwable));

        RxBus.getDefault().toObservable(EmptyBean.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<EmptyBean>() {
                    @Override
                    public void accept(EmptyBean t) throws Exception {
                        if (null != t) {
                            // Refreshes the footer now and again 1.5 s later through
                            // scheduleRefreshUserState.
                            refreshUserState();
                            scheduleRefreshUserState();
                        }
                    }
                }, throwable -> ignoreEventError(throwable));


        RxBus.getDefault().toObservable(DiskStatus.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<DiskStatus>() {
                    @Override
                    public void accept(DiskStatus t) throws Exception {

                        // Only a disk-full status refreshes the footer; other statuses and null
                        // are ignored.
                        if (null != t && t.isDiskFull()) {
                            refreshUserState();
                        }
                    }
                }, throwable -> ignoreLoginEventError(throwable));

    }


    /**
     * Start page: 0 when the picker or from-cloud flag is set, else 2 for single mode or
     * from-album, else 3 when the login state is invalid and 0 when it is valid. Example: no
     * picker, no single mode and an invalid login give page 3.
     */
    public final void initPager() {
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        binding.pager.setAdapter(pagerAdapter);

        int currentPos = 0;
        if (ConfigManager.getInstance().isShowPicker() || ConfigManager.getInstance().isFromCloud()) {
            currentPos = 0;
        } else if (ConfigManager.getInstance().isSingleMode() || ConfigManager.getInstance().isFromAlbum()) {
            currentPos = 2;

        } else {
            if (!AccountManager.getInstance().isLoginStateValid()) {
                currentPos = 3;
            }
        }

        currentTab = currentPos;
        // Called directly because the page listener is only added below, so this first
        // setCurrentItem is never reported through onPageSelected.
        selectTab(currentPos);
        binding.pager.setCurrentItem(currentPos);
        // A limit of 3 keeps the other three pages alive, so none of the four children is torn
        // down when paging.
        binding.pager.setOffscreenPageLimit(3);
        binding.pager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public View onCreateView() {
        binding = TabPagerBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    /**
     * Clears all four sections first so at most one stays selected; currentTab is set before
     * updateStatusBarColor, which reads it. A position outside 0 to 3 leaves every section
     * cleared.
     */
    public final void selectTab(int position) {
        clearTabSelection();
        currentTab = position;
        updateStatusBarColor();
        switch (position) {
            case 0:
                binding.section2.setSelected(true);
                break;
            case 1:
                binding.section3.setSelected(true);
                requestStorageCheck();
                break;
            case 2:
                binding.section1.setSelected(true);
                break;
            case 3:
                binding.section4.setSelected(true);
                break;
        }
    }


    /**
     * If the timer fails, onRefreshError still refreshes the footer, so one refresh happens either
     * way; nothing runs after the fragment is destroyed.
     */
    public final void scheduleRefreshUserState() {
        Observable.timer(1500, TimeUnit.MILLISECONDS) // 设定延迟时间
                .compose(RxUtils.schedulersTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long it) throws Exception {
                        refreshUserState();
                    }
                }, throwable -> onRefreshError(throwable));
    }

    public class TabClickListener implements View.OnClickListener {
        public int tabIndex = 0;

        public TabClickListener(int constant) {
            tabIndex = constant;
        }

        @Override
        public void onClick(View view) {
            // Repeated clicks on the same view inside CallThrottle's window are dropped.
            if (CallThrottle.isRecentCall(view.getId())) {
                return;
            }
            // Only moves the pager; highlighting and the TabIndexEvent follow through
            // PageChangeListener.onPageSelected.
            binding.pager.setCurrentItem(tabIndex, false);
        }
    }


    /**
     * The footer is hidden only when the network is up and the current device is not hidden;
     * otherwise it shows, with the no-network text winning. Example: network up and a hidden
     * device give only_device_backup2.
     */
    public final void refreshUserState() {
        if (getActivity() == null)
            return;

        boolean isNetWorkAviliable = NetworkUtil.isNetworkAvailable(getActivity());

        String deviceCode = DeviceRepository.getInstance().getCurrentDeviceId();
        boolean isAllowBackupDevice = false;
        // With no current device id, or no stored DeviceInfo for that id and user,
        // isAllowBackupDevice stays false.
        if (!TextUtils.isEmpty(deviceCode)) {
            DeviceInfo device = TransferDao.getDeviceInfo(deviceCode, AppSettings.getUserId());
            if (device != null) {
                isAllowBackupDevice = device.isHidden();
            }
        }

        if (isNetWorkAviliable && !isAllowBackupDevice) {
            binding.footerRow.setVisibility(View.GONE);
        } else {
            binding.footerRow.setVisibility(View.VISIBLE);
            if (!isNetWorkAviliable) {
                binding.titleText.setText(R.string.only_device_backup);
            } else {
                binding.titleText.setText(R.string.only_device_backup2);
            }
        }
    }


    /**
     * Returns true once it has consumed the step: it first pops one entry from a QMUINavFragment
     * parent's child back stack, else defers to FragmentUtils.handlePagerBack; false leaves the
     * step to the caller.
     */
    @Override
    public boolean isEnabled() {


        Fragment cur_fragment_of_vp = this.getParentFragment();
        if (cur_fragment_of_vp != null) {
            FragmentManager child_frg_manager = cur_fragment_of_vp.getChildFragmentManager();

            // More than one entry is required, so the bottom entry of the parent's stack is never
            // popped here.
            if (cur_fragment_of_vp instanceof QMUINavFragment && child_frg_manager != null && child_frg_manager.getBackStackEntryCount() > 1) {

                LogUtils.d("popBackStack  ");
                cur_fragment_of_vp.getChildFragmentManager().popBackStack();
                return true;
            }
        }

        if (FragmentUtils.handlePagerBack(binding.pager)) {
            return true;
        }
        return false;
    }


    public final void resetStatusBar() {
        if (getActivity() != null)
            StatusBarUtil.applyDefault(getActivity());
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            scheduleTabEvent(10L);
        }
    }


    public final void clearTabSelection() {
        binding.section2.setSelected(false);
        binding.section3.setSelected(false);
        binding.section4.setSelected(false);
        binding.section1.setSelected(false);
    }


    /**
     * uptime is the delay in milliseconds; the event is dropped if the fragment is destroyed
     * before the timer fires.
     */
    public final void scheduleTabEvent(long uptime) {
        Observable.timer(uptime, TimeUnit.MILLISECONDS)
                .compose(RxUtils.schedulersTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long it) throws Exception {
                        RxBus.getDefault().post(new TabIndexEvent(currentTab));

                    }
                }, throwable -> ignoreTimerError(throwable));
    }


    /**
     * No-op error handlers; unlike onRefreshError they take no recovery step.
     */
    public static void ignoreSwitchEvent(Object a) throws Exception {
    }

    public static void ignoreEventError(Throwable a) throws Exception {
    }

    public static void ignoreTimerError(Throwable a) throws Exception {
    }

    public static void ignoreLoginEventError(Throwable a) throws Exception {
    }

    private void onRefreshError(Throwable a) throws Exception {
        refreshUserState();
    }

    public final void updateStatusBarColor() {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        // Pages 0, 2 and 3 get the main background color; only page 1 falls back to the default
        // status bar style.
        if (currentTab == 0 || currentTab == 3 || currentTab == 2) {
            activity.getWindow().setStatusBarColor(getResources().getColor(R.color.default_main_bg, null));
        } else {
            StatusBarUtil.applyDefault(getActivity());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops FileTransEvent from the bus when this fragment is destroyed.
        RxBus.getDefault().removeStickyEvent(MainViewModel.FileTransEvent.class);

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("MainFragment", "----onPause----");
        // Restores the default status bar on leaving, since onResume may have tinted it for the
        // current page.
        resetStatusBar();
        isForeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("MainFragment", "----onResume----");
        // Times updateStatusBarColor alone and logs the elapsed milliseconds.
        long timeStamp = System.currentTimeMillis();
        updateStatusBarColor();
        Logger.log("MainFragment", "----onResume-setbar time---" + (System.currentTimeMillis() - timeStamp));
        isForeground = true;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // Order matters: the pager and its children must exist before listeners or bus events move
        // it, and refreshUserState sets the footer for the first frame.
        initData();
        bindListeners();
        refreshUserState();
    }

}
