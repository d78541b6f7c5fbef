/*
 * Lets the user pick photos and videos from a sectioned three-column grid and add them to the
 * album passed in through the arguments. newInstance stores the album, initData reads it back, and
 * loadData asks the view model for sections using the two filter codes; the observed results go to
 * the selection controller, which feeds the adapter, and then the empty view is updated. Selection
 * changes flow from the adapter through the controller's count callback to the title and the
 * subtitle. The bottom bar splits the selection: remote items go to the view model and local items
 * are queued for upload through the activity-scoped view model.
 */
package app.album;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.account.AppSettings;
import jaldetra.api.DeviceRepository;
import app.binding.StickySection2Binding;
import me.goldze.mvvmhabit.bus.RxBus;
import app.dialog.PopupList;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import app.model.TransferProgress;
import com.obderix.jaldetra.utils.ToastUtils;
import app.album.ui.PhotoSectionAdapter2;
import app.album.ui.PhotoSelectController;
import com.obderix.jaldetra.utils.PermissionUtils;
import app.util.ResourceUtils;
import com.obderix.jaldetra.view.HiDraggableScrollBar;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoSectionHeader;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumAddViewModel;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.obderix.jaldetra.model.retrofit.photo.HiFiPhotoInfoBean;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumAddFragment extends BasePhotoFragment {

    public HiPhotoAlbumAddViewModel viewModel;
    public MainViewModel mainViewModel;
    public StickySection2Binding binding;
    public View emptyView2;
    public TextView emptyTextView;
    public HiPhotoAlbumListBean albumBean; //当前相册信息

    public PhotoSelectController presenter;
    public PhotoSectionAdapter2 adapter;
    /**
     * Pixel value of 1dp, set in bindListeners; the item decoration applies it to all four sides
     * of ConstraintLayout item views.
     */
    public int itemSpacing = 0;
    /**
     * Source filter codes: 0 all, 1 local, 2 JaldeTra, 3 not backed up. The menu lists JaldeTra
     * before local, so list order and code differ.
     */
    public int sourceFilter = 0;
    /**
     * Media filter codes: 0 all, 1 video, 2 image. The menu lists image before video, so here too
     * list order and code differ.
     */
    public int mediaFilter = 0;

    /**
     * The key "hiPhotoAlbumListBean" must match the one initData reads, or the fragment pops
     * itself on start.
     */
    public static PhotoAlbumAddFragment newInstance(HiPhotoAlbumListBean albumBean) {
        PhotoAlbumAddFragment fragment = new PhotoAlbumAddFragment();

        Bundle args = new Bundle();
        args.putParcelable("hiPhotoAlbumListBean", albumBean);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onVisibleChanged() {
        // Each call builds a fresh adapter and controller; the count callback refreshes both the
        // title bar count and the bottom subtitle.
        adapter = new PhotoSectionAdapter2();
        adapter.setActivity(getActivity());
        presenter = new PhotoSelectController(getActivity(), binding.stickySectionLayout, adapter, count -> {
            // 更新 TitleBar 选择计数
            setSelectedCount(count);
            // 底部提示文字默认是相册名 + 图片数 + 视频数
            updateCountText();
        });

        presenter.setLifecycleProvider(this);
        adapter.setAdapterClickListener(new PhotoSectionAdapter2.PhotoSectionListener() {
            @Override
            public void onSelectionChanged() {
                // Routes adapter selection changes to the controller so it recounts and fires the
                // count callback created above.
                presenter.updateSelectCount();
            }

            @Override
            public void onPhotoOpen(ObdeRixPhotoBean bean) {

            }

            @Override
            public void onPhotoLongPress(View view, ObdeRixPhotoBean bean, QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section, int position) {

            }

            @Override
            public void onSpecialPhotoClick(ObdeRixPhotoBean bean) {

            }
        });
    }

    /**
     * 根据已选择的照片更新底部统计文字
     */
    public final void  updateCountText() {
        // With nothing selected this shows 0 images, 0 videos and the album name, the same text
        // bindListeners sets at start.
        List<ObdeRixPhotoBean> selectedItems = presenter.getSelectedItems();
        if (selectedItems.size() == 0) {
            setCountText(0, 0, albumBean.getName());
            return;
        }
        int imageCount = 0;
        int videoCount = 0;
        // Each selected item counts once, as video or image; for example 2 videos and 3 images
        // give setCountText(3, 2, name).
        for (ObdeRixPhotoBean selectedItem : selectedItems) {
            if (selectedItem.isVideoFile()) {
                videoCount++;
            } else {
                imageCount++;
            }
        }
        setCountText(imageCount, videoCount, albumBean.getName());
    }


    public final void setCountText(int imageCount, int videoCount, String albumName) {
        // Arguments are passed as image count, video count, album name, and this order must match
        // the placeholders in album_add_meta.
        String message = ResourceUtils.getFormattedString(R.string.album_add_meta, imageCount, videoCount, albumName);
        binding.subtitleText.setText(message);
    }

    /**
     * 设置标题栏显示的选择数量
     */
    public final void setSelectedCount(int selectedCount) {
        // 只有在选择模式中才可以操作 TitleBar
        if (adapter.isSelectMode()) {
            // The formatted count appears only in select mode with a non-zero count; for example 4
            // formats cloud_title_format with 4, while 0 shows the back label. setupRecyclerView
            // turns select mode on, so this branch is the one normally used.
            if (selectedCount == 0) {
                binding.statusText.setText(R.string.back);
            } else {
                String title = ResourceUtils.getFormattedString(R.string.cloud_title_format, selectedCount);
                binding.statusText.setText(title);
            }
        } else {
            // 非选择模式下显示 "返回"
            binding.statusText.setText(R.string.back);
        }
    }


    //显示筛选菜单
    public final void showFilterMenu(View anchor) {
        List<PopupList.Item> menuItems = new ArrayList<>();

        //全选 取消全选
        PopupList.Item selectAll = new PopupList.Item("selectall", ResourceUtils.getString2(R.string.photo_context_menu_select_all), R.drawable.menu_select_mode, R.drawable.shape_round_red_font);

        // An item's title is the action key read by the click listener, so this single item
        // switches between "selectall" and "cancelall" according to the current selection state.
        if (presenter.isAllSelected()) {
            selectAll.setTitle("cancelall");
            selectAll.setText(ResourceUtils.getString2(R.string.photo_context_menu_cancel_select_all));
        } else {
            selectAll.setTitle("selectall");
            selectAll.setText(ResourceUtils.getString2(R.string.photo_context_menu_select_all));
        }
        menuItems.add(selectAll);

        // Separator row; it is given no key here, and the listener only acts on non-empty keys.
        PopupList.Item headerItem1 = new PopupList.Item();
        headerItem1.setHeader(true);
        menuItems.add(headerItem1);

        //---按位置筛选---
        PopupList.Item sourceAll = new PopupList.Item("sourceAll", ResourceUtils.getString2(R.string.ft_source_all), R.drawable.menu_source_all, R.drawable.shape_round_red_font);
        PopupList.Item sourceHifi = new PopupList.Item("sourceHifi", ResourceUtils.getString2(R.string.ft_source_jaldetra), R.drawable.menu_source_jaldetra, R.drawable.shape_round_red_font);
        PopupList.Item sourceLocal = new PopupList.Item("sourceLocal", ResourceUtils.getString2(R.string.ft_source_local), R.drawable.menu_source_local, R.drawable.shape_round_red_font);
        PopupList.Item sourceNobackup = new PopupList.Item("sourceNobackup", ResourceUtils.getString2(R.string.ft_source_nobackup), R.drawable.menu_source_nobackup, R.drawable.shape_round_red_font);

        // The check mark follows the stored code; the default branch covers 0 and any value
        // outside 1 to 3.
        switch (sourceFilter) {
            case 1:
                sourceLocal.setLeftIconRes(R.drawable.shape_check_media);
                break;
            case 2:
                sourceHifi.setLeftIconRes(R.drawable.shape_check_media);
                break;
            case 3:
                sourceNobackup.setLeftIconRes(R.drawable.shape_check_media);
                break;
            default:
                sourceAll.setLeftIconRes(R.drawable.shape_check_media);
                break;
        }

        menuItems.add(sourceAll);
        menuItems.add(sourceHifi);
        menuItems.add(sourceLocal);
        menuItems.add(sourceNobackup);

        PopupList.Item headerItem = new PopupList.Item();
        headerItem.setHeader(true);
        menuItems.add(headerItem);


        //---按类型筛选----
        PopupList.Item mediaAll = new PopupList.Item("mediaAll", ResourceUtils.getString2(R.string.photo_filter_media_type_all), R.drawable.menu_media_all, R.drawable.shape_round_red_font);
        PopupList.Item mediaImage = new PopupList.Item("mediaImage", ResourceUtils.getString2(R.string.photo_context_menu_filter_by_mediatype_image), R.drawable.menu_media_image, R.drawable.shape_round_red_font);
        PopupList.Item mediaVideo = new PopupList.Item("mediaVideo", ResourceUtils.getString2(R.string.photo_context_menu_filter_by_mediatype_video), R.drawable.menu_media_video, R.drawable.shape_round_red_font);

        // Code 1 marks the video item and 2 the image item; any other value marks "all".
        switch (mediaFilter) {
            case 1:
                mediaVideo.setLeftIconRes(R.drawable.shape_check_media);
                break;
            case 2:
                mediaImage.setLeftIconRes(R.drawable.shape_check_media);
                break;
            default:
                mediaAll.setLeftIconRes(R.drawable.shape_check_media);
                break;
        }

        menuItems.add(mediaAll);
        menuItems.add(mediaImage);
        menuItems.add(mediaVideo);

        new PopupList.Builder()
                .addItems(menuItems)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList popup, PopupList.Item item) {
                        // The popup is dismissed before acting, so a reload starts with the menu
                        // already gone.
                        popup.dismiss();

                        if (!TextUtils.isEmpty(item.getTitle())) {
                            // These keys must match the strings given to the items above; an
                            // unmatched key does nothing.
                            switch (item.getTitle()) {
                                case "selectall":
                                    presenter.selectAll(true);
                                    break;
                                case "cancelall":
                                    presenter.selectAll(false);
                                    break;
                                case "sourceAll":
                                    // Every filter choice stores its code and then reloads through
                                    // reloadPhotos, which also clears the selection.
                                    sourceFilter = 0;
                                    reloadPhotos();
                                    break;
                                case "sourceLocal":
                                    sourceFilter = 1;
                                    reloadPhotos();
                                    break;
                                case "sourceHifi":
                                    sourceFilter = 2;
                                    reloadPhotos();
                                    break;
                                case "sourceNobackup":
                                    sourceFilter = 3;
                                    reloadPhotos();
                                    break;
                                case "mediaAll":
                                    mediaFilter = 0;
                                    reloadPhotos();
                                    break;
                                case "mediaVideo":
                                    mediaFilter = 1;
                                    reloadPhotos();
                                    break;
                                case "mediaImage":
                                    mediaFilter = 2;
                                    reloadPhotos();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                })
                .create(getActivity())
                .show(anchor);
    }


    public final void reloadPhotos() {
        // Clearing the selection first keeps items hidden by the new filter from staying counted
        // or being submitted from the bottom bar.
        presenter.selectAll(false);
        loadData();
    }

    @Override
    public void initData() {
        super.initData();
        // Both a missing bundle and a missing album pop back, because bindListeners,
        // updateCountText and the add actions all dereference albumBean.
        if ((getArguments() == null)) {
            popBackStack();
            return;
        }
        albumBean = getArguments().getParcelable("hiPhotoAlbumListBean");
        if (albumBean == null) {
            popBackStack();
        }
    }


    @Override
    public void loadData() {
        //按筛选条件查询照片
        viewModel.loadPhotoSections(AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId(), sourceFilter, mediaFilter);
    }


    @Override
    public void bindListeners() {
        bindClickListeners();

        // Converts 1dp to pixels for the grid spacing.
        itemSpacing = QMUIDisplayHelper.dp2px(getActivity(), 1);
        // Sets the initial subtitle before anything is selected.
        setCountText(0, 0, albumBean.getName());
        // Must run before setupRecyclerView, which installs this adapter and reads it in the span
        // lookup and the scroll bar.
        onVisibleChanged();
        setupRecyclerView();
    }



    @Override
    public void initViewModel() {
        // The add view model is scoped to this fragment, while mainViewModel comes from the
        // activity, so upload work started here is held by the activity's instance.
        viewModel = new ViewModelProvider(this).get(HiPhotoAlbumAddViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
        mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class); //传输的时候用到
    }

    @Override
    public void observeData() {
        //获取照片后
        viewModel.ui.sections.observe(this, this::onPhotosLoaded);
        //添加到相册结果
        viewModel.ui.result.observe(this, this::onAddResult);

        // Photo info results go to the controller's applyCloudVideoInfo with false.
        viewModel.ui.photoInfos.observe(this, sections -> submitList(sections));

    }

    @Override
    public View onCreateView() {
        binding = StickySection2Binding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    private void submitList(List<HiFiPhotoInfoBean> sectionList) {
        presenter.applyCloudVideoInfo(sectionList, false);
    }

    //照片数据返回
    private void onPhotosLoaded(List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections) {
        // Sections are set before the empty check so it sees the new list.
        presenter.setSections(sections);
        updateEmptyView();
    }

    //更新视图
    public final void updateEmptyView() {
        // A null list and an empty list both count as empty.
        boolean isEmpty = presenter.getSections() == null || presenter.getSections().size() == 0;        //隐藏/显示空视图
        if (isEmpty) {
            // The empty view is inflated once and reused on later empty results.
            if (emptyView2 == null) {
                emptyView2 = LayoutInflater.from(getContext()).inflate(R.layout.empty_layout, binding.stickySectionLayout, false);
                emptyTextView = emptyView2.findViewById(R.id.emptyText);
            }

            // The index check stops a repeated empty result from adding the same view twice.
            if (binding.stickySectionLayout.indexOfChild(emptyView2) == -1) {
                binding.stickySectionLayout.addView(emptyView2, 0); // 添加到列表顶部
            }

            ImageView emptyIcon = emptyView2.findViewById(R.id.emptyIcon);
            // Text and icon follow the media filter: 2 gives photos_empty, 1 gives videos_empty
            // with the video icon, and anything else gives file_empty.
            int mediaType = mediaFilter;

            int resId;
            int iconRes;

            if (mediaType == 2) {             // 图片
                resId = R.string.photos_empty;
                iconRes = R.drawable.icon_empty_file;
            } else if (mediaType == 1) {      // 视频
                resId = R.string.videos_empty;
                iconRes = R.drawable.icon_empty_video;
            } else {                          // 全部
                resId = R.string.file_empty;
                iconRes = R.drawable.icon_empty_file;
            }

            if (emptyTextView != null) {
                emptyTextView.setText(resId);
            }

            if (emptyIcon != null) {
                emptyIcon.setImageResource(iconRes);
            }

        } else {
            // Once results arrive, an empty view that was added earlier is removed.
            if (emptyView2 != null) {
                binding.stickySectionLayout.removeView(emptyView2);
            }
        }
    }


    public final void bindClickListeners() {
        binding.topBar.setOnClickListener(v -> popBackStack());

        binding.bottomBar.setOnClickListener(v -> {
            // An empty selection shows a hint and sends nothing.
            List<ObdeRixPhotoBean> selectedItems = presenter.getSelectedItems();
            if (selectedItems.size() == 0) {
                ToastUtils.show(ResourceUtils.getString2(R.string.upload_photos_select_one));
                return;
            }

            //筛选远程照片 添加到相册使用
            List<String> remotePhotoUrls = new ArrayList<>();
            //筛选本地照片
            List<ObdeRixPhotoBean> localPhotoList = new ArrayList<>();
            // isLocalPhoto decides the route: remote items are sent by their md5 value, and local
            // items are sent as whole beans for upload.
            for (ObdeRixPhotoBean photo : selectedItems) {
                if (photo.isLocalPhoto()) {
                    localPhotoList.add(photo);
                } else {
                    remotePhotoUrls.add(photo.getMd5());
                }
            }

            //远程照片添加到相册
            if (remotePhotoUrls.size() > 0) {
                // The result of the remote add arrives later through ui.result and is handled in
                // onAddResult, which leaves the screen on success.
                viewModel.addPhotosToAlbum(albumBean.getAlbumId(), remotePhotoUrls);
            }

            //本地照片添加到相册
            if (localPhotoList.size() > 0) {
                // Without storage permission only the local part stops; any remote add above has
                // already been sent.
                if (!PermissionUtils.checkStoragePermission(getActivity())) {
                    return;
                }
                mainViewModel.uploadPhotosToFolder(localPhotoList, albumBean.getAlbumId(), albumBean.getOwner(), null);
                // With only local items no add result will come back, so this branch shows the
                // queued message and leaves; with mixed items, onAddResult handles leaving.
                if (remotePhotoUrls.size() == 0) {
                    ToastUtils.show("已添加到传输列表");
                    popBackStack();
                }
            }

        });
        binding.icon.setOnClickListener(this::showFilterMenu);
    }

    //添加到相册结果
    private void onAddResult(String addResult) {
        // Only the exact string "ok" counts as success; TextUtils.equals also returns false for
        // null, so a null result shows the failure message.
        if (TextUtils.equals(addResult, "ok")) {
            ToastUtils.show("添加成功");
            // Posts a TransferProgress with 2 and this album's id on the RxBus before leaving.
            RxBus.getDefault().post(new TransferProgress(2, albumBean.getAlbumId()));
            popBackStack();
        } else {
            ToastUtils.show("添加失败");
        }
    }

    public void setupRecyclerView() {
        int spanCount = 3; // 3 列网格
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        // 设置 SpanSizeLookup，让分组头部占满整行
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 判断当前位置是否为分组头部
                int itemType = adapter.getItemIndex(position);
                // 如果是分组头部（默认为负值），则占用全部列；照片项视图占用 1 列
                return (itemType < 0) ? layoutManager.getSpanCount() : 1;
            }
        });
        binding.stickySectionLayout.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) binding.stickySectionLayout.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        binding.stickySectionLayout.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only ConstraintLayout item views get spacing, and every other view gets zero
                // offsets, so rows other than items stay flush.
                if (view instanceof ConstraintLayout) {
                    outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });


        binding.stickySectionLayout.setAdapter(adapter, true);
        //构建占位视图
        HiDraggableScrollBar config = new HiDraggableScrollBar(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        // The scroll bar fades in and out and shows time and year text, with load-more checks and
        // count text turned off.
        config.setEnableScrollBarFadeInOut(true);
        config.setEnableScrollBar(true);
        config.setEnableTimeText(true);
        config.setEnableYearText(true);
        config.setCheckLoadMore(false);
        config.setEnableCountText(false);
        config.setYunAdapter(adapter);
        config.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.ic_syncing, null));
        config.setCallback(new HiDraggableScrollBar.Callback() {
            @Override
            public void onDragStarted() {
                try {
                    // While dragging, the adapter is put in syncing mode; the drag end clears it
                    // and refreshes every item. Exceptions in either step are printed, not thrown.
                    PhotoAlbumAddFragment.this.adapter.setSyncing(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDragEnd() {
                try {
                    PhotoAlbumAddFragment.this.adapter.setSyncing(false);
                    PhotoAlbumAddFragment.this.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDragToPercent(float progress) {

            }
        });
        config.attachToStickSectionLayout(binding.stickySectionLayout);
        // Select mode is on from the start, so taps select items and setSelectedCount shows the
        // count instead of the back label.
        adapter.setSelectMode(true);
        presenter.setTouchListenerEnabled(true);
    }

}
