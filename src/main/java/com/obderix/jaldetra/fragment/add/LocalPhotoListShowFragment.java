/*
 * Shows a list of local image section items as full pages in a ViewPager, starting at a given
 * index, and toasts when the user drags past the first or last page. The data comes in through
 * newInstance and setData before the view exists. onCreateView binds the pager with ButterKnife,
 * then setupPager builds the adapter and adds a page listener. That listener shares four boolean
 * fields: the edge flags follow the selected page, while dragging and edgeToastEnabled allow one
 * edge toast per gesture.
 */
package com.obderix.jaldetra.fragment.add;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.base.BaseFragment2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.obderix.jaldetra.view.PhotoViewPager;

import app.account.AppSettings;
import app.album.ui.SelectImagePagerAdapter;
import app.dialog.UserGuideDialog;
import com.obderix.jaldetra.utils.ToastUtils;

import java.util.List;

public class LocalPhotoListShowFragment extends BaseFragment2 {

    @BindView(R.id.pager)
    public PhotoViewPager pager;
    public Unbinder unbinder;
    public int startIndex;

    public List<SelectImageSectionItem> sectionItems;

    public LocalPhotoListShowFragment() {
    }

    public SelectImagePagerAdapter pagerAdapter;

    /**
     * Data is handed over by setData, not through an arguments bundle, so it lives only in this
     * instance; a fragment the system recreates has null sectionItems and its pager gets no
     * adapter.
     */
    public static LocalPhotoListShowFragment newInstance(List<SelectImageSectionItem> sectionItems, int startIndex) {
        LocalPhotoListShowFragment fragment = new LocalPhotoListShowFragment();
        fragment.setData(sectionItems, startIndex);
        return fragment;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_single_image_show, null);
        // The unbinder is kept so onDestroy can clear the bound pager field.
        unbinder = ButterKnife.bind(this, view);

        readArguments();
        setupPager();


        return view;

    }

    // 判断是否为最后一页 默认false
    public boolean lastPage = false;
    // 判断是否为第一页 默认false
    public boolean firstPage = false;
    // 是否正在拖动页卡
    public boolean dragging = false;
    // 防止一次拖动中出现2次toast的控制标记. 默认true
    public boolean edgeToastEnabled = true;

    public final void setupPager() {
        // The data is gone after the system recreates the fragment, so there is nothing to show.
        if (sectionItems == null) return;
        pagerAdapter = new SelectImagePagerAdapter(getChildFragmentManager(), sectionItems);
        pager.setAdapter(pagerAdapter);
        // The listener is added only after setCurrentItem, so no onPageSelected arrives for the
        // start page; that is why the edge flags are computed by hand below.
        pager.setCurrentItem(startIndex);

        pager.setOffscreenPageLimit(1);

        // Example: with 5 items and startIndex 4, lastPage is true and firstPage false; with a
        // single item both are true.
        lastPage = startIndex == sectionItems.size() - 1;
        firstPage = startIndex == 0;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                dragging = (state == ViewPager.SCROLL_STATE_DRAGGING);
                // Re-arming only at idle means one drag gesture, however long, gives at most one
                // edge toast.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    edgeToastEnabled = true;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On an edge page an over-drag cannot move the pager, so both offsets stay 0 while
                // dragging, which is read as a swipe past the end. With one item both flags are
                // true, but this branch clears edgeToastEnabled first, so only the last-page toast
                // appears.
                if (lastPage && dragging && 0 == positionOffsetPixels && 0 == positionOffset) {
                    if (edgeToastEnabled) {
                        edgeToastEnabled = false;
                        ToastUtils.show(R.string.toast_last_page_photo_update);
                    }
                }
                if (firstPage && dragging && 0 == positionOffsetPixels && 0 == positionOffset) {
                    if (edgeToastEnabled) {
                        edgeToastEnabled = false;
                        ToastUtils.show(R.string.toast_first_page_photo_update);
                    }
                }
            }


            @Override
            public void onPageSelected(int position) {
                // Keeps the edge flags in step with the page the user lands on.
                lastPage = position == sectionItems.size() - 1;
                firstPage = position == 0;
            }
        });
    }

    public void setData(List<SelectImageSectionItem> sectionItems, int startIndex) {
        this.sectionItems = sectionItems;
        this.startIndex = startIndex;
    }

    public final void readArguments() {
        getArguments();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null if the view was never created.
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public String getPageName() {
        return "LocalPhotoListShowFragment";
    }

    @Override
    public void onResume() {
        super.onResume();
        showPermissionTip();
    }


    /**
     * Runs on every resume, so guide step 7 is shown each time until
     * AppSettings.needGuidePhotoShow() returns false.
     */
    public final void showPermissionTip() {
        if(AppSettings.needGuidePhotoShow()){
            new UserGuideDialog.Builder()
                    .setStep(7)
                    .build(getContext())
                    .show();

        }
    }
}
