/*
 * Hosts a two-page pager, a tools page at position 0 and a settings page at position 1, behind a
 * five-button bottom bar. onViewCreated builds the page list and adapter, then attaches one click
 * listener per button. The bar and pager stay in step: a click moves the pager, and a page change
 * re-selects the matching button. The file, photo and add buttons have no page; they return to the
 * tools page and post a "shake" ErrorToolsEvent on RxBus for that page to react to. Back handling
 * first pops the parent navigation stack, then defers to the pager.
 */
package com.obderix.jaldetra.fragment.error;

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
import app.ui.list.FragmentListPagerAdapter;
import com.obderix.jaldetra.event.ErrorToolsEvent;
import app.base.BaseFragment;
import com.obderix.jaldetra.fragment.settings.SettingsFragment;
import app.util.CallThrottle;
import app.util.FragmentUtils;
import com.obderix.jaldetra.view.MyViewPager;
import com.qmuiteam.qmui.arch.QMUINavFragment;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.KLog;

public class ErrorMainFragment extends BaseFragment {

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
    @BindView(R.id.index_fl_bottom_bar)
    FrameLayout indexFlBottomBar;
    @BindView(R.id.index_vp_fragment_list_top)
    MyViewPager indexVpFragmentListTop;
    @BindView(R.id.index_bottom_bar_tools)
    LinearLayout indexBottomBarTools;
    @BindView(R.id.index_bottom_bar_tools_image)
    ImageView indexBottomBarToolsImage;

    /**
     * Built once from mFragments in initIndexFragmentAdapter, so the list must be filled before
     * that call.
     */
    private FragmentListPagerAdapter mFragmentIndexAdapter;
    private List<Fragment> mFragments;
    protected Unbinder unbinder;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_error, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        initData();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null only if onCreateView never ran; after unbind every bound view field is
        // null and must not be touched.
        if(unbinder!=null){
            unbinder.unbind();
        }
    }

    private void initEvent() {
        // Indexes 0 and 1 are pager positions; 2 to 4 have no page and are handled separately in
        // onClick.
        indexBottomBarTools.setOnClickListener(new TabOnClickListener(0));
        indexBottomBarSettings.setOnClickListener(new TabOnClickListener(1));
        indexBottomBarFile.setOnClickListener(new TabOnClickListener(2));
        indexBottomBarPhoto.setOnClickListener(new TabOnClickListener(3));
        indexBottomBarAdd.setOnClickListener(new TabOnClickListener(4));
    }


    private void initIndexFragmentAdapter() {
        mFragmentIndexAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), mFragments);
        indexVpFragmentListTop.setAdapter(mFragmentIndexAdapter);
        // The page listener is added only after setCurrentItem(0), so the initial tools selection
        // is set by hand here.
        indexBottomBarTools.setSelected(true);
        indexVpFragmentListTop.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both pages alive while switching.
        indexVpFragmentListTop.setOffscreenPageLimit(2);
        indexVpFragmentListTop.addOnPageChangeListener(new TabOnPageChangeListener());
    }


    private void initData() {
        mFragments = new ArrayList<>();
        // Insertion order fixes the pager positions that both listeners rely on: 0 is tools, 1 is
        // settings.
        mFragments.add(new ErrorToolsFragment());
        mFragments.add(new SettingsFragment());
        initIndexFragmentAdapter();
    }


    //重置底部按钮的选中状态
    private void resetTextView() {
        // Only the tools and settings buttons are ever selected in this class, so only they need
        // clearing.
        indexBottomBarSettings.setSelected(false);
        indexBottomBarTools.setSelected(false);
    }


    //页面切换时，选中对应的底部按钮
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int positions) {
            //当页面选中的时候，按钮对应改变
            resetTextView();
            // All buttons are cleared first and then the one for the new position is set, so at
            // most one is selected; any other position leaves none selected.
            switch (positions) {
                case 0:
                    indexBottomBarTools.setSelected(true);
                    break;
                case 1:
                    indexBottomBarSettings.setSelected(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    //底部按钮点击事件
    public class TabOnClickListener implements View.OnClickListener {
        private int index = 0;

        public TabOnClickListener(int tabIndex) {
            index = tabIndex;
        }

        @Override
        public void onClick(View v) {
            // Drops the tap when CallThrottle reports a recent call for this view id.
            if (CallThrottle.isRecentCall(v.getId())) {
                return;
            }

            // Example: tapping the photo button (index 3) jumps to page 0 without animation and
            // posts "shake", which ErrorToolsFragment turns into a horizontal shake of its tip.
            if(index == 4 || index == 3 || index == 2) {
                indexVpFragmentListTop.setCurrentItem(0, false);
                RxBus.getDefault().post(new ErrorToolsEvent("shake"));
            } else {
                indexVpFragmentListTop.setCurrentItem(index, false);
            }
        }
    }

    /**
     * Returns true when back was consumed. If the parent is a QMUINavFragment with more than one
     * back-stack entry, the top entry is popped and the pager is not consulted. In every other
     * case, FragmentUtils.handlePagerBack decides.
     */
    @Override
    public boolean isEnabled() {
        Fragment fragment = this.getParentFragment();
        if (fragment != null) {
            FragmentManager fragmentManager = fragment.getChildFragmentManager();
            if (fragment instanceof QMUINavFragment) {
                if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
                    KLog.i("popBackStack  ");
                    fragment.getChildFragmentManager().popBackStack();
                    return true;
                }
            }
        }
        return FragmentUtils.handlePagerBack(indexVpFragmentListTop);
    }

}
