/*
 * Builds a main screen that switches tabs by showing and hiding child fragments in one
 * FrameLayout, without a pager. Three content tabs (FileNavFragment, PhotoPageLoadFragment,
 * SettingsFragment) and an add button that opens the activity's dialog share the bottom bar.
 * initData first recovers any tab fragments the child fragment manager already holds by tag, then
 * selects tab 0. setSelectTab hides every known tab and adds or shows the chosen one in a single
 * transaction, creating each tab only when it is first selected.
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
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import app.ui.list.FragmentListPagerAdapter;
import com.obderix.jaldetra.fragment.file.FileNavFragment;
import com.obderix.jaldetra.fragment.photo.PhotoPageLoadFragment;
import com.obderix.jaldetra.fragment.settings.SettingsFragment;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUINavFragment;

import java.util.List;

import me.goldze.mvvmhabit.bus.RxBus;

public class MainFragment2 extends BaseFragment{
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
    @BindView(R.id.frameLayout_list_top)
    FrameLayout frameLayoutListTop;

    /**
     * One field per tab, null until that tab is found by tag or first added; hideFragments skips
     * the null ones.
     */
    private QMUINavFragment fileNavFragment;
    private QMUIFragment photoNavFragment;
    private QMUIFragment settingsNavFragment;
    /**
     * The child manager, so the tab fragments belong to this fragment.
     */
    private FragmentManager fragmentManager;

    private List<Fragment> mFragments;
    private FragmentListPagerAdapter mFragmentIndexAdapter;;
    @Override
    protected View onCreateView() {
        View root= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hifi_main2, null);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        initEvent();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the sticky FileTransEvent on the shared bus when this screen is destroyed.
        RxBus.getDefault().removeStickyEvent(MainViewModel.FileTransEvent.class);
    }

    private void initEvent() {
        // Indices 0 to 2 go to setSelectTab; 3 is the add button.
        indexBottomBarFile.setOnClickListener(new TabOnClickListener(0));
        indexBottomBarPhoto.setOnClickListener(new TabOnClickListener(1));
        indexBottomBarSettings.setOnClickListener(new TabOnClickListener(2));
        indexBottomBarAdd.setOnClickListener(new TabOnClickListener(3));
    }

    private void initData() {
        fragmentManager = getChildFragmentManager();
        // When the child manager has restored fragments, looking them up by tag reuses them, so
        // setSelectTab shows them instead of adding duplicates; these tags must match the ones
        // used in setSelectTab.
        fileNavFragment = (QMUINavFragment) fragmentManager.findFragmentByTag("tab_file");
        photoNavFragment = (QMUIFragment) fragmentManager.findFragmentByTag("tab_photo");
        settingsNavFragment = (QMUIFragment) fragmentManager.findFragmentByTag("tab_settings");
        indexBottomBarFile.setSelected(true);
        setSelectTab(0);
        indexBottomBarFile.setSelected(true);
    }

    private void setSelectTab(int i) {
        // All changes for one switch go in a single transaction, so hiding the old tab and showing
        // the new one apply together.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Must run before a new tab is created below, because it only hides tabs that already
        // exist, so a freshly added tab stays visible. Example: selecting 1 while tab 0 shows
        // hides the file tab, then adds the photo tab.
        hideFragments(fragmentTransaction);//隐藏Fragment，
        resetTextView();
        switch (i) {
            case 0:
                indexBottomBarFile.setSelected(true);
                // Created and added with its tag on first selection; later selections only show
                // it.
                if (fileNavFragment == null) {
                    fileNavFragment = new FileNavFragment();
                    fragmentTransaction.add(R.id.frameLayout_list_top, fileNavFragment, "tab_file");
                } else {
                    fragmentTransaction.show(fileNavFragment);//显示某个Fragment
                }
                break;
            case 1:
                indexBottomBarPhoto.setSelected(true);
                if (photoNavFragment == null) {
                    photoNavFragment = new PhotoPageLoadFragment();
                    fragmentTransaction.add(R.id.frameLayout_list_top, photoNavFragment, "tab_photo");
                } else {
                    fragmentTransaction.show(photoNavFragment);
                }
                break;
            case 2:
                indexBottomBarSettings.setSelected(true);
                if (settingsNavFragment == null) {
                    settingsNavFragment = new SettingsFragment();
                    fragmentTransaction.add(R.id.frameLayout_list_top, settingsNavFragment, "tab_settings");
                } else {
                    fragmentTransaction.show(settingsNavFragment);
                }
            default:
                break;
        }
        // commit schedules the transaction on the main thread rather than applying it at once.
        fragmentTransaction.commit();//提交修改
    }

    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (fileNavFragment != null) {
            fragmentTransaction.hide(fileNavFragment);
        }
        if (photoNavFragment != null) {
            fragmentTransaction.hide(photoNavFragment);
        }
        if (settingsNavFragment != null) {
            fragmentTransaction.hide(settingsNavFragment);
        }
    }

    private void resetTextView() {
        indexBottomBarFile.setSelected(false);
        indexBottomBarPhoto.setSelected(false);
        indexBottomBarSettings.setSelected(false);
    }

    public class TabOnClickListener implements View.OnClickListener {
        private int index=0;
        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // The add button opens the activity's dialog and leaves the current tab as it is; the
            // cast requires the host activity to be MainActivity.
            if(index == 3){
                ((MainActivity)getActivity()).showAddBottomDialog();
                return;
            }
            setSelectTab(index);
        }
    }

}
