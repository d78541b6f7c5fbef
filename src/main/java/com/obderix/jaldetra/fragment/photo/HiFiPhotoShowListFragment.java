/*
 * Pages through a list of photo beans in a ViewPager and keeps that list in step with the photo
 * screen that opened it. onCreateView binds the pager, creates the view models, subscribes to them
 * and builds the adapter, in that order, because subscriptions are made only for view models that
 * initViewModels found. Album parents report removed md5s, and matching photos are dropped. The
 * all-photos parent reports backup pages, which applyPhotoChanges merges in, and RxBus
 * TransferTask events mark matching photos and post them again. Each handler edits photos in
 * place, then either notifies the adapter or, when no photos are left, pops the back stacks to
 * leave the viewer.
 */
package com.obderix.jaldetra.fragment.photo;

import app.model.PhotoListHolder;
import app.model.PhotoPage;
import app.model.TransferTask;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseFragment2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.view.PhotoViewPager;
import com.obderix.jaldetra.viewModel.photo.ObdeRixPhotoAllViewModel;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumDetailViewModel;
import com.obderix.jaldetra.viewModel.photo.PhotoListShowViewModel;

import app.album.AlbumDetailFragment;
import app.album.PhotoAllFragment;
import app.album.PhotoAlbumDetailFragment2;
import app.album.BasePhotoFragment;
import app.album.ui.PhotoPagerAdapter;

import app.cloud.model.TransferFileInfo;
import app.account.AppSettings;
import app.dialog.UserGuideDialog;
import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HiFiPhotoShowListFragment extends BaseFragment2  {

    @BindView(R.id.pager)
    public PhotoViewPager pager;
    public Unbinder unbinder;
    public int startIndex;
    public List<ObdeRixPhotoBean> photos;
    /**
     * Weak reference to the opening photo screen, set through setParentRef. It decides which
     * shared view model initViewModels picks, and it is passed to the adapter. If it was never
     * set, only listViewModel exists and no list updates arrive.
     */
    public WeakReference<BasePhotoFragment> parentRef;
    public HiPhotoAlbumDetailViewModel albumViewModel;
    public ObdeRixPhotoAllViewModel allPhotosViewModel;
    public PhotoListShowViewModel listViewModel;

    public PhotoPagerAdapter pagerAdapter;

    /**
     * Like setData, this passes data only in memory. setParentRef must be called separately before
     * the view is created, or the updates that come from the parent never arrive.
     */
    public static HiFiPhotoShowListFragment newInstance(List<ObdeRixPhotoBean> photos, int startIndex) {
        HiFiPhotoShowListFragment fragment = new HiFiPhotoShowListFragment();
        fragment.setData(photos, startIndex);
        return fragment;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_single_image_show, null);
        unbinder = ButterKnife.bind(this, view);

        initViewModels();
        readArguments();
        observeViewModels();
        setupPager();

        return view;

    }

    private void handleAlbumList(List<String> albums){
        // pagerAdapter is null when setupPager returned early on null photos, so there is nothing
        // to refresh.
        if(albums == null || pagerAdapter == null) return;
        //刷新 adapter
        boolean hasChange = removePhotosByMd5(albums);
        //如果 photo 是 0了 ，就 finish 退出.
        if(photos != null && photos.size() == 0){
            // With the last photo gone, the child back stack is emptied and the top entry of the
            // parent manager's back stack is popped.
            getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getParentFragmentManager().popBackStack();
        } else {
            if(hasChange) pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理 全部的图片.:
     *    有删除  更新UI
     *    如果有变化, 就 adapter 通知变化. 如果list 已经是 空 了.  就把 现在的 界面 finish 了..退回 顶层..
     */
    private void handleAllPhotosChange(PhotoPage photoPage){
        // Pages whose isHasMore() is false are ignored.
        if(photoPage == null || !photoPage.isHasMore()) return;

        //刷新 adapter
        boolean hasChange = applyPhotoChanges(photoPage.getPhotos(), photoPage.getPage());
        //如果 photo 是 0了 ，就 finish 退出.
        if(photos != null && photos.size() == 0){
            getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getParentFragmentManager().popBackStack();
        } else {
            if(hasChange) pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理 传输 变化, 更新 photos 信息 并 发送 事件.
     */
    private void handleTransferEvent(TransferTask event) throws Exception {
        // Only tasks whose sort order is 2 concern this list; others are dropped.
        if(event == null || event.getSortOrder() != 2){
            return;
        }
        String md5 = null;
        //传输完成.
        if(event.isFinished()){
            md5 = findMd5ByTransferId(event.getTaskId());
            //传输中.
        } else {
            if(event.getPath() != null){
                md5 = findMd5ByLocalPath(event.getPath());
            } else {
                md5 = findMd5ByTransferId(event.getTaskId());
            }
        }

        // No photo in this list belongs to the task.
        if(TextUtils.isEmpty(md5)){
            return;
        }

        ArrayList<ObdeRixPhotoBean> updatePhotos = new ArrayList<>();
        boolean hasChange = collectMatchingPhotos(md5, event.isFinished(), event.getInfo(), updatePhotos);
        
        if (hasChange) {
            // Posted only when at least one bean changed, so listeners get just the updated beans.
            postPhotoEvent(updatePhotos);
        }
    }

    /**
     * Marks every non-album bean whose md5 equals md5 with source type 3 and adds it to
     * updatePhotos; several beans can match. For a finished task, cloud (isJaldeTraPhoto) beans
     * also take fileInfo's title as local path, its service path as file name and its size.
     * Returns true if any bean matched; null beans are skipped.
     */
    public final boolean collectMatchingPhotos(String md5, boolean isFinished, TransferFileInfo fileInfo, List<ObdeRixPhotoBean> updatePhotos) {
        if (md5 == null || updatePhotos == null || photos == null || photos.size() <= 0) {
            return false;
        }

        boolean hasChange = false;
        
        for (ObdeRixPhotoBean each : photos) {
            if (each == null || each.isAlbumPhoto()) continue;
            
            if (TextUtils.equals(md5, each.getMd5())) {
                if (isFinished) {
                    if (each.isJaldeTraPhoto() && fileInfo != null) {
                        each.setLocalFilePath(fileInfo.getTitle());
                        each.setFileName(fileInfo.getServicePath());
                        each.setFileSize(fileInfo.getFileSize());
                    }
                }
                each.setSourceType(3);
                hasChange = true;
                updatePhotos.add(each);
            }
        }
        
        return hasChange;
    }

    /**
     * Merges a page of changed photos into photos. A bean with the same item id is handled by
     * page: 2 removes cloud-only beans and turns both-source beans into type 1; 1 removes
     * local-only beans and turns both-source beans into type 2 with no local path; any other page
     * removes the bean. Otherwise, for page 2 or 0, a bean whose md5 matches is turned into type 1
     * if both-source, or removed if cloud-only. Example: page 1 with a both-source item-id match
     * gives type 2, a null path, and a result of true.
     */
    public final boolean applyPhotoChanges(List<ObdeRixPhotoBean> picPhotos, int page) {
        if(picPhotos == null || picPhotos.size() == 0){
            return false;
        }
        if(photos == null || photos.size() <= 0) return false;

        boolean hasChange = false;
        // A later bean with a repeated item id replaces the earlier one; idsMap2 maps each md5 to
        // itself and serves only as a set.
        Map<String, ObdeRixPhotoBean> idsMap = new HashMap<>();
        Map<String, String> idsMap2 = new HashMap<>();

        for (ObdeRixPhotoBean each : picPhotos) {
            idsMap.put(each.getItemId(), each);
            idsMap2.put(each.getMd5(), each.getMd5());
        }

        // Removal goes through the iterator so the list can shrink during the loop without a
        // ConcurrentModificationException.
        Iterator<ObdeRixPhotoBean> iterator = photos.iterator();
        while (iterator.hasNext()) {
            ObdeRixPhotoBean each = iterator.next();
            if (each == null) continue;
            
            if (idsMap.get(each.getItemId()) != null) {
                // photoId在 oldList和newList中都有.
                if (page == 2) {
                    if (each.isJaldeTraPhoto()) {
                        iterator.remove();
                    } else if (each.isBothPhoto()) {
                        each.setSourceType(1);
                    }
                    // Any item-id match counts as a change, even when the bean is left as it is.
                    hasChange = true;
                } else if (page == 1) {
                    if (each.isLocalPhoto()) {
                        iterator.remove();
                    } else if (each.isBothPhoto()) {
                        each.setSourceType(2);
                        each.setLocalFilePath(null);
                    }
                    hasChange = true;
                } else {
                    iterator.remove();
                    hasChange = true;
                }
            } else {
                // photoId 在newList中没有, 按 md5 匹配处理.
                if (idsMap2.get(each.getMd5()) != null) {
                    if (each.isBothPhoto()) {
                        if (page == 2 || page == 0) {
                            each.setSourceType(1);
                            hasChange = true;
                        }
                    } else if (each.isJaldeTraPhoto()) {
                        if(page == 2 || page == 0) {
                            iterator.remove();
                            hasChange = true;
                        }
                    }
                }
            }
        }

        return hasChange;
    }

    /**
     * 移除掉指定 md5 的 photo, 如果有删除, 返回 true,
     */
    public final boolean removePhotosByMd5(List<String> albums) {
        if(albums == null || albums.size() == 0) return false;
        if(photos == null || photos.size() <= 0) return false;

        boolean hasChange = false;

        for(Iterator<ObdeRixPhotoBean> iterator = photos.iterator(); iterator.hasNext(); ){
            ObdeRixPhotoBean each = iterator.next();
            // albums.contains is a linear search, so the cost grows with the number of photos
            // times the number of albums.
            if(albums.contains(each.getMd5())) {
                iterator.remove();
                hasChange = true;
            }
        }

        return hasChange;
    }

    /**
     * Returns the md5 of the first bean with that local path, or null when none matches or photos
     * is empty.
     */
    public final String findMd5ByLocalPath(String localPath) {
        if(photos != null && photos.size() > 0){
            for (ObdeRixPhotoBean each : photos) {
                if(each == null) continue;
                if(TextUtils.equals(each.getLocalFilePath(), localPath)){
                    return each.getMd5();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup by transfer id; a null id returns null at once.
     */
    public final String findMd5ByTransferId(Long transferId) {
        if(transferId == null) return null;
        if(photos != null && photos.size() > 0){
            for (ObdeRixPhotoBean each : photos) {
                if(each == null) continue;
                if(transferId.equals(each.getTransferId()))
                    return each.getMd5();
            }
        }
        return null;
    }

    public final void setupPager() {
        if(photos == null) return;
        // The adapter gets the parent fragment, or null when no parent was set or it has already
        // been collected.
        pagerAdapter = new PhotoPagerAdapter(getChildFragmentManager(), parentRef == null ? null : parentRef.get(), photos);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(startIndex);

        pager.setOffscreenPageLimit(1);

        // The edge flags are computed here because the listener below is added after
        // setCurrentItem and gets no onPageSelected for the start page.
        lastPage = startIndex == photos.size() - 1;
        firstPage = startIndex == 0;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                dragging = (state == ViewPager.SCROLL_STATE_DRAGGING);
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Re-armed only when the pager is idle, so one drag shows at most one edge
                    // toast.
                    pageSettled = true;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An over-drag on an edge page keeps both offsets at 0 while dragging, which is
                // read as a swipe past the end.
                if (lastPage && dragging && 0 == positionOffsetPixels && 0 == positionOffset) {
                    if (pageSettled) {
                        pageSettled = false;
                        ToastUtils.show(R.string.toast_last_page_photo_update);
                    }
                }
                if (firstPage && dragging && 0 == positionOffsetPixels && 0 == positionOffset) {
                    if (pageSettled) {
                        pageSettled = false;
                        ToastUtils.show(R.string.toast_first_page_photo_update);
                    }
                }
            }


            @Override
            public void onPageSelected(int position) {
                lastPage = position == photos.size() - 1;
                firstPage = position == 0;
            }
        });
    }

    /**
     * detail viewModel 初始化.
     */
    public final void initViewModels() {
        // listViewModel is scoped to this fragment and is created even when there is no parent.
        listViewModel = new ViewModelProvider(this).get(PhotoListShowViewModel.class);
        listViewModel.injectLifecycleProvider(this);
        if(parentRef == null) return;
        BasePhotoFragment parent = parentRef.get();
        // A collected parent, or one with no fragment manager, leaves both shared view models
        // null.
        if(parent == null || parent.getFragmentManager() == null) return;
        // The shared view models come from the parent's ViewModelProvider, so this fragment sees
        // the same instances as the parent. Both album detail types share
        // HiPhotoAlbumDetailViewModel, PhotoAllFragment uses ObdeRixPhotoAllViewModel, and any
        // other parent type gets none.
        if (parent instanceof AlbumDetailFragment) {
            albumViewModel = new ViewModelProvider(parentRef.get()).get(HiPhotoAlbumDetailViewModel.class);
        } else if (parent instanceof PhotoAlbumDetailFragment2) {
            albumViewModel = new ViewModelProvider(parentRef.get()).get(HiPhotoAlbumDetailViewModel.class);
        } else if (parent instanceof PhotoAllFragment) {
            allPhotosViewModel = new ViewModelProvider(parentRef.get()).get(ObdeRixPhotoAllViewModel.class);
        }
    }
    /**
     * detail viewModel 数据监听.
     */
    public final void observeViewModels() {
        //监听 albums 的 变化 , 如果有 删除 的, 就 刷新 UI.
        if (albumViewModel != null) {
            // Observers are tied to this fragment's lifecycle and stop with it.
            albumViewModel.liveData.removedMd5s.observe(this, albums -> handleAlbumList(albums));
        }
        if ( allPhotosViewModel != null) {
            allPhotosViewModel.liveData.backupChanged.observe(this, photoPage -> handleAllPhotosChange(photoPage));
            // The RxBus subscription lasts until this fragment's DESTROY event, and only the
            // all-photos parent leads to transfer updates.
            RxBus.getDefault().toObservable(TransferTask.class)
                    .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(event -> handleTransferEvent(event));
        }
    }

    /**
     *  发送 photos 更新 事件.
     */
    public final void postPhotoEvent(List<ObdeRixPhotoBean> updatePhotos) {
        // Other subscribers receive the changed beans wrapped in a PhotoListHolder.
        RxBus.getDefault().post(new PhotoListHolder(updatePhotos));
    }
    /**
     * 设置父 fragment
     */
    public void setParentRef(BasePhotoFragment fragment) {
        // Held weakly so this fragment does not keep the parent screen alive.
        this.parentRef = new WeakReference<>(fragment);
    }

    /**
     * 设置数据和位置
     */
    public void setData(List<ObdeRixPhotoBean> photos, int startIndex) {
        this.photos = photos;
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
    public void onResume() {
        super.onResume();
        showPermissionTip();
    }

    public final void showPermissionTip() {
        // Runs on every resume until AppSettings.needGuidePhotoShow() returns false.
        if(AppSettings.needGuidePhotoShow()){
            new UserGuideDialog.Builder()
                    .setStep(7)
                    .build(getContext())
                    .show();

        }
    }

    // 判断是否为最后一页 默认false
    public boolean lastPage = false;
    // 判断是否为第一页 默认false
    public boolean firstPage = false;
    // 是否正在拖动页卡
    public boolean dragging = false;
    public boolean firstEnter = true;
    // 防止一次拖动中出现2次toast的控制标记. 默认true
    public boolean pageSettled = true;
    public boolean refreshPending = false;

}
