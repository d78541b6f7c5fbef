/*
 * Shows one photo from a file browser, with a detail panel, a download caption and a row of action
 * buttons. A caller builds it with newInstance, then passes the browser fragment through
 * setListener and the pager adapter through setPlayer; initView builds the buttons from that
 * listener and posts a layout pass that calls loadPhotoSource. loadPhotoSource picks a loader by
 * file size and asks the view model for details. Results come back as LiveData events: pathEvent
 * loads an image, downloadEvent drives the caption, and detailEvent fills the detail text. RxBus
 * events keep the controls and the title in step with the adapter and with renames.
 */
package app.album;

import app.model.FileEntry;
import app.model.RecordStub;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.util.CallThrottle;
import app.util.FileUtils;
import app.storage.Logger;
import app.util.PhotoPathModel;
import app.util.ResourceUtils;

import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FilePermissionManager;
import com.obderix.jaldetra.model.retrofit.filecontrol.ImageDetailsBean;
import com.obderix.jaldetra.view.HiSubsamplingScaleImageView;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.obderix.jaldetra.viewModel.photo.FileOpenViewModel;

import me.goldze.mvvmhabit.bus.RxBusSubscriber;
import me.goldze.mvvmhabit.bus.RxBus;

import app.fileops.ui.FileBrowserFragment;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.base.BaseViewModelFragment;
import com.trello.rxlifecycle3.android.FragmentEvent;

import app.album.ui.FileInfoPagerAdapter;

import app.binding.PhotoViewerBinding;

import app.image.ImageLoader;

import app.photos.PhotoUtils;

import jaldetra.api.DeviceRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The inherited viewModel field is a FileOpenViewModel; every download, cancel and detail request
 * in this fragment goes through it.
 */
public class PhotoShowFragment extends BaseViewModelFragment<FileOpenViewModel> {
    /**
     * 下载状态
     * 1 点击下载。。。。
     * 0 无状态
     */
    public int downloadState = 0;
    /**
     * Its hasMore flag is what isPlaying reports; tapping the image flips it, and while it is true
     * the top bar and the function row stay hidden.
     */
    public FileInfoPagerAdapter mediaController;
    /**
     * Set once loadPhotoSource starts loading, or when a download succeeds; while it is false, the
     * scroll listener and refreshPlayState may still show or hide cardLayout.
     */
    public boolean imageLoaded = false;
    /**
     * Set when the scroll passes 80 px with the image not yet loaded, and cleared on scrolling
     * back; refreshPlayState leaves cardLayout alone while it is set.
     */
    public boolean controlsShown = false;
    /**
     * Held weakly so this page does not keep the browser alive; every use calls get() and skips
     * the action when it returns null.
     */
    public WeakReference<FileBrowserFragment> listenerRef;
    public FileInfoBean fileInfo;
    public boolean scrollInitialized = true;
    /**
     * Caption prompting a download with the formatted file size; resetDownloadState puts it back
     * after a cancel.
     */
    public String sizeText;
    public FileViewModel fileViewModel;
    /**
     * Set only at the end of initViewObserver; rename events that arrive before then are ignored.
     */
    public boolean resumed = false;

    /**
     * Target directory resolved in loadPhotoSource and handed to every ImageLoader call.
     */
    public String savePath;

    public PhotoViewerBinding binding;
    public WeakReference<FragmentActivity> activityRef;


    /**
     * Sets only fileInfo; the listener must also be set before initView runs, or no action buttons
     * are added.
     */
    public static PhotoShowFragment newInstance(FileInfoBean fileInfo) {
        PhotoShowFragment fragment = new PhotoShowFragment();
        fragment.setFileInfo(fileInfo);
        return fragment;
    }

    /**
     * Two bands around scrollY 80 drive visibility. Scrolling to 100 hides the function row, and
     * also hides cardLayout if the image has not loaded. Scrolling back to 30 shows them again. At
     * exactly 80 neither branch runs, so nothing changes.
     */
    public final void bindScrollListener() {
        binding.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // cardLayout is only toggled before the image has loaded; after that,
                // handleDownloadState and loadPhotoSource own it.
                if (!imageLoaded) {
                    if (scrollY < 80) {
                        if (controlsShown) {
                            controlsShown = false;
                            if (!isPlaying()) {
                                setControlsVisible(true);
                            }
                        }
                    } else if (scrollY > 80 && !controlsShown) {
                        controlsShown = true;
                        if (!isPlaying() && binding.cardLayout != null && binding.cardLayout.getVisibility() == View.VISIBLE) {
                            binding.cardLayout.setVisibility(View.GONE);
                        }
                    }
                }

                // functionsVisible is recorded even while playing, so refreshPlayState can restore
                // the row once the adapter flag clears.
                if (scrollY < 80) {

                    functionsVisible = true;
                    if (!isPlaying()) {
                        setFunctionsVisible(true);
                    }


                } else if (scrollY > 80) {
                    functionsVisible = false;
                    if (!isPlaying()) {
                        setFunctionsVisible(false);
                    }

                }
            }
        });
    }

    /**
     * True only when an adapter was set and its hasMore flag is on; a fragment with no adapter
     * always counts as not playing.
     */
    public final boolean isPlaying() {
        if (mediaController != null && mediaController.isHasMore()) {
            return true;
        }
        return false;
    }

    /**
     * A null argument is ignored, so any earlier reference stays in place.
     */
    public void setListener(FileBrowserFragment fileBrowserFragment) {
        if (fileBrowserFragment == null) {
            return;
        }
        listenerRef = new WeakReference<>(fileBrowserFragment);
    }

    public void setFileInfo(FileInfoBean fileInfo) {
        this.fileInfo = fileInfo;
    }

    /**
     * A null activity leaves any earlier reference unchanged.
     */
    public void setActivity(FragmentActivity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public View onCreateView() {
        LogUtils.d(" ServicePhotoShowFragment  onCreateView");
        binding = PhotoViewerBinding.inflate(getLayoutInflater());

        return binding.getRoot();
    }


    /**
     * Replaces every occurrence of origin in the detail text with newText. It does nothing when
     * the text is empty, and any exception leaves the text unchanged.
     */
    public final void replaceTitleText(String origin, String newText) {
        try {
            String titleText = (String) binding.nameText.getText();
            if (!TextUtils.isEmpty(titleText)) {
                titleText = titleText.replace(origin, newText);
                binding.nameText.setText(titleText);
            }

        } catch (Exception e) {

        }
    }


    public final void showPathInfo() {
        if (this.listenerRef != null) {
            try {
                FileBrowserFragment fileBrowserFragment = this.listenerRef.get();
                if (fileBrowserFragment != null) {
                    String path = fileBrowserFragment.getRootPath() + fileInfo.getName();
                    int viewMode = fileBrowserFragment.getViewMode();
                    String viewModeStr = "";
                    if (viewMode == 0) {
                        viewModeStr = ResourceUtils.getString2(R.string.device_manage);
                    } else if (viewMode == 2) {
                        viewModeStr = ResourceUtils.getString2(R.string.cloud_drive);
                    } else if (viewMode == 1) {
                        viewModeStr = ResourceUtils.getString2(R.string.usb_mode);
                    }
                    setFooterText(ResourceUtils.getString2(R.string.file_location) + " " + viewModeStr + path);
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * Fills the detail panel from fileInfo alone so it shows something at once; appendImageDetails
     * later rebuilds the same text when the detailEvent result arrives. A null fileInfo hides the
     * panel.
     */
    public final void initDetails() {
        if (fileInfo != null) {

            setDetailsVisible(true);

            //path
            showPathInfo();

            StringBuilder sb = new StringBuilder();
            //name
            if (!TextUtils.isEmpty(fileInfo.getName())) {
                appendLine(sb, ResourceUtils.getString2(R.string.file_name) + " " + fileInfo.getName());
            }

            //size
            appendLine(sb, ResourceUtils.getString2(R.string.file_size) + " " + FileUtils.formatFileSize(fileInfo.getSize()));

            //modify time
            if (fileInfo.getModifyTime() > 0) {
                appendLine(sb, ResourceUtils.getString2(R.string.file_time) + " " + FileUtils.formatDateTime(fileInfo.getModifyTime()));
            }

            setDetailsText(sb.toString());

        } else {
            setDetailsVisible(false);
        }

    }

    public final void setDetailsVisible(boolean show) {
        if (binding.detailLayout != null)
            binding.detailLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * nameText holds the whole multi-line detail block, not just the file name.
     */
    public final void setDetailsText(String text) {
        if (binding.nameText != null) {
            binding.nameText.setText(text);
        }
    }

    /**
     * captionText is the tappable download caption, so the progress and result messages are
     * written here.
     */
    public final void setBottomText(String text) {
        if (binding.captionText != null) {
            binding.captionText.setText(text);
        }
    }

    /**
     * The sizeText view shows the location line built by showPathInfo.
     */
    public final void setFooterText(String text) {
        if (binding.sizeText != null) {
            binding.sizeText.setText(text);
        }
    }


    /**
     * 刷新 播放状态， 是否 显示 播放控制面板。
     */
    public final void refreshPlayState() {
        if (mediaController != null) {
            boolean isPlaying = mediaController.isHasMore();
            if (isPlaying) {
                binding.topBar.setVisibility(View.GONE);
                setFunctionsVisible(false);
            } else {
                binding.topBar.setVisibility(View.VISIBLE);
                if (functionsVisible) {
                    setFunctionsVisible(true);
                }
            }

            // cardLayout follows the play state only before the image loads and while the view is
            // not scrolled past the threshold.
            if (!imageLoaded) {
                if (!controlsShown) {
                    setControlsVisible(!isPlaying);
                }
            }

        }
    }

    @Override
    public void initData() {
        LogUtils.d(" ServicePhotoShowFragment  initData");
        initDetails();
    }

    @Override
    public void initParam() {

    }

    /**
     * Last scroll-derived wish for the function row; it starts true so the row shows at the top of
     * the scroll.
     */
    public boolean functionsVisible = true;

    @Override
    public void initView() {
        LogUtils.d(" ServicePhotoShowFragment  initView");

        setActivity(getActivity());

        bindClickListeners();


        binding.imageViewer.setOrientation(-1);
        binding.imageViewer.setScaleFitScreen(true);

        adjustLayoutHeights();

        bindScrollListener();

        binding.topBar.addLeftBackImageButton().setOnClickListener(view -> onBackClicked(view));
        binding.topBar.setTitleGravity(Gravity.CENTER);
        // fileInfo must be non-null here; the title and caption both read it without a check.
        binding.topBar.setTitle(fileInfo.getName());
        if (binding.topBar.getTitleView() != null) {
            binding.topBar.getTitleView().setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }


        binding.captionText.setClickable(true);

        // The click_here_to_download string takes one format argument; here it is the size, while
        // handleDownloadState reuses it with the percentage.
        sizeText = getString(R.string.click_here_to_download, FileUtils.formatFileSize(fileInfo.getSize()));
        setBottomText(sizeText);

        setControlsVisible(false);

        // Medium zoom is 4.5× and maximum is 20× on the PhotoView fallback.
        binding.photoView.setMaximumScale(20);
        binding.photoView.setMediumScale(4.5f);

        //如果是文件列表过来的 不需要这些功能
        if (fileInfo.isPhotoFileList_file()) {
            binding.infoLayout.setVisibility(View.GONE);
        } else {
            if (listenerRef != null) {
                FileBrowserFragment fileBrowserFragment = listenerRef.get();
                if (fileBrowserFragment != null) {
                    int viewMode = fileBrowserFragment.getViewMode();
                    // In viewMode 1 only download is offered; every other mode adds share,
                    // download, copy, delete and more, in that order.
                    if (viewMode == 1) {
                        addFunctionView(ResourceUtils.getString2(R.string.download), R.drawable.ic_download_new, "download");
                    } else {
                        addFunctionView(ResourceUtils.getString2(R.string.share), R.drawable.ic_share, "share");
                        addFunctionView(ResourceUtils.getString2(R.string.download), R.drawable.ic_download_new, "download");
                        View copyView = addFunctionView(ResourceUtils.getString2(R.string.copy_to), R.drawable.ic_copy_white, "import");

                        // Disabling has to follow addFunctionView, which ends by setting the item
                        // clickable and selected; done earlier, it would be undone.
                        if (FilePermissionManager.selfNotImportable(fileInfo)) {
                            copyView.setClickable(false);
                            copyView.setSelected(false);
                        }

                        View deleteView = addFunctionView(ResourceUtils.getString2(R.string.delete), R.drawable.ic_delete_white, "del");

                        if (FilePermissionManager.selfNotWritable(fileInfo)) {
                            deleteView.setClickable(false);
                            deleteView.setSelected(false);
                        }
                        addFunctionView(ResourceUtils.getString2(R.string.more), R.drawable.ic_function_more, "morefuntion");

                    }
                }
            }
        }

    }


    @Override
    public void initViewModel() {
        super.initViewModel();
        if (listenerRef != null) {
            FileBrowserFragment tiBrowserFragment = listenerRef.get();
            if (tiBrowserFragment != null) {
                fileViewModel = new ViewModelProvider(listenerRef.get()).get(FileViewModel.class);
            }

        }
    }

    @Override
    public void initViewObservable() {
        // Any RecordStub posted on the bus, including the one onViewClicked posts after a tap,
        // makes each subscribed page re-run refreshPlayState until it is destroyed.
        RxBus.getDefault().toObservable(RecordStub.class).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<RecordStub>() {
                    @Override
                    public void onEvent(RecordStub event) {
                        refreshPlayState();
                    }
                });
    }

    public final void adjustLayoutHeights() {
        // Posted so that innerLayout has been measured; before layout its measured height would be
        // 0. Both image views are then sized to that height, and only after that does loading
        // start.
        binding.innerLayout.post(new Runnable() {
            @Override
            public void run() {
                if (binding.innerLayout == null || binding.photoView == null || binding.imageViewer == null) {
                    return;
                }
                int height = binding.innerLayout.getMeasuredHeight();
                ViewGroup.LayoutParams layoutParams = binding.photoView.getLayoutParams();
                layoutParams.height = height;
                binding.photoView.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams imageViewerParams = binding.imageViewer.getLayoutParams();
                imageViewerParams.height = height;
                binding.imageViewer.setLayoutParams(imageViewerParams);


                loadPhotoSource();


            }
        });
    }

    @Override
    public void initViewObserver() {
        // Rename events are matched against fileInfo's path by either the event key or the new
        // file's path. A match updates fileInfo, the title, the name line in the details and the
        // footer. Any exception drops the event silently.
        RxBus.getDefault().toObservable(FileEntry.class).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY)).compose(RxUtils.schedulersTransformer())
                .subscribe(new RxBusSubscriber<FileEntry>() {
                    @Override
                    public void onEvent(FileEntry fileRenameEvent) {
                        if (resumed && fileRenameEvent != null) {
                            try {
                                Logger.log("fileRenameEvent2", "----fid--:" + fileRenameEvent.getKey());
                                Logger.log("fileRenameEvent2", "----path--:" + fileInfo.getPath());
                                if (TextUtils.equals(fileRenameEvent.getKey(), fileInfo.getPath()) || TextUtils.equals(fileRenameEvent.getFile().getPath(), fileInfo.getPath())) {
                                    //重命名成功了
                                    if (fileRenameEvent.getFile() != null) {
                                        // With a file object, both name and path follow it, so
                                        // later events match on the new path; without one, only
                                        // the name changes, from the event title.
                                        fileInfo.setName(fileRenameEvent.getFile().getName());
                                        fileInfo.setPath(fileRenameEvent.getFile().getPath());
                                    } else {
                                        fileInfo.setName(fileRenameEvent.getTitle());
                                    }
                                    if (binding.topBar.getTitleView() != null) {
                                        String titles = (String) binding.topBar.getTitleView().getText();
                                        // Swaps the old title inside the detail text, which
                                        // contains the name after the file_name label.
                                        replaceTitleText(titles, fileInfo.getName());
                                    }


                                    binding.topBar.setTitle(fileInfo.getName());
                                    showPathInfo();

                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                });

        if (fileViewModel != null) {
            fileViewModel.liveData.transferRefresh.observe(this, psgment2 -> {
            });
        }


        //图片路径监听
        viewModel.liveData.pathEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String localPath) {
                loadPhoto(localPath);
            }
        });

        //下载状态监听
        viewModel.liveData.downloadEvent.observe(this, new Observer<FileOpenViewModel.FileOpenDownloadState>() {
            @Override
            public void onChanged(FileOpenViewModel.FileOpenDownloadState state) {
                handleDownloadState(state);
            }
        });

        //图片 信息 返回
        viewModel.liveData.detailEvent.observe(this, new Observer<ImageDetailsBean>() {
            @Override
            public void onChanged(ImageDetailsBean imageDetailsBean) {
                showImageDetails(imageDetailsBean);
            }
        });


        resumed = true;
    }

    /**
     * An empty path shows the placeholder and loads nothing. Otherwise Glide loads a
     * PhotoPathModel wrapper, with the placeholder used both while loading and on error.
     */
    private void loadPhoto(String path) {
        if (TextUtils.isEmpty(path)) {
            PhotoView photoView = binding.photoView;
            if (photoView != null) {
                photoView.setImageResource(R.drawable.bg_photo_placeholder);
            }
            return;
        }

        LogUtils.d("photoPath 111 = " + path);
        if (binding.photoView != null)
            Glide.with(this).load(new PhotoPathModel(path))
                    .error(R.drawable.bg_photo_placeholder)
                    .placeholder(R.drawable.bg_photo_placeholder).into(binding.photoView);
    }

    /**
     * USB files go through loadImageFragment with the download URL and path only; other files use
     * loadThumbnailFromFragment, which also receives the full-file photoUrl.
     */
    public final void loadLargeImage(boolean isUsbFile, String uploadServiceInfoPath, String uploadServiceInfoUrl, String photoUrl) {
        if (isUsbFile) {
            ImageLoader.loadImageFragment(this, binding.photoView, uploadServiceInfoUrl, uploadServiceInfoPath,
                    R.drawable.bg_photo_placeholder, savePath);

        } else {
            ImageLoader.loadThumbnailFromFragment(this, binding.photoView, uploadServiceInfoUrl, uploadServiceInfoPath,
                    R.drawable.bg_photo_placeholder, photoUrl, savePath);
        }
    }

    /**
     * State 1 is progress, 2 success, 3 failure and 4 reset. States 1–3 are ignored unless
     * downloadState is 1, so events for a download not started from this caption change nothing.
     * State 4 always resets.
     */
    private void handleDownloadState(FileOpenViewModel.FileOpenDownloadState state) {
        switch (state.getState()) {
            case 1:
                if (downloadState == 1) {
                    //打印进度
                    int progress = state.getTotal() != 0 ? (int) (state.getProgress() * 100 / state.getTotal()) : 100;
                    setBottomText(getString(R.string.click_here_to_download, String.valueOf(progress)));
                }
                break;
            case 2:
                if (downloadState == 1) {
                    downloadState = 0;
                    setBottomText(ResourceUtils.getString2(R.string.download_succeed));
                    if (binding.backButton != null)
                        binding.backButton.setVisibility(View.GONE);


                    // The downloaded file at viewModel.localPath replaces the preview. imageLoaded
                    // is set so that scrolling no longer brings cardLayout back.
                    LogUtils.d("vm.destFile ff = " + viewModel.localPath);
                    if (binding.photoView != null)
                        Glide.with(this).load(viewModel.localPath)
                                .error(R.drawable.bg_photo_placeholder)
                                .placeholder(R.drawable.bg_photo_placeholder).into(binding.photoView);


                    setControlsVisible(false);
                    controlsShown = false;
                    imageLoaded = true;

                }
                break;
            case 3:
                if (downloadState == 1) {
                    downloadState = 0;
                    setBottomText(ResourceUtils.getString2(R.string.download_failed));
                    if (binding.backButton != null)
                        binding.backButton.setVisibility(View.GONE);

                }
                break;
            case 4:
                resetDownloadState();
                break;
        }
    }

    /**
     * Clears an active download flag, restores the size caption and hides the cancel button; it is
     * called for state 4.
     */
    public final void resetDownloadState() {
        if (downloadState == 1) {
            downloadState = 0;
        }
        setBottomText(sizeText);
        if (binding.backButton != null)
            binding.backButton.setVisibility(View.GONE);
    }

    private void showImageDetails(ImageDetailsBean imgDetail) {
        appendImageDetails(imgDetail);
    }

    private void onBackClicked(View view) {
        popBackStack();
    }

    /**
     * Inflates one action item into infoLayout, attaching it manually after inflate with
     * attachToRoot false. The string tag selects the action on click. Each action passes fileInfo
     * to the live browser fragment, wrapped in a one-element list where the browser expects a
     * list.
     */
    public final View addFunctionView(String title, int drawable, String tag) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.function_item_layout, binding.infoLayout, false);
        TextView textView = view.findViewById(R.id.textView);
        ImageView imageView = view.findViewById(R.id.imageView);
        textView.setText(title);
        imageView.setImageResource(drawable);
        view.setTag(tag);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("addFunctionView", "-----tag:" + view.getTag());
                try {
                    String tag = (String) view.getTag();
                    // A tag matching no case does nothing; any exception thrown by the browser
                    // call is swallowed.
                    switch (tag) {
                        case "download":
                            if (listenerRef == null) {
                                return;
                            }

                            FileBrowserFragment nav1 = listenerRef.get();
                            if (nav1 != null) {
                                List<FileInfoBean> selects = new ArrayList<>();
                                selects.add(fileInfo);
                                nav1.downloadFileList(selects);
                            }
                            break;

                        case "share":

                            if (listenerRef == null) {
                                return;
                            }

                            FileBrowserFragment nav2 = listenerRef.get();
                            if (nav2 != null) {
                                List<FileInfoBean> selects = new ArrayList<>();
                                selects.add(fileInfo);
                                // This fragment is passed along as well, so the browser can act in
                                // this page's context while sharing.
                                nav2.sendFiles(selects, PhotoShowFragment.this);
                            }


                            break;
                        case "rename":

                            if (listenerRef == null) {
                                return;
                            }

                            FileBrowserFragment nav3 = listenerRef.get();
                            if (nav3 != null) {
                                nav3.renameFile(fileInfo);
                            }
                            break;
                        case "import":

                            if (listenerRef == null) {
                                return;
                            }

                            FileBrowserFragment nav4 = listenerRef.get();
                            if (nav4 != null) {
                                List<FileInfoBean> selects = new ArrayList<>();
                                selects.add(fileInfo);
                                nav4.importFiles(selects);
                            }
                            break;

                        case "morefuntion":

                            if (listenerRef == null) {
                                return;
                            }

                            FileBrowserFragment nav5 = listenerRef.get();
                            if (nav5 != null) {
                                // The tapped view is passed so the browser can anchor its menu to
                                // it.
                                nav5.showItemMenu(view, fileInfo);
                            }
                            break;
                        case "move":

                            if (listenerRef == null) {
                                return;
                            }

                            FileBrowserFragment nav6 = listenerRef.get();
                            if (nav6 != null) {
                                List<FileInfoBean> selects = new ArrayList<>();
                                selects.add(fileInfo);
                                nav6.openMoveFragment(selects);
                            }

                            break;
                        case "del":

                            if (listenerRef == null) {
                                return;
                            }

                            FileBrowserFragment nav7 = listenerRef.get();
                            if (nav7 != null) {
                                List<FileInfoBean> selects = new ArrayList<>();
                                selects.add(fileInfo);
                                nav7.confirmDeleteFiles(selects);
                            }
                            break;
                    }
                } catch (Exception e) {

                }

            }
        });
        binding.infoLayout.addView(view);

        view.setClickable(true);
        view.setSelected(true);

        return view;
    }


    /**
     * One listener is shared by the caption, cancel button and both image views; onViewClicked
     * tells them apart by view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClicked(v);
        }
    };

    public final void onViewClicked(View view) {
        // Repeated taps on the same view id in quick succession are dropped by CallThrottle before
        // any action runs.
        if (CallThrottle.isRecentCall(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.backButton:
                viewModel.cancel();
                break;
            case R.id.photo_view:
            case R.id.image_viewer:
                // A tap flips the adapter's hasMore flag, refreshes this page, then posts
                // RecordStub so other subscribed pages refresh as well. It does nothing when no
                // adapter is set.
                if (mediaController != null) {
                    if (mediaController.isHasMore()) {
                        mediaController.setHasMore(false);
                        refreshPlayState();
                    } else {
                        mediaController.setHasMore(true);
                        refreshPlayState();
                    }

                    RxBus.getDefault().post(new RecordStub());
                }

                break;

            // A download starts only from state 0; a tap while one is running (state 1) is
            // ignored. The cancel button is shown and the caption starts at "0%".
            case R.id.caption_text:
                if (downloadState == 1) {
                    return;
                }
                if (downloadState == 0) {
                    downloadState = 1;
                    if (binding.backButton != null)
                        binding.backButton.setVisibility(View.VISIBLE);
                    setBottomText("0%");
                    viewModel.download(fileInfo);
                }
                break;
        }
    }

    /**
     * Each entry is followed by two newlines, which leaves a blank line between detail rows.
     */
    public final void appendLine(StringBuilder sb, String text) {
        if (sb != null) {
            sb.append(text);
            sb.append("\n");
            sb.append("\n");
        }

    }

    /**
     * An empty builder leaves the panel as it was, so a failed or empty lookup never blanks the
     * details.
     */
    public final void flushDetails(StringBuilder sb) {
        if (sb == null) {
            return;
        }
        String temp = sb.toString();
        if (!TextUtils.isEmpty(temp)) {
            setDetailsVisible(true);
            setDetailsText(temp);
        }

    }


    /**
     * Rebuilds the detail text from the view model's result. A result for another fid is dropped.
     * For non-USB files the returned info is first copied into fileInfo. Basic rows are shown
     * first, then EXIF rows from the media map, then a reverse-geocoded address added
     * asynchronously.
     */
    public final void appendImageDetails(ImageDetailsBean imageDetailsBean) {
        if (imageDetailsBean == null) {
            return;
        }

        FileInfoBean reFileInfoBean = imageDetailsBean.getInfo();
        Map<String, String> detailsMap = imageDetailsBean.getMediaInfo();

        StringBuilder sb = new StringBuilder();

        if (reFileInfoBean != null) {
            if (TextUtils.equals(reFileInfoBean.getFid(), fileInfo.getFid())) {
                //替换
                if (!fileInfo.isUsbFile()) {
                    FileInfoBean.copyFileInfo(reFileInfoBean, fileInfo);
                }
            } else {
                return;
            }
        }

        //name
        if (!TextUtils.isEmpty(fileInfo.getName())) {
            appendLine(sb, ResourceUtils.getString2(R.string.file_name) + " " + fileInfo.getName());
        }

        //size
        appendLine(sb, ResourceUtils.getString2(R.string.file_size) + " " + FileUtils.formatFileSize(fileInfo.getSize()));

        // A modified date from the media map wins over fileInfo's own timestamp.
        if (detailsMap != null && !TextUtils.isEmpty(detailsMap.get("File Modified Date"))) {
            //date
            String fileDate = detailsMap.get("File Modified Date");
            appendLine(sb, ResourceUtils.getString2(R.string.file_time) + " " + fileDate);
        } else {
            //modify time
            if (fileInfo.getModifyTime() > 0) {
                appendLine(sb, ResourceUtils.getString2(R.string.file_time) + " " + FileUtils.formatDateTime(fileInfo.getModifyTime()));
            }
        }

        //刷新
        flushDetails(sb);

        if (detailsMap != null && detailsMap.size() > 0) {
            //date time
            if (!TextUtils.isEmpty(detailsMap.get("Date/Time"))) {
                String photoTime = detailsMap.get("Date/Time");
                appendLine(sb, ResourceUtils.getString2(R.string.photo_time) + " " + photoTime);
            }

            //分辨率
            if (!TextUtils.isEmpty(detailsMap.get("Resolution"))) {
                String resolution = detailsMap.get("Resolution");
                appendLine(sb, ResourceUtils.getString2(R.string.resolution) + " " + resolution);
            }

            // Make and model are joined with one space; either may be missing, in which case the
            // other shows alone.
            String cameraMark = detailsMap.get("Camera make");
            String cameraModel = detailsMap.get("Camera model");
            String cameraInfo = "";
            if (!TextUtils.isEmpty(cameraMark)) {
                cameraInfo = cameraInfo + cameraMark + " ";
            }
            if (!TextUtils.isEmpty(cameraModel)) {
                cameraInfo = cameraInfo + cameraModel;
            }

            if (!TextUtils.isEmpty(cameraInfo)) {
                appendLine(sb, ResourceUtils.getString2(R.string.camera_type) + " " + cameraInfo);
            }


            if (!TextUtils.isEmpty(detailsMap.get("Focal length"))) {
                String focal = detailsMap.get("Focal length");
                appendLine(sb, ResourceUtils.getString2(R.string.focal_length) + " " + focal);
            }

            // Exposure time, aperture and ISO share one row, joined by two spaces. For example,
            // "1/60", "f/2.8" and "100" give "1/60  f/2.8  ISO100". Missing parts are skipped
            // without leaving a leading separator.
            String exposureTime = "";
            if (!TextUtils.isEmpty(detailsMap.get("Exposure time"))) {
                exposureTime = detailsMap.get("Exposure time");
            }


            if (!TextUtils.isEmpty(detailsMap.get("Aperture"))) {
                String aperture = detailsMap.get("Aperture");
                if (TextUtils.isEmpty(exposureTime)) {
                    exposureTime = exposureTime + aperture;
                } else {
                    exposureTime = exposureTime + "  " + aperture;
                }
            }

            if (!TextUtils.isEmpty(detailsMap.get("ISO equiv."))) {
                String iso = detailsMap.get("ISO equiv.");
                if (TextUtils.isEmpty(exposureTime)) {
                    exposureTime = exposureTime + "ISO" + iso;
                } else {
                    exposureTime = exposureTime + "  " + "ISO" + iso;
                }
            }

            if (!TextUtils.isEmpty(exposureTime)) {
                appendLine(sb, ResourceUtils.getString2(R.string.exposure) + " " + exposureTime);
            }

            if (!TextUtils.isEmpty(detailsMap.get("Whitebalance"))) {
                String whitebalance = detailsMap.get("Whitebalance");
                appendLine(sb, ResourceUtils.getString2(R.string.whitebalance) + " " + whitebalance);
            }


            // Altitude strings that read as zero ("-0.00m" or "0 metres") are left out like an
            // empty value.
            if (!TextUtils.isEmpty(detailsMap.get("GPS Altitude")) && !TextUtils.equals(detailsMap.get("GPS Altitude"), "-0.00m")
                    && !TextUtils.equals(detailsMap.get("GPS Altitude"), "0 metres")) {
                String latitude = detailsMap.get("GPS Altitude");
                appendLine(sb, ResourceUtils.getString2(R.string.altitude) + " " + latitude);
            }

            //刷新
            flushDetails(sb);

            // Reverse geocoding needs both coordinates and runs on an io thread. The result is
            // appended on the main thread to the same builder, which already holds every earlier
            // row.
            if (!TextUtils.isEmpty(detailsMap.get("GPS Latitude")) && !TextUtils.isEmpty(detailsMap.get("GPS Longitude"))) {

                final StringBuilder finalSb = sb;
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        // "locat_ok" is the marker for "nothing to add"; it stays when parsing,
                        // the lookup or the address line yields nothing.
                        String macAddress = "locat_ok";
                        String latitude = detailsMap.get("GPS Latitude");
                        String longitude = detailsMap.get("GPS Longitude");

                        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                            Logger.log("aaaa", "-----latitude:" + latitude + ",longitude:" + longitude);

                            try {
                                // Both coordinates must parse as plain decimal numbers; a parse
                                // failure is caught below and the marker is emitted.
                                double lat = Double.parseDouble(latitude);
                                double lon = Double.parseDouble(longitude);
                                Logger.log("aaaa", "-----lat:" + lat + ",lon:" + lon);
                                Geocoder geo = new Geocoder(PhotoShowFragment.this.getActivity(), Locale.getDefault());
                                //根据经纬度获取地理位置，最多返回一个地址
                                List<Address> result = geo.getFromLocation(lat, lon, 1);
                                Logger.log("aaaa", "--------------1111---------result:" + result.toString());
                                if (result.size() > 0) {
                                    //获取第一个地址
                                    Address firstAddress = result.get(0);
                                    // Only the first address line is used, and only when the
                                    // address has at least one line.
                                    if (firstAddress != null && firstAddress.getMaxAddressLineIndex() >= 0) {
                                        macAddress = firstAddress.getAddressLine(0);
                                        if (!TextUtils.isEmpty(macAddress)) {
                                            macAddress = ResourceUtils.getString2(R.string.location) + " " + macAddress;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        emitter.onNext(TextUtils.isEmpty(macAddress) ? "locat_ok" : macAddress);
                        emitter.onComplete();

                    }
                }).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String string) throws Exception {
                        // The marker or an empty string adds nothing, but the builder is flushed
                        // in every case.
                        if (!TextUtils.isEmpty(string) && !TextUtils.equals("locat_ok", string)) {
                            appendLine(finalSb, string);
                        }

                        flushDetails(finalSb);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error the builder is still flushed, so the EXIF rows collected so far
                        // stay visible.
                        flushDetails(finalSb);
                    }
                });
            }

        }

    }

    public final void bindClickListeners() {
        binding.captionText.setOnClickListener(clickListener);
        binding.backButton.setOnClickListener(clickListener);
        binding.photoView.setOnClickListener(clickListener);
        binding.imageViewer.setOnClickListener(clickListener);

    }

    /**
     * Resolves the save directory, falling back to the current device id when the browser gives
     * none or is gone. It starts the image load once, guarded by imageLoaded, then always requests
     * details.
     */
    public final void loadPhotoSource() {

        String TARGET_DIR = "";

        if (listenerRef != null) {
            FileBrowserFragment tiFileBrowserFragment = listenerRef.get();
            if (tiFileBrowserFragment != null) {
                TARGET_DIR = tiFileBrowserFragment.getSavePath();
            }
        }

        if (TextUtils.isEmpty(TARGET_DIR)) {
            //不能为空
            TARGET_DIR = DeviceRepository.getInstance().getCurrentDeviceId();
        }

        viewModel.setUserId(TARGET_DIR);

        savePath = TARGET_DIR;

        if (!imageLoaded) {
            imageLoaded = true;
            setControlsVisible(false);

            // An empty decoded path means there is nothing to load, so the placeholder is shown
            // instead.
            String uploadServiceInfoPath = FileViewModel.decodePath(fileInfo.getPath());
            Logger.log("photoshow", "--2-filename:" + fileInfo.getName() + ",path:" + fileInfo.getPath());
            if (!TextUtils.isEmpty(uploadServiceInfoPath)) {
                String uploadServiceInfoUrl = FileViewModel.buildDownloadUrl(uploadServiceInfoPath, savePath);
                String photoUrl = FileViewModel.buildDownloadUrl(PhotoUtils.buildFullFileUrl(fileInfo.getPath()), savePath);

                // Files above 104857600 bytes (100 × 1024 × 1024) skip the subsampling viewer and
                // use the PhotoView loader directly.
                if (fileInfo.getSize() > 104857600L) {
                    binding.imageViewer.setVisibility(View.GONE);
                    binding.photoView.setVisibility(View.VISIBLE);
                    loadLargeImage(fileInfo.isUsbFile(), uploadServiceInfoPath, uploadServiceInfoUrl, photoUrl);
                } else {
                    // The subsampling viewer is tried first. The PhotoView stays visible until
                    // onImageLoaded hides it, and an image or tile error switches back to the
                    // PhotoView loader with the same URLs.
                    ImageLoader.downloadAndShowSubsampled(this, binding.photoView, uploadServiceInfoUrl, uploadServiceInfoPath,
                            R.drawable.bg_photo_placeholder, photoUrl, savePath, binding.imageViewer, fileInfo.isUsbFile());
                    binding.imageViewer.setOnImageEventListener(new HiSubsamplingScaleImageView.OnImageEventListener() {

                        @Override
                        public void onReady() {

                        }

                        @Override
                        public void onImageLoaded() {
                            binding.photoView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onPreviewLoadError(Exception e) {

                        }

                        @Override
                        public void onImageLoadError(Exception e) {
                            binding.imageViewer.setVisibility(View.GONE);
                            binding.photoView.setVisibility(View.VISIBLE);
                            loadLargeImage(fileInfo.isUsbFile(), uploadServiceInfoPath, uploadServiceInfoUrl, photoUrl);
                        }

                        @Override
                        public void onTileLoadError(Exception e) {
                            binding.imageViewer.setVisibility(View.GONE);
                            binding.photoView.setVisibility(View.VISIBLE);
                            loadLargeImage(fileInfo.isUsbFile(), uploadServiceInfoPath, uploadServiceInfoUrl, photoUrl);
                        }

                        @Override
                        public void onPreviewReleased() {

                        }
                    });


                }

            } else {
                binding.imageViewer.setVisibility(View.GONE);
                binding.photoView.setVisibility(View.VISIBLE);
                binding.photoView.setImageResource(R.drawable.bg_photo_placeholder);
            }


        }

        // Files opened from the photo file list fetch details by fid alone; others also pass the
        // resolved save directory.
        if (fileInfo.isPhotoFileList_file()) {
            requestPhotoDetail(fileInfo.getFid());
        } else {
            requestPhotoInfo(fileInfo.getFid(), TARGET_DIR);
        }
    }

    public final void requestPhotoInfo(String fid, String TARGET_DIR) {
        viewModel.loadDetails(fid, TARGET_DIR);
    }

    public final void requestPhotoDetail(String fid) {
        viewModel.loadRemoteDetails(fid);
    }

    public final void setControlsVisible(boolean visible) {
        if (binding.cardLayout != null) {
            binding.cardLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setFunctionsVisible(boolean visible) {
        // Never shows the row for file-list photos, whose row initView hid.
        if (binding.infoLayout != null && !fileInfo.isPhotoFileList_file()) {
            binding.infoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Once set, taps on the image toggle its flag, and refreshPlayState and onResume start
     * applying the play state.
     */
    public void setPlayer(FileInfoPagerAdapter mediaController) {
        this.mediaController = mediaController;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the play state on return, since the adapter flag may have changed while this
        // page was away.
        if (mediaController != null) {
            refreshPlayState();
        }
    }

}
