/*
 * Displays one photo in a pager page. It reads the photo bean from the fragment arguments and
 * sizes both image views once the container is laid out. It then shows either a file on disk in
 * the subsampling view or remote URLs, and falls back to the plain photo view when decoding fails.
 * Details come back through the view model's detailEvent and are written as text into the info
 * panel: name, size, metadata fields and an optional reverse-geocoded address. A download button
 * moves loadState from 0 to 1 and back as stateEvent reports states. The pager adapter's edit
 * flag, the scroll position, localImageShown and toolbarHidden together decide whether the top
 * bar, function row and preview layout are visible.
 */
package app.album;

import app.album.ui.PhotoPagerAdapter;
import app.account.AppSettings;
import app.base.BaseViewModelFragment;
import app.binding.PhotoViewerBinding;
import app.image.ImageLoader;
import app.filetask.AccountManager;
import app.model.PhotoListHolder;
import app.model.RecordStub;
import app.photos.PhotoUtils;
import app.util.CallThrottle;
import app.util.FileUtils;
import app.storage.Logger;
import app.util.ResourceUtils;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.ImageDetailsBean;
import com.obderix.jaldetra.view.HiSubsamplingScaleImageView;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.photo.HiFiPhotoShowViewModel;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import me.goldze.mvvmhabit.bus.RxBusSubscriber;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import jaldetra.api.DeviceRepository;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.functions.Consumer;

import metadata.ImageMetaFacade;

import com.trello.rxlifecycle3.android.FragmentEvent;

/**
 * Shows a single photo with its details and the actions available for it.
 */
public class PhotoShowFragment2 extends BaseViewModelFragment<HiFiPhotoShowViewModel> {

    /**
     * View binding inflated in onCreateView; every UI method below reaches its views through this
     * field, so none of them may run before onCreateView.
     */
    public PhotoViewerBinding binding;
    /**
     * Photo bean restored from the arguments in initParam; initView, loadImage and
     * buildFunctionViews dereference it directly, so the fragment is expected to be built through
     * newInstance with a non-null bean.
     */
    public ObdeRixPhotoBean photo;
    /**
     * Pager adapter whose isEditable flag acts as the edit mode toggled by tapping the image;
     * while it is null, image taps, refreshControls and onResume do nothing with it.
     */
    public PhotoPagerAdapter controller;
    /**
     * Weak reference to the host list fragment: it supplies the backup directory for non-shared
     * photos and receives the function-row actions. Only setListener assigns it, and that method
     * ignores null.
     */
    public WeakReference<BasePhotoFragment> listener;
    /**
     * Filled by setActivity during initView and read by loadImage and loadRemoteImage, which pass
     * null to the image loader when the reference is missing or cleared.
     */
    public WeakReference<FragmentActivity> activityRef;

    /** 0 = idle, 1 = downloading. */
    public int loadState = 0;
    /**
     * Default label of the download button, either the formatted original size or the no-size
     * label. resetToDefaultText restores it after progress text overwrote the button, and
     * showFileSize replaces it when the server reports a size.
     */
    public String sizeText;
    /**
     * True once a file from disk is displayed (cached copy, local photo or finished download);
     * while it is true, the scroll listener and refreshControls stop changing the preview layout.
     */
    public boolean localImageShown = false;
    /**
     * Set when a remote image is scrolled more than 80 pixels down; while it is true,
     * refreshControls does not bring the preview layout back.
     */
    public boolean toolbarHidden = false;

    public boolean visible = true;

    /**
     * One shared listener for the download text, the cancel button and both image views;
     * bindClicks attaches it and onViewClicked dispatches on the view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            PhotoShowFragment2.this.onViewClicked(v);
        }
    };

    /**
     * Taps are dropped when the fragment has no activity or when CallThrottle reports a recent
     * call for the same view id, so a double tap acts once.
     */
    public void onViewClicked(View v) {
        if (getActivity() == null) return;
        if (CallThrottle.isRecentCall(v.getId())) return;
        switch (v.getId()) {
            case R.id.download_text: {
                // Without a file name the download cannot start; the failure toast is shown
                // instead and loadState stays unchanged.
                if (TextUtils.isEmpty(photo.getFileName())) {
                    me.goldze.mvvmhabit.utils.ToastUtils.showShort(ResourceUtils.getString2(R.string.download_fail));
                    return;
                }
                // A second tap while a download is running is ignored, so each page runs at most
                // one download at a time.
                if (loadState == 1) return;
                if (loadState == 0) {
                    // Moving to 1 before the request is what lets onDownloadProgress accept the
                    // states 1 to 3; those states are ignored while loadState is 0.
                    loadState = 1;
                    if (binding.cancelDownloadButton != null) binding.cancelDownloadButton.setVisibility(View.VISIBLE);
                    setSizeText("0%");
                    String backupDir;
                    // Shared-album photos use their own uid as the directory. Other photos ask the
                    // host fragment, or use the signed-in user id when no host was set. loadImage
                    // and reportPhotoView repeat the same choice.
                    if (photo.isShareAlbum()) {
                        backupDir = photo.getUid();
                    } else {
                        backupDir = listener != null ? listener.get().getBackupDir() : AppSettings.getUserId();
                    }
                    viewModel.download(photo, backupDir);
                }
                break;
            }
            case R.id.cancel_download_button:
                // Only asks the view model to cancel; the button and label change only when
                // stateEvent later reports a state.
                viewModel.cancel();
                break;
            case R.id.photo_view:
            // Both image views toggle the shared edit mode.
            case R.id.scale_image_view: {
                if (controller != null) {
                    // Flips the adapter flag and refreshes this page at once. The RecordStub
                    // posted afterwards reaches every page subscribed in initViewObservable, this
                    // one included, so all pages in the pager follow the same mode.
                    if (controller.isEditable()) {
                        controller.setEditable(false);
                        refreshControls();
                    } else {
                        controller.setEditable(true);
                        refreshControls();
                    }
                    me.goldze.mvvmhabit.bus.RxBus.getDefault().post(new RecordStub());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The bean is stored under the key photoInfo, which initParam reads back; because it goes in
     * as Serializable, it survives fragment recreation with the arguments.
     */
    public static PhotoShowFragment2 newInstance(ObdeRixPhotoBean photo) {
        PhotoShowFragment2 fragment = new PhotoShowFragment2();
        Bundle args = new Bundle();
        args.putSerializable("photoInfo", photo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView() {
        me.goldze.mvvmhabit.utils.KLog.d(" HiFiPhotoShowFragment  onCreateView");
        // Inflated from the fragment's own layout inflater; the root becomes the fragment view,
        // and the binding is kept for all later view access.
        binding = PhotoViewerBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initParam() {
        Bundle b = getArguments();
        if (b != null) {
            photo = (ObdeRixPhotoBean) b.getSerializable("photoInfo");
            // For shared-album photos, the view model's user id becomes the photo's did;
            // reportPhotoView uses viewModel.getUserId only for non-shared photos, so this id
            // matters to the view model's own calls.
            if (photo != null && photo.isShareAlbum()) {
                String did = photo.getDid();
                viewModel.setUserId(did);
            }
        }
    }

    /**
     * Refreshes the controls whenever the edit mode is toggled.
     */
    @Override
    public void initViewObservable() {
        // Every RecordStub on the bus refreshes this page's bars; bindUntilEvent ends the
        // subscription at DESTROY so a destroyed page no longer reacts.
        me.goldze.mvvmhabit.bus.RxBus.getDefault()
                .toObservable(RecordStub.class)
                .compose(me.goldze.mvvmhabit.utils.RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<RecordStub>() {
                    @Override
                    public void onEvent(RecordStub event) {
                        refreshControls();
                    }
                });
    }

    /**
     * Must be called for edit mode to work: image taps, refreshControls and isFavorite all treat a
     * null adapter as "not editable, nothing to do".
     */
    public void setController(PhotoPagerAdapter controller) {
        this.controller = controller;
    }

    public void initListener() {
    }

    @Override
    public void initViewObserver() {
        // stateEvent drives the download label and the image switch after a download; detailEvent
        // carries the server details requested by reportPhotoView.
        viewModel.liveData.stateEvent.observe(this, s -> onDownloadProgress(s));
        viewModel.liveData.detailEvent.observe(this, d -> onDetailsLoaded(d));

        // When a photo list is posted on the bus, onPhotoListLoaded rebuilds this page if the list
        // holds this page's bean. schedulersTransformer delivers the event for the UI work, and
        // the subscription ends at DESTROY.
        me.goldze.mvvmhabit.bus.RxBus.getDefault().toObservable(PhotoListHolder.class)
                .compose(me.goldze.mvvmhabit.utils.RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(me.goldze.mvvmhabit.utils.RxUtils.schedulersTransformer())
                .subscribe(tomb -> onPhotoListLoaded(tomb),
                        PhotoShowFragment2::onError);
    }

    /**
     * Error consumer of the photo-list subscription: it ignores the error, so RxJava does not pass
     * it on to its global handler, although the subscription still ends.
     */
    public static void onError(Object t) throws Exception { }

    private void onDownloadProgress(HiFiPhotoShowViewModel.PhotoShowDownloadState s) {
        switch (s.getState()) {
            // Progress is shown only for a download started on this page. Example: progress 512 of
            // total 2048 gives 512*100/2048 = 25, so the button reads the download_original text
            // filled with 25. A total of 0 shows 100 instead of dividing by zero.
            case 1:
                if (loadState == 1) {
                    long total = s.getTotal();
                    long progress = s.getProgress();
                    int percent = total != 0L ? (int) (progress * 100L / total) : 100;
                    setSizeText(getString(R.string.download_original, String.valueOf(percent)));
                }
                break;
            // On completion: back to idle, cancel hidden, and the file at viewModel.localPath is
            // shown. Setting localImageShown after showLocalFile keeps scrolling from re-showing
            // the preview over the downloaded image.
            case 2:
                if (loadState == 1) {
                    loadState = 0;
                    setSizeText(ResourceUtils.getString2(R.string.download_success));
                    if (binding.cancelDownloadButton != null) binding.cancelDownloadButton.setVisibility(View.GONE);
                    me.goldze.mvvmhabit.utils.KLog.d("vm.destFile ff = " + viewModel.localPath);
                    showLocalFile(viewModel.localPath);
                    setPreviewVisible(false);
                    toolbarHidden = false;
                    localImageShown = true;
                }
                break;
            // On failure the button shows the failure text instead of the default label, and the
            // cancel button is hidden.
            case 3:
                if (loadState == 1) {
                    loadState = 0;
                    setSizeText(ResourceUtils.getString2(R.string.download_fail));
                    if (binding.cancelDownloadButton != null) binding.cancelDownloadButton.setVisibility(View.GONE);
                }
                break;
            // State 4 resets the button whatever loadState is, restoring sizeText.
            case 4:
                resetToDefaultText();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the details requested by reportPhotoView; passing null through leaves the panel
     * unchanged, because showDetails ignores it.
     */
    private void onDetailsLoaded(ImageDetailsBean details) {
        showDetails(details);
    }

    @Override
    public void initData() {
        me.goldze.mvvmhabit.utils.KLog.d(" HiFiPhotoShowFragment  initData");
        // Only fills the info panel from local data here; server details for remote photos arrive
        // later through detailEvent.
        loadLocalInfo();
    }

    /**
     * Matches with !=, so only the very same bean instance triggers a rebuild, and an equal copy
     * from another list does not. The loop stops at the first match. Empty or null lists are
     * ignored.
     */
    private void onPhotoListLoaded(PhotoListHolder list) throws Exception {
        if (list == null) return;
        List<ObdeRixPhotoBean> photos = list.getPhotos();
        if (photos == null || photos.size() <= 0) return;
        for (ObdeRixPhotoBean b : photos) {
            if (b != photo) continue;
            initView();
            initData();
            return;
        }
    }

    @Override
    public void initView() {
        // Also called again by onPhotoListLoaded, so its steps run more than once;
        // buildFunctionViews clears the row first so buttons are not duplicated.
        me.goldze.mvvmhabit.utils.KLog.d(" HiFiPhotoShowFragment  initView");
        bindClicks();
        // -1: orientation taken from EXIF
        binding.scaleImageView.setOrientation(-1);
        // The subsampling view is set to fit the image to the screen, in addition to the EXIF
        // orientation set above.
        binding.scaleImageView.setScaleFitScreen(true);
        // Must come before adjustImageHeight: the posted loadImage reads activityRef for the image
        // loader.
        setActivity(getActivity());
        // The image load itself happens inside this posted task, after the container has a
        // measured height.
        adjustImageHeight();
        setScrollListener();

        // The back button added to the top bar pops this fragment off the back stack.
        binding.topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClicked(v));
        binding.topBar.setTitleGravity(Gravity.CENTER);
        binding.topBar.setTitle(photo.getFileName());
        QMUIQQFaceView title = binding.topBar.getTitleView();
        // Middle ellipsis keeps both the start of a long file name and its extension visible.
        if (title != null) title.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        binding.downloadText.setClickable(true);
        // Photos where isJaldeTraPhoto is true and the size is 0 get a label without a size
        // instead of a formatted zero. Either label is kept in sizeText so later resets can
        // restore it.
        if (photo.isJaldeTraPhoto() && photo.getFileSize() == 0) {
            sizeText = ResourceUtils.getString2(R.string.download_original_no_size);
        } else {
            sizeText = ResourceUtils.getFormattedString(R.string.download_original,
                    FileUtils.formatFileSize(photo.getFileSize()));
        }
        setSizeText(sizeText);

        photo.getFileName();
        // The preview layout is shown only for non-video files; refreshControls and the scroll
        // listener may change it later.
        if (!photo.isVideoFile()) setPreviewVisible(true);
        else setPreviewVisible(false);

        // Pinch zoom of the plain photo view reaches up to 20 times, with 4.5 as the middle step
        // of double-tap zoom.
        binding.photoView.setMaximumScale(20f);
        binding.photoView.setMediumScale(4.5f);

        buildFunctionViews();
    }

    private void onBackClicked(View v) { popBackStack(); }

    /**
     * All four views share clickListener; onViewClicked tells them apart by id.
     */
    public final void bindClicks() {
        binding.downloadText.setOnClickListener(clickListener);
        binding.cancelDownloadButton.setOnClickListener(clickListener);
        binding.photoView.setOnClickListener(clickListener);
        binding.scaleImageView.setOnClickListener(clickListener);
    }

    public final void adjustImageHeight() {
        // Posted so it runs after layout, when the container's measured height is known. Both
        // image views take that height, and only then is loadImage called, so the image decodes
        // into views that are already sized. If any view is missing, nothing loads.
        binding.imageContainer.post(new Runnable() {
            @Override public void run() {
                if (binding.imageContainer == null || binding.photoView == null || binding.scaleImageView == null) return;
                int h = binding.imageContainer.getMeasuredHeight();
                ViewGroup.LayoutParams lp = binding.photoView.getLayoutParams();
                lp.height = h;
                Logger.log("loadImage", "------photoView--with:" + lp.width + ",heigth:" + lp.height);
                binding.photoView.setLayoutParams(lp);

                ViewGroup.LayoutParams lp2 = binding.scaleImageView.getLayoutParams();
                lp2.height = h;
                binding.scaleImageView.setLayoutParams(lp2);

                loadImage();
            }
        });
    }

    /**
     * Picks the image source. For photos where isJaldeTraPhoto is true, a downloaded copy is
     * preferred, else remote URLs are built; other photos show their local path. Either way,
     * reportPhotoView then requests the details.
     */
    public final void loadImage() {
        if (photo.isJaldeTraPhoto()) {
            // The cached copy is looked up by md5 through the view model's path; if it exists, it
            // is shown directly and no URLs are built.
            String localPath = viewModel.buildLocalPath(photo.getMd5());
            File f = new File(localPath);
            if (f.exists()) {
                showLocalFile(localPath);
            } else {
                // The current device id is the default; shared-album photos replace both the
                // device id and the directory with their own did and uid.
                String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
                String backupDir;
                if (photo.isShareAlbum()) {
                    backupDir = photo.getUid();
                    deviceId = photo.getDid();
                } else {
                    backupDir = listener != null ? listener.get().getBackupDir() : AppSettings.getUserId();
                }
                // Three URL variants are built from md5 and directory, and each is resolved with
                // the device id. The unresolved type2Url is still passed to the loader beside the
                // resolved original URL.
                String type3Url = PhotoUtils.buildImageUrlType3(photo.getMd5(), backupDir);
                type3Url = PhotoUtils.resolveThumbUrl(type3Url, deviceId);

                String type1Url = PhotoUtils.buildImageUrlType1(photo.getMd5(), backupDir);
                String previewUrl = PhotoUtils.resolveThumbUrl(type1Url, deviceId);

                String type2Url = PhotoUtils.buildImageUrlTypes2And0(photo.getMd5(), backupDir);
                String originalUrl = PhotoUtils.resolveThumbUrl(type2Url, deviceId);

                // Loads into the subsampling view, using the photo view and the default icon as
                // well; the activity argument is null when the weak reference was cleared.
                ImageLoader.loadSubsampledBitmapThumbnail(
                        activityRef != null ? activityRef.get() : null,
                        binding.photoView,
                        originalUrl,
                        type2Url,
                        R.drawable.backup_default_icon,
                        previewUrl,
                        type3Url,
                        deviceId,
                        binding.scaleImageView);
                // If the scale view fails to decode, load into the photo view instead.
                bindImageErrorFallback(originalUrl, type2Url, previewUrl, type3Url, deviceId);
                // For a remote image the preview stays visible and localImageShown is false, so
                // scrolling and edit mode keep controlling the preview.
                setPreviewVisible(true);
                localImageShown = false;
            }
        } else {
            // Non-remote photos are shown from their local file path; an empty path shows the
            // default icon, through showLocalFile.
            showLocalFile(photo.getLocalFilePath());
        }
        reportPhotoView();
    }

    public final void reportPhotoView() {
        // Only non-local photos request details; the reply comes back through detailEvent to
        // showDetails. The device id here is the photo's did for shared albums, otherwise the view
        // model's user id, unlike loadImage, which uses the current device id.
        if (photo != null && !photo.isLocalPhoto()) {
            String deviceId = photo.isShareAlbum() ? photo.getDid() : viewModel.getUserId();
            String backupDir;
            if (photo.isShareAlbum()) {
                backupDir = photo.getUid();
            } else {
                backupDir = listener != null ? listener.get().getBackupDir() : AppSettings.getUserId();
            }
            viewModel.loadDetails(photo.getMd5(), deviceId, backupDir);
        }
    }

    public void setActivity(FragmentActivity activity) {
        // A null activity is ignored and keeps any earlier reference.
        if (activity != null) activityRef = new WeakReference<>(activity);
    }

    /**
     * The panel is made visible for any photo. For local photos the text is built from the path,
     * name, size and the metadata read from the file. For other photos only the visibility changes
     * here, and showDetails fills the text later.
     */
    public final void loadLocalInfo() {
        if (photo != null) {
            setInfoVisible(true);
            if (photo.isLocalPhoto()) {
                StringBuilder sb = new StringBuilder();
                String path = photo.getLocalFilePath();
                // The path line goes to the title view through setTitleText, not into the info
                // text.
                if (!TextUtils.isEmpty(path)) {
                    String displayPath = FileUtils.getDisplayPath(path);
                    if (!TextUtils.isEmpty(displayPath))
                        setTitleText(ResourceUtils.getString2(R.string.file_path) + " " + displayPath);
                }
                if (!TextUtils.isEmpty(photo.getFileName()))
                    appendLine(sb, ResourceUtils.getString2(R.string.file_name) + " " + photo.getFileName());
                appendLine(sb, ResourceUtils.getString2(R.string.file_size) + " "
                        + FileUtils.formatFileSize(photo.getFileSize()));
                Map<String, String> meta = ImageMetaFacade.getMetaMap(photo.getLocalFilePath());
                // With metadata, appendExifInfo adds the remaining lines and shows the text,
                // possibly again after geocoding. Without metadata, the name and size lines are
                // shown as they are.
                if (meta != null && meta.size() > 0) {
                    appendExifInfo(meta, sb, null);
                } else {
                    setInfoText(sb.toString());
                }
            }
        } else {
            setInfoVisible(false);
        }
    }

    /**
     * Renders the server details. The path line depends on the photo kind: the local path, the
     * album name (with ? when it is null), or a fixed label. Then come the name, the size and the
     * metadata, and when several names are listed, an included-files line.
     */
    public final void showDetails(ImageDetailsBean details) {
        if (details != null) {
            if (!photo.isJaldeTraPhoto()) {
                if (!TextUtils.isEmpty(photo.getLocalFilePath())) {
                    String path = FileUtils.getDisplayPath(photo.getLocalFilePath());
                    if (!TextUtils.isEmpty(path))
                        setTitleText(ResourceUtils.getString2(R.string.file_path) + " " + path);
                }
            } else {
                if (photo.isAlbumPhoto()) {
                    String name = photo.getAlbumName() == null ? "?" : photo.getAlbumName();
                    setTitleText(ResourceUtils.getString2(R.string.file_path) + " "
                            + ResourceUtils.getString2(R.string.album) + "/" + name);
                } else {
                    setTitleText(ResourceUtils.getString2(R.string.file_path) + " "
                            + ResourceUtils.getString2(R.string.hifi_photo));
                }
            }
            Map<String, String> meta = details.getMediaInfo();
            StringBuilder sb = new StringBuilder();
            List<String> nameList = details.getName();
            if (nameList != null && nameList.size() > 0) {
                // The last entry of the name list is taken as the displayed name. It also fills
                // the bar title and the bean, but only when the bean had no name, so later
                // downloads have a file name.
                String dName = nameList.get(nameList.size() - 1);
                if (!TextUtils.isEmpty(dName)) {
                    appendLine(sb, ResourceUtils.getString2(R.string.file_name) + " " + dName);
                    if (TextUtils.isEmpty(photo.getFileName())) {
                        binding.topBar.setTitle(dName);
                        photo.setFileName(dName);
                    }
                }
            }
            // A positive size updates the bean, the default button label and the info text; a size
            // of 0 leaves all three as they were.
            if (details.getSize() > 0) {
                showFileSize(details.getSize());
                appendLine(sb, ResourceUtils.getString2(R.string.file_size) + " "
                        + FileUtils.formatFileSize(details.getSize()));
            }
            // With metadata, appendExifInfo appends the rest, the included-files line included,
            // and displays it; without metadata, that line is built here and the text shown right
            // away.
            if (meta != null && meta.size() > 0) {
                appendExifInfo(meta, sb, nameList);
            } else {
                if (nameList != null && nameList.size() > 1) {
                    String files = "";
                    // Example: names [a.jpg, b.mov] build ",a.jpg,b.mov"; replaceFirst removes
                    // only the leading comma, leaving "a.jpg,b.mov".
                    for (String s : nameList) files = files + "," + s;
                    files = files.replaceFirst(",", "");
                    if (!TextUtils.isEmpty(files))
                        appendLine(sb, ResourceUtils.getString2(R.string.include_file) + " " + files);
                }
                showInfoText(sb);
            }
        }
    }

    /**
     * Replaces sizeText as well, so a later resetToDefaultText shows the server-reported size
     * rather than the size from the bean.
     */
    public final void showFileSize(long size) {
        photo.setFileSize(size);
        sizeText = getString(R.string.download_original, FileUtils.formatFileSize(size));
        setSizeText(sizeText);
    }

    /**
     * Adds labelled lines for fixed metadata keys; a missing or empty key adds nothing. The text
     * is shown once straight away. If both GPS fields are present, an address lookup then runs off
     * the main thread, and the address and included-files lines are appended and shown again.
     * Without GPS, the included-files line is added at once.
     */
    public final void appendExifInfo(Map<String, String> meta, StringBuilder sb, List<String> nameList) {
        if (meta != null && meta.size() > 0) {
            // The modify date comes from the metadata when present, else from the bean's
            // modifyTime when it is positive; with neither, the line is omitted.
            if (!TextUtils.isEmpty(meta.get("File Modified Date"))) {
                appendLine(sb, ResourceUtils.getString2(R.string.file_modify_date) + " "
                        + meta.get("File Modified Date"));
            } else if (photo.getModifyTime() > 0) {
                appendLine(sb, ResourceUtils.getString2(R.string.file_modify_date) + " "
                        + FileUtils.formatDateTime(photo.getModifyTime()));
            }
            if (!TextUtils.isEmpty(meta.get("Date/Time")))
                appendLine(sb, ResourceUtils.getString2(R.string.fife_date) + " "
                        + meta.get("Date/Time"));
            if (!TextUtils.isEmpty(meta.get("Resolution")))
                appendLine(sb, ResourceUtils.getString2(R.string.image_data) + " "
                        + meta.get("Resolution"));

            // Example: make "Canon" and model "EOS" give "Canon EOS"; with only the make, the line
            // keeps a trailing space.
            String cameraInfo = "";
            if (!TextUtils.isEmpty(meta.get("Camera make")))
                cameraInfo = meta.get("Camera make") + " ";
            if (!TextUtils.isEmpty(meta.get("Camera model")))
                cameraInfo += meta.get("Camera model");
            if (!TextUtils.isEmpty(cameraInfo))
                appendLine(sb, ResourceUtils.getString2(R.string.camera) + " " + cameraInfo);

            if (!TextUtils.isEmpty(meta.get("Focal length")))
                appendLine(sb, ResourceUtils.getString2(R.string.focal_length) + " "
                        + meta.get("Focal length"));

            // Example: time "1/125", aperture "f/2.8" and ISO "200" join as "1/125  f/2.8
            // ISO200", with two spaces between parts. With only the ISO, the line reads "ISO200".
            String exposure = "";
            if (!TextUtils.isEmpty(meta.get("Exposure time")))
                exposure = meta.get("Exposure time");
            if (!TextUtils.isEmpty(meta.get("Aperture"))) {
                String a = meta.get("Aperture");
                exposure = TextUtils.isEmpty(exposure) ? exposure + a : exposure + "  " + a;
            }
            if (!TextUtils.isEmpty(meta.get("ISO equiv."))) {
                String iso = meta.get("ISO equiv.");
                exposure = TextUtils.isEmpty(exposure) ? exposure + "ISO" + iso
                        : exposure + "  ISO" + iso;
            }
            if (!TextUtils.isEmpty(exposure))
                appendLine(sb, ResourceUtils.getString2(R.string.exposure) + " " + exposure);

            if (!TextUtils.isEmpty(meta.get("Whitebalance")))
                appendLine(sb, ResourceUtils.getString2(R.string.white_balance) + " "
                        + meta.get("Whitebalance"));
            // The altitude line is skipped when the value is empty or exactly one of the two
            // zero-altitude strings tested here.
            if (!TextUtils.isEmpty(meta.get("GPS Altitude"))
                    && !TextUtils.equals(meta.get("GPS Altitude"), "-0.00m")
                    && !TextUtils.equals(meta.get("GPS Altitude"), "0 metres"))
                appendLine(sb, ResourceUtils.getString2(R.string.altitude) + " "
                        + meta.get("GPS Altitude"));

            // Shown before the geocoding starts, so the panel already lists the EXIF lines while
            // the address is being looked up.
            showInfoText(sb);

            if (!TextUtils.isEmpty(meta.get("GPS Latitude"))
                    && !TextUtils.isEmpty(meta.get("GPS Longitude"))) {
                // The lookup runs on the io scheduler and always emits exactly one string, either
                // a location line or the locat_ok value meaning that nothing should be added.
                io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
                    @Override public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        String lat = meta.get("GPS Latitude");
                        String lng = meta.get("GPS Longitude");
                        String locatStr = "locat_ok";
                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                            Logger.log("aaaa", "-----latitude:" + lat + ",longitude:" + lng);
                            try {
                                // The coordinates must parse as decimal numbers. A parse failure,
                                // a geocoder failure or an empty result leaves locat_ok in place,
                                // so the stream still emits and the file list is still appended.
                                double latitude = Double.parseDouble(lat);
                                double longitude = Double.parseDouble(lng);
                                Logger.log("aaaa", "-----lat:" + latitude + ",lon:" + longitude);
                                Geocoder gc = new Geocoder(getActivity(), Locale.getDefault());
                                List<Address> result = gc.getFromLocation(latitude, longitude, 1);
                                Logger.log("aaaa", "--------------1111---------result:" + result.toString());
                                // Only the first address line of the single requested result is
                                // used, and only when it is non-empty.
                                if (result.size() > 0 && result.get(0) != null
                                        && result.get(0).getMaxAddressLineIndex() >= 0) {
                                    String addr = result.get(0).getAddressLine(0);
                                    if (!TextUtils.isEmpty(addr))
                                        locatStr = ResourceUtils.getString2(R.string.location)
                                                + " " + addr;
                                }
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                        if (TextUtils.isEmpty(locatStr)) locatStr = "locat_ok";
                        emitter.onNext(locatStr);
                        emitter.onComplete();
                    }
                }).compose(PhotoShowFragment2.this.bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            // Runs on the main thread. It appends to the same builder that was
                            // already displayed and shows it again, so the panel grows by the
                            // location and file lines.
                            @Override public void accept(String locat) throws Exception {
                                if (!TextUtils.isEmpty(locat) && !TextUtils.equals("locat_ok", locat))
                                    appendLine(sb, locat);
                                appendListInfo(sb, nameList);
                            }
                        }, new Consumer<Throwable>() {
                            // An error in the stream still appends the included-files line and
                            // redisplays the text, so the file list does not depend on geocoding.
                            @Override public void accept(Throwable t) throws Exception {
                                appendListInfo(sb, nameList);
                            }
                        });
            } else {
                appendListInfo(sb, nameList);
            }
        }
    }

    /**
     * Same comma join as in showDetails: a single-name or null list adds nothing. The text is
     * displayed in every case.
     */
    public final void appendListInfo(StringBuilder sb, List<String> nameList) {
        if (nameList != null && nameList.size() > 1) {
            String files = "";
            for (String s : nameList) files = files + "," + s;
            files = files.replaceFirst(",", "");
            if (!TextUtils.isEmpty(files))
                appendLine(sb, ResourceUtils.getString2(R.string.include_file) + " " + files);
        }
        showInfoText(sb);
    }

    /**
     * Empty text changes nothing, leaving the panel's visibility and previous text in place;
     * setInfoText instead writes the text unconditionally.
     */
    public final void showInfoText(StringBuilder sb) {
        if (sb != null) {
            String s = sb.toString();
            if (!TextUtils.isEmpty(s)) {
                setInfoVisible(true);
                setInfoText(s);
            }
        }
    }

    /**
     * Each entry is followed by two newlines, so the entries are separated by a blank line.
     */
    public final void appendLine(StringBuilder sb, String text) {
        if (sb != null) {
            sb.append(text);
            sb.append("\n");
            sb.append("\n");
        }
    }

    /**
     * In edit mode the top bar and the function row are hidden. Out of it, the bar returns, and
     * the row returns only when atTop is set. The preview follows the opposite of edit mode, but
     * only for a remote image that has not been scrolled past the threshold.
     */
    public final void refreshControls() {
        PhotoPagerAdapter adapter = controller;
        if (adapter != null) {
            boolean editable = adapter.isEditable();
            if (editable) {
                binding.topBar.setVisibility(View.GONE);
                setFunctionsVisible(false);
            } else {
                binding.topBar.setVisibility(View.VISIBLE);
                if (atTop) setFunctionsVisible(true);
            }
            if (!localImageShown && !toolbarHidden) {
                setPreviewVisible(!editable);
            }
        }
    }

    /**
     * Brings the button back to sizeText and hides the cancel button; it is called when stateEvent
     * reports state 4.
     */
    public final void resetToDefaultText() {
        if (loadState == 1) loadState = 0;
        setSizeText(sizeText);
        if (binding.cancelDownloadButton != null) binding.cancelDownloadButton.setVisibility(View.GONE);
    }

    /**
     * Builds one of three button rows. Shared-album photos get download only. Album photos get
     * share, download, change cover and a remove action. All others get share, download, backup,
     * add to album and delete. A button counts as enabled when it is both clickable and selected.
     */
    public final void buildFunctionViews() {
        // Cleared first because initView, and with it this method, can run again after
        // onPhotoListLoaded.
        try { binding.functionLayout.removeAllViews(); } catch (Exception e) { e.printStackTrace(); }
        View v;
        if (photo.isShareAlbum()) {
            v = addFunctionView(ResourceUtils.getString2(R.string.download),
                    R.drawable.download_detail_icon, "download");
            v.setClickable(true); v.setSelected(true);
        } else if (photo.isAlbumPhoto()) {
            v = addFunctionView(ResourceUtils.getString2(R.string.share),
                    R.drawable.share_detail_icon, "share");
            v.setClickable(true); v.setSelected(true);
            addFunctionView(ResourceUtils.getString2(R.string.download),
                    R.drawable.download_detail_icon, "download");

            View changeCover = addFunctionView(ResourceUtils.getString2(R.string.change_cover),
                    R.drawable.cover_detail_icon, "changecover");
            View removeView;
            // When albumType is 9, change cover is disabled and removal uses the albumdelphoto
            // tag; for any other type it uses moveout.
            if (photo.getAlbumType() == 9) {
                changeCover.setClickable(false); changeCover.setSelected(false);
                removeView = addFunctionView(ResourceUtils.getString2(R.string.delete_from_album),
                        R.drawable.delete_detail_icon, "albumdelphoto");
            } else {
                removeView = addFunctionView(ResourceUtils.getString2(R.string.move_out),
                        R.drawable.delete_detail_icon, "moveout");
            }
            // For photos where isOtherEnjoy is true, change cover is disabled, and removal is
            // disabled too unless isEnjoyWirtable is true.
            if (photo.isOtherEnjoy()) {
                changeCover.setClickable(false); changeCover.setSelected(false);
                if (!photo.isEnjoyWirtable() && removeView != null) {
                    removeView.setClickable(false); removeView.setSelected(false);
                }
            }
        } else {
            v = addFunctionView(ResourceUtils.getString2(R.string.share),
                    R.drawable.share_detail_icon, "share");
            v.setClickable(true); v.setSelected(true);

            v = addFunctionView(ResourceUtils.getString2(R.string.download),
                    R.drawable.download_detail_icon, "download");
            // Download is disabled for local photos and backup for non-local ones, so exactly one
            // of the two is enabled.
            if (photo.isLocalPhoto()) { v.setClickable(false); v.setSelected(false); }
            functionViews.put("download", v);

            v = addFunctionView(ResourceUtils.getString2(R.string.backup),
                    R.drawable.backup_detail_icon, "backup");
            if (!photo.isLocalPhoto()) { v.setClickable(false); v.setSelected(false); }
            functionViews.put("backup", v);

            addFunctionView(ResourceUtils.getString2(R.string.add_to_album),
                    R.drawable.add_to_album_icon, "addToAlbum");
            addFunctionView(ResourceUtils.getString2(R.string.delete),
                    R.drawable.delete_detail_icon, "del");
        }
    }

    /**
     * Holds the download and backup buttons of the last layout, keyed by tag; the other layouts do
     * not add entries.
     */
    public Map<String, View> functionViews = new HashMap<>();

    public final View addFunctionView(String name, int res, String tag) {
        // Each button is inflated from the item layout without being attached, then labelled,
        // given its icon and tagged; the tag selects the action when it is clicked.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.rcycl_item_photo_detailview, binding.functionLayout, false);
        TextView textView = view.findViewById(R.id.text);
        ImageView imageView = view.findViewById(R.id.image_view);
        textView.setText(name);
        imageView.setImageResource(res);
        view.setTag(tag);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Logger.log("addFunctionView", "-----tag:" + v.getTag());
                // Without an activity or a host reference, a click does nothing.
                if (getActivity() == null) return;
                if (listener == null) return;
                BasePhotoFragment lfl = listener.get();
                try {
                    // Each action wraps this photo, or its md5, in a one-element list and calls
                    // the method of the matching host type; a host of any other type ignores the
                    // action.
                    switch ((String) v.getTag()) {
                        case "download":
                            if (PhotoShowFragment2.this.photo.isShareAlbum()) {
                                if (lfl instanceof PhotoAlbumDetailFragment) {
                                    PhotoAlbumDetailFragment fragment = (PhotoAlbumDetailFragment) lfl;
                                    List<ObdeRixPhotoBean> downloads = new ArrayList<ObdeRixPhotoBean>();
                                    downloads.add(photo);
                                    fragment.downloadPhotos(downloads);
                                }
                            } else if (PhotoShowFragment2.this.photo.isAlbumPhoto()) {
                                if (lfl instanceof AlbumDetailFragment) {
                                    AlbumDetailFragment fragment = (AlbumDetailFragment) lfl;
                                    List<ObdeRixPhotoBean> downloads = new ArrayList<ObdeRixPhotoBean>();
                                    downloads.add(photo);
                                    fragment.downloadPhotos(downloads);
                                } else if (lfl instanceof PhotoAlbumDetailFragment2) {
                                    PhotoAlbumDetailFragment2 fragment = (PhotoAlbumDetailFragment2) lfl;
                                    List<ObdeRixPhotoBean> downloads = new ArrayList<ObdeRixPhotoBean>();
                                    downloads.add(photo);
                                    fragment.downloadPhotos(downloads);
                                }
                            } else if (lfl instanceof PhotoAllFragment) {
                                PhotoAllFragment fragment = (PhotoAllFragment) lfl;
                                List<ObdeRixPhotoBean> downloads = new ArrayList<ObdeRixPhotoBean>();
                                downloads.add(photo);
                                fragment.processSelectedPhotos(downloads, true);
                            }
                            break;
                        case "backup":
                            // Backup and add-to-album both require a signed-in uid; without one,
                            // only the login toast is shown.
                            if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                                MainViewModel.showLoginRequiredToast();
                            } else {
                                if (lfl instanceof PhotoAllFragment) {
                                    PhotoAllFragment fragment = (PhotoAllFragment) lfl;
                                    List<ObdeRixPhotoBean> backups = new ArrayList<ObdeRixPhotoBean>();
                                    backups.add(photo);
                                    fragment.backupPhotos(backups);
                                    me.goldze.mvvmhabit.utils.ToastUtils.showShort("已添加到上传列表");
                                }
                            }
                            break;
                        case "addToAlbum":
                            if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                                MainViewModel.showLoginRequiredToast();
                            } else if (lfl instanceof PhotoAllFragment) {
                                List<ObdeRixPhotoBean> addToAlbums = new ArrayList<ObdeRixPhotoBean>();
                                addToAlbums.add(photo);
                                // Add-to-album opens the picker with the photo_to_album key and
                                // this single photo.
                                startFragment(AlbumPickerFragment.newInstanceWithPhotos("photo_to_album", addToAlbums));
                            }
                            break;
                        case "share":
                            if (lfl instanceof PhotoAllFragment) {
                                PhotoAllFragment fragment = (PhotoAllFragment) lfl;
                                List<ObdeRixPhotoBean> shares = new ArrayList<ObdeRixPhotoBean>();
                                shares.add(photo);
                                fragment.sharePhotos(shares);
                            } else if (lfl instanceof AlbumDetailFragment) {
                                AlbumDetailFragment fragment = (AlbumDetailFragment) lfl;
                                List<ObdeRixPhotoBean> shares = new ArrayList<ObdeRixPhotoBean>();
                                shares.add(photo);
                                fragment.sendPhotos(shares);
                            } else if (lfl instanceof PhotoAlbumDetailFragment2) {
                                PhotoAlbumDetailFragment2 fragment = (PhotoAlbumDetailFragment2) lfl;
                                List<ObdeRixPhotoBean> shares = new ArrayList<ObdeRixPhotoBean>();
                                shares.add(photo);
                                fragment.sendSelectedPhotos(shares);
                            }
                            break;
                        case "changecover":
                            if (lfl instanceof AlbumDetailFragment) {
                                AlbumDetailFragment fragment = (AlbumDetailFragment) lfl;
                                List<String> changeCovers = new ArrayList<String>();
                                changeCovers.add(photo.getMd5());
                                fragment.changeCover(changeCovers);
                            } else if (lfl instanceof PhotoAlbumDetailFragment2) {
                                PhotoAlbumDetailFragment2 fragment = (PhotoAlbumDetailFragment2) lfl;
                                List<String> changeCovers = new ArrayList<String>();
                                changeCovers.add(photo.getMd5());
                                fragment.setCoverPhotos(changeCovers);
                            }
                            break;
                        case "albumdelphoto":
                            if (lfl instanceof AlbumDetailFragment) {
                                AlbumDetailFragment fragment = (AlbumDetailFragment) lfl;
                                List<ObdeRixPhotoBean> photos = new ArrayList<ObdeRixPhotoBean>();
                                photos.add(photo);
                                fragment.deletePhotos(photos);
                            }
                            break;
                        case "moveout":
                            if (lfl instanceof AlbumDetailFragment) {
                                AlbumDetailFragment fragment = (AlbumDetailFragment) lfl;
                                List<String> moveOuts = new ArrayList<String>();
                                moveOuts.add(photo.getMd5());
                                fragment.moveOutPhotos(moveOuts);
                            } else if (lfl instanceof PhotoAlbumDetailFragment2) {
                                PhotoAlbumDetailFragment2 fragment = (PhotoAlbumDetailFragment2) lfl;
                                List<String> moveOuts = new ArrayList<String>();
                                moveOuts.add(photo.getMd5());
                                fragment.moveOutPhotos(moveOuts);
                            }
                            break;
                        case "del":
                            // Delete applies only to non-album photos and hands the photo to
                            // showSaveOptions on the host.
                            if (!PhotoShowFragment2.this.photo.isAlbumPhoto()) {
                                if (lfl instanceof PhotoAllFragment) {
                                    PhotoAllFragment fragment = (PhotoAllFragment) lfl;
                                    List<ObdeRixPhotoBean> dels = new ArrayList<ObdeRixPhotoBean>();
                                    dels.add(photo);
                                    fragment.showSaveOptions(dels);
                                }
                            }
                            break;
                    }
                } catch (Exception e) { }
            }
        });
        // Every new button starts enabled, clickable and selected; callers disable it afterwards,
        // so they must do so after this method returns or the change is overwritten.
        binding.functionLayout.addView(view);
        view.setClickable(true);
        view.setSelected(true);
        return view;
    }

    /**
     * Null is ignored and keeps any previous host.
     */
    public void setListener(BasePhotoFragment listener) {
        if (listener == null) return;
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Switches to the subsampling view, marks the image as local and hides the preview. On an
     * image or tile error it swaps back to the photo view and loads the same path through
     * showThumbnail. An empty path shows the default icon, and no error listener is set.
     */
    public final void showLocalFile(String path) {
        if (binding.photoView == null) return;
        binding.photoView.setVisibility(View.GONE);
        binding.scaleImageView.setVisibility(View.VISIBLE);
        localImageShown = true;
        setPreviewVisible(false);
        if (!TextUtils.isEmpty(path)) {
            binding.scaleImageView.setOnImageEventListener(new HiSubsamplingScaleImageView.OnImageEventListener() {
                @Override public void onReady() { }
                @Override public void onImageLoaded() { }
                @Override public void onPreviewLoadError(Exception e) { }
                @Override public void onImageLoadError(Exception e) {
                    binding.scaleImageView.setVisibility(View.GONE);
                    binding.photoView.setVisibility(View.VISIBLE);
                    showThumbnail(path);
                }
                @Override public void onTileLoadError(Exception e) {
                    binding.scaleImageView.setVisibility(View.GONE);
                    binding.photoView.setVisibility(View.VISIBLE);
                    showThumbnail(path);
                }
                @Override public void onPreviewReleased() { }
            });
            binding.scaleImageView.setImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(path));
        } else {
            binding.scaleImageView.setImage(com.davemorrissey.labs.subscaleview.ImageSource.resource(R.drawable.backup_default_icon));
        }
    }

    public final void showThumbnail(String path) {
        // The path is stored under tag_second before the placeholder and the load, so the loader
        // gets a view already tagged with the requested path.
        binding.photoView.setTag(R.id.tag_second, path);
        binding.photoView.setImageResource(R.drawable.backup_default_icon);
        ImageLoader.loadPhotoWithTag(activityRef, binding.photoView, path, R.drawable.backup_default_icon);
    }

    /**
     * When the scale view fails to decode, hides it and loads the remote image
     * into the photo view instead.
     */
    public final void bindImageErrorFallback(final String originalUrl, final String type2Url, final String previewUrl, final String type3Url, final String deviceId) {
        binding.scaleImageView.setOnImageEventListener(new HiSubsamplingScaleImageView.OnImageEventListener() {
            @Override public void onReady() { }
            @Override public void onImageLoaded() { }
            @Override public void onPreviewLoadError(Exception e) { }
            // Image and tile errors take the same path; the null check skips the fallback when the
            // subsampling view is missing.
            @Override public void onImageLoadError(Exception e) {
                if (binding.scaleImageView != null) {
                    binding.scaleImageView.setVisibility(View.GONE);
                    binding.photoView.setVisibility(View.VISIBLE);
                    loadRemoteImage(originalUrl, type2Url, previewUrl, type3Url, deviceId);
                }
            }
            @Override public void onTileLoadError(Exception e) {
                if (binding.scaleImageView != null) {
                    binding.scaleImageView.setVisibility(View.GONE);
                    binding.photoView.setVisibility(View.VISIBLE);
                    loadRemoteImage(originalUrl, type2Url, previewUrl, type3Url, deviceId);
                }
            }
            @Override public void onPreviewReleased() { }
        });
    }

    /**
     * Loads the remote image into the photo view.
     */
    public final void loadRemoteImage(final String originalUrl, final String type2Url, final String previewUrl, final String type3Url, final String deviceId) {
        // With no activity reference, null is passed and the loader decides what to do.
        FragmentActivity activity = activityRef != null ? activityRef.get() : null;
        ImageLoader.loadThumbnailImage(activity, binding.photoView, originalUrl, type2Url, R.drawable.backup_default_icon, previewUrl, type3Url, deviceId);
    }

    /**
     * Set whether the bottom detail info panel is visible.
     *
     * @param visible whether visible
     */
    public final void setInfoVisible(boolean visible) {
        if (binding.infoLayout != null)
            binding.infoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Set the info text in the bottom detail panel.
     *
     * @param text the text
     */
    public final void setInfoText(String text) {
        if (binding.nameText != null)
            binding.nameText.setText(text);
    }

    /**
     * Set the title text (file path).
     *
     * @param text the text
     */
    public final void setTitleText(String text) {
        // Writes into the view bound as sizeText; the download label is binding.downloadText, set
        // by setSizeText.
        if (binding.sizeText != null)
            binding.sizeText.setText(text);
    }

    /**
     * Set the download button text.
     *
     * @param text the text
     */
    public final void setSizeText(String text) {
        if (binding.downloadText != null)
            binding.downloadText.setText(text);
    }

    /**
     * Set whether the function buttons layout is visible.
     *
     * @param visible whether visible
     */
    public final void setFunctionsVisible(boolean visible) {
        if (binding.functionLayout != null)
            binding.functionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Set whether the preview layout is visible.
     *
     * @param visible whether visible
     */
    public final void setPreviewVisible(boolean visible) {
        if (binding.previewLayout != null)
            binding.previewLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Return whether the pager is in edit mode.
     *
     * @return true if editable
     */
    public final boolean isFavorite() {
        // Used by the scroll listener, so scrolling never changes the preview or the function row
        // while the pager is in edit mode.
        return controller != null && controller.isEditable();
    }

    /**
     * The threshold is 80 pixels of vertical scroll, and exactly 80 changes nothing. For a remote
     * image, going below 80 shows the preview again and going above hides it, each only on a
     * change of toolbarHidden. The function row follows the same threshold, and atTop records it
     * for refreshControls. Example: scrolling to 120 sets toolbarHidden and clears atTop.
     */
    public final void setScrollListener() {
        binding.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override public void onScrollChange(View v, int sX, int sY, int oX, int oY) {
                if (!localImageShown) {
                    if (sY < 80) {
                        if (toolbarHidden) {
                            toolbarHidden = false;
                            if (!isFavorite()) setPreviewVisible(true);
                        }
                    } else if (sY > 80) {
                        if (!toolbarHidden) {
                            toolbarHidden = true;
                            if (!isFavorite() && binding.previewLayout != null && binding.previewLayout.getVisibility() == View.VISIBLE)
                                binding.previewLayout.setVisibility(View.GONE);
                        }
                    }
                }
                if (sY < 80) {
                    atTop = true;
                    if (!isFavorite()) setFunctionsVisible(true);
                } else if (sY > 80) {
                    atTop = false;
                    if (!isFavorite()) setFunctionsVisible(false);
                }
            }
        });
    }

    /**
     * Starts true to match an unscrolled view; refreshControls shows the function row outside edit
     * mode only while it is true.
     */
    public boolean atTop = true;

    /**
     * Without an adapter the bars stay as initView and the scroll listener left them.
     */
    @Override public void onResume() {
        super.onResume();
        // Re-sync the controls with the pager's edit mode.
        if (controller != null) refreshControls();
    }
}
