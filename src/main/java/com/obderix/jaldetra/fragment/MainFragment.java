/*
 * Builds the main screen: a pager of four child pages (FileNavFragment, PhotoPageLoadFragment,
 * ToolsFragment, SettingsFragment) under a bottom bar whose tabs switch pages, plus an add button
 * that opens the activity's dialog instead. onCreateView inflates and binds the views, then
 * onViewCreated builds the page list and adapter and attaches the click listeners. A tab click
 * only moves the pager, and the page-change listener then marks the matching tab selected, so the
 * highlight always follows the pager position. Back presses first pop the parent navigation stack
 * and otherwise go to the pager.
 */
package com.obderix.jaldetra.fragment;

import app.base.BaseFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import app.ui.list.FragmentListPagerAdapter;
import com.obderix.jaldetra.fragment.file.FileNavFragment;
import com.obderix.jaldetra.fragment.photo.PhotoPageLoadFragment;
import com.obderix.jaldetra.fragment.settings.SettingsFragment;
import com.obderix.jaldetra.fragment.tools.ToolsFragment;
import app.util.CallThrottle;
import app.util.FragmentUtils;
import com.obderix.jaldetra.view.MyViewPager;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.qmuiteam.qmui.arch.QMUINavFragment;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.KLog;

public class MainFragment extends BaseFragment {
    @BindView(R.id.index_bottom_bar_file_image)
    ImageView indexBottomBarFileImage;
    @BindView(R.id.index_bottom_bar_file)
    LinearLayout indexBottomBarFile;
    @BindView(R.id.index_bottom_bar_photo_image)
    ImageView indexBottomBarPhotoImage;
    @BindView(R.id.index_bottom_bar_photo)
    LinearLayout indexBottomBarPhoto;
    @BindView(R.id.index_bottom_bar_add_image)
    ImageView indexBottomBarAddImage;
    @BindView(R.id.index_bottom_bar_add)
    LinearLayout indexBottomBarAdd;
    @BindView(R.id.index_bottom_bar_settings_image)
    ImageView indexBottomBarSettingsImage;
    @BindView(R.id.index_bottom_bar_settings)
    LinearLayout indexBottomBarSettings;
    @BindView(R.id.index_vp_fragment_list_top)
    MyViewPager indexVpFragmentListTop;
    @BindView(R.id.index_fl_bottom_bar)
    FrameLayout indexFlBottomBar;
    @BindView(R.id.index_bottom_bar_tools_image)
    ImageView indexBottomBarToolsImage;
    @BindView(R.id.index_bottom_bar_tools)
    LinearLayout indexBottomBarTools;

    /**
     * Child pages in pager order, created once in initData and handed to the adapter.
     */
    private List<Fragment> mFragments;
    private FragmentListPagerAdapter mFragmentIndexAdapter;;
    /**
     * Kept so onDestroy can clear the bound view fields.
     */
    protected Unbinder unbinder;

    @Override
    protected View onCreateView() {
        View root= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hifi_main, null);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // initData needs the bound pager, so it runs after binding; the listeners only act on
        // later clicks.
        initData();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the sticky FileTransEvent from the shared bus when this screen is destroyed, so it
        // is not kept for later subscribers.
        RxBus.getDefault().removeStickyEvent(MainViewModel.FileTransEvent.class);
        // unbind nulls every bound view field, so nothing may touch them after this point.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void initEvent() {
        // Indices 0 to 3 are pager positions; 4 is the add button, handled separately in onClick.
        indexBottomBarFile.setOnClickListener(new TabOnClickListener(0));
        indexBottomBarPhoto.setOnClickListener(new TabOnClickListener(1));
        indexBottomBarTools.setOnClickListener(new MainFragment.TabOnClickListener(2));
        indexBottomBarSettings.setOnClickListener(new TabOnClickListener(3));
        indexBottomBarAdd.setOnClickListener(new TabOnClickListener(4));
    }

    private void initIndexFragmentAdapter() {
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        mFragmentIndexAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), mFragments);
        indexVpFragmentListTop.setAdapter(mFragmentIndexAdapter);
        // Set by hand because the pager already starts at 0 and the listener is attached only
        // below, so onPageSelected does not fire for the first page.
        indexBottomBarFile.setSelected(true);
        indexVpFragmentListTop.setCurrentItem(0);
        // With four pages, a limit of 3 keeps all three pages that are not shown alive, so
        // switching tabs never recreates a page.
        indexVpFragmentListTop.setOffscreenPageLimit(3);
        indexVpFragmentListTop.addOnPageChangeListener(new MainFragment.TabOnPageChangeListener());
    }

    private void initData() {
        mFragments = new ArrayList<>();
        // List order is the tab index: 0 file, 1 photo, 2 tools, 3 settings.
        mFragments.add(new FileNavFragment());
        mFragments.add(new PhotoPageLoadFragment());
        mFragments.add(new ToolsFragment());
        mFragments.add(new SettingsFragment());
        initIndexFragmentAdapter();
    }

    /**
     * Keeps the bottom bar highlight in step with the pager, whether the page changed by swipe or
     * by tab click.
     */
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Clears all four tabs first so only one stays selected; a position outside 0 to 3
            // leaves none selected.
            resetTextView();
            switch (position) {
                case 0:
                    indexBottomBarFile.setSelected(true);
                    break;
                case 1:
                    indexBottomBarPhoto.setSelected(true);
                    break;
                case 2:
                    indexBottomBarTools.setSelected(true);
                    break;
                case 3:
                    indexBottomBarSettings.setSelected(true);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //state 三个状态：
            //0：什么都没做。缺省
            //1：开始滑动。按住移动
            //2：滑动结束。放开手指
        }
    }

    /**
     * One instance per bottom bar item, carrying the index fixed in initEvent.
     */
    public class TabOnClickListener implements View.OnClickListener {
        private int index=0;
        public TabOnClickListener(int tabIndex) {
            index = tabIndex;
        }

        @Override
        public void onClick(View v) {
            // Repeated taps that CallThrottle reports as recent for this view's id are dropped.
            if (CallThrottle.isRecentCall(v.getId())) {
                return;
            }
            // The add button opens the activity's dialog and never moves the pager; the cast
            // requires the host activity to be MainActivity.
            if(index == 4){
                if (getActivity() == null) return;
                ((MainActivity)getActivity()).showAddBottomDialog();
                return;
            }
            // false jumps without the scroll animation; the highlight is updated by
            // onPageSelected, not here.
            indexVpFragmentListTop.setCurrentItem(index, false);
        }
    }

    /**
     * The add button is not part of the selection set.
     */
    private void resetTextView() {
        indexBottomBarFile.setSelected(false);
        indexBottomBarPhoto.setSelected(false);
        indexBottomBarSettings.setSelected(false);
        indexBottomBarTools.setSelected(false);
    }

    /**
     * Returns true when the back press was consumed.
     */
    @Override
    public boolean isEnabled() {
        Fragment parent = getParentFragment();
        if (parent != null) {
            // Example: a parent QMUINavFragment with two entries in its child back stack pops to
            // one and consumes the press; with one entry the press falls through to the pager.
            FragmentManager fm = parent.getChildFragmentManager();
            // 父级导航栈中有多于一个fragment时先出栈，否则交给ViewPager当前页处理
            if (parent instanceof QMUINavFragment && fm != null && fm.getBackStackEntryCount() > 1) {
                KLog.i("popBackStack  ");
                parent.getChildFragmentManager().popBackStack();
                return true;
            }
        }
        // Otherwise FragmentUtils.handlePagerBack decides from the pager's current page.
        return FragmentUtils.handlePagerBack(indexVpFragmentListTop);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar frees its space for the pages.
     */
    public void bottomBarLayoutShow(boolean isShow){
        if(isShow){
            indexFlBottomBar.setVisibility(View.VISIBLE);
        }
        else {
            indexFlBottomBar.setVisibility(View.GONE);
        }
    }

}
