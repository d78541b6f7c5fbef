/*
 * Shows one server-side photo in a zoomable view and lets the user download its original, with
 * progress shown in the state text. When a photo view exists, initImageData picks the first
 * available of a downloaded file, a cached file, a USB HTTP URL or a big thumbnail requested from
 * FileOpenViewModel. The info block below the photo is built first from the file info and then
 * again from the image details the view model fetches. Those details can include EXIF values and a
 * reverse-geocoded address. The title-hidden flag lives in the shared ImageViewPagerAdapter and is
 * synced across pages through ServicePhotoShowRefreshEvent. setBaseFileFragment must be called
 * before initViewModel for the rename, move and more-menu hooks to work.
 */
package com.obderix.jaldetra.fragment.photo;

import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.adapter.photo.ImageViewPagerAdapter;
import com.obderix.jaldetra.event.BabyFavEvent;
import com.obderix.jaldetra.event.ServicePhotoShowRefreshEvent;
import com.obderix.jaldetra.fragment.BaseVMFragment;
import com.obderix.jaldetra.fragment.file.BaseFileFragment;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.ImageDetailsBean;
import app.util.CallThrottle;
import com.obderix.jaldetra.utils.FfmpegCommon;
import com.obderix.jaldetra.utils.FileUtil;
import app.util.UrlCacheKey;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.view.HiPhotoView;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.obderix.jaldetra.viewModel.photo.FileOpenViewModel;
import com.obderix.shangyun.task.YunClientTaskV2;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.bus.RxBusSubscriber;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * One page of the photo pager. Its base class supplies the FileOpenViewModel as vm, and its
 * lifecycle hooks wire arguments, bus events, observers and views.
 */
public class ServicePhotoShowFragment extends BaseVMFragment<FileOpenViewModel> {

    /**
     * The file being shown. It is read from the arguments, renamed or flagged in place by events,
     * and replaced when refreshed info for the same fid arrives.
     */
    private FileInfoBean photoInfo;

    @BindView(R.id.photoView)
    HiPhotoView photoView;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rl_show_original)
    QMUIRoundRelativeLayout rlShowOriginal;
    @BindView(R.id.btn_cancel_download)
    QMUIAlphaImageButton btnCancelDownload;
    @BindView(R.id.tv_photo_state)
    TextView tvPhotoState;

    @BindView(R.id.photoshow_info_filename)
    TextView photoshowInfoFilename;
    @BindView(R.id.photoshow_info_ll)
    LinearLayout photoshowInfoLl;
    @BindView(R.id.photoshow_rootview)
    ConstraintLayout photoshowRootview;
    @BindView(R.id.photoshow_sv)
    ScrollView photoshowSv;

    /**
     * The "show original" text with the file size, built in initView; resetState puts it back
     * after a download is reset.
     */
    private String hint;
    /**
     * While status is STATUS_DOWNLOADING, further taps on the state text are ignored. Download
     * events 1 to 3 only change the UI in this state.
     */
    private static final int STATUS_START = 0;
    private static final int STATUS_DOWNLOADING = 1;
    private int status = STATUS_START;

    /**
     * Owner fragment, held weakly so this page does not keep it alive. It supplies the shared
     * FileViewModel and the file-operation dialog.
     */
    WeakReference<BaseFileFragment> baseFileFragment;

    /**
     * Scoped to the owner fragment so rename and move events from the list reach this page; it
     * stays null when no owner was set.
     */
    FileViewModel fileViewModel;

    /**
     * Stores the bean under the "photoInfo" key, which initArguments reads back.
     */
    public static ServicePhotoShowFragment getInstance (FileInfoBean fileInfoBean) {
        ServicePhotoShowFragment servicePhotoShowFragment = new ServicePhotoShowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("photoInfo", fileInfoBean);
        servicePhotoShowFragment.setArguments(bundle);
        return servicePhotoShowFragment;
    }


    /**
     * A null argument is ignored, so any earlier reference is kept.
     */
    public void setBaseFileFragment (BaseFileFragment baseFileFragment) {

        if (baseFileFragment == null)
            return;

        this.baseFileFragment = new WeakReference<BaseFileFragment>(baseFileFragment);
    }

    /**
     * The adapter carries the title-hidden flag shared by all photo pages.
     */
    public void setPagerAdapter(ImageViewPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    /**
     * Reapplies title visibility, since another page may have toggled the shared flag while this
     * one was in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pagerAdapter != null) {
            refreshShowTitle();
        }
    }

    /**
     * The FileViewModel comes from the owner fragment's ViewModelProvider, so this page sees the
     * same instance as the file list. Nothing is created if the owner is gone.
     */
    @Override
    protected void initViewModel() {
        super.initViewModel();
        if (baseFileFragment != null) {
            if (baseFileFragment.get() != null) {
                fileViewModel = new ViewModelProvider(baseFileFragment.get()).get(FileViewModel.class);
            }
        }
    }

    /**
     * With no arguments photoInfo stays null, and initView would then fail on photoInfo.getName().
     */
    @Override
    protected void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            photoInfo = (FileInfoBean)bundle.getSerializable("photoInfo");
        }
    }

    /**
     * Both subscriptions live until the fragment's DESTROY event.
     */
    @Override
    protected void initRxbus() {
        super.initRxbus();
        RxBus.getDefault().toObservable(BabyFavEvent.class)
            .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
            .subscribe(new RxBusSubscriber<BabyFavEvent>() {
                @Override
                protected void onEvent(BabyFavEvent event) {

                    // Only events whose fid list holds this photo's fid matter. "event_move_in"
                    // sets the baby flag, and any other event name clears it.
                    List<String> fidList = event.getFidList();
                    if (photoInfo == null || !fidList.contains(photoInfo.getFid())) {
                        return;
                    }

                    if ("event_move_in".equals(event.getEvent())) {
                        photoInfo.setBaby(true);
                    } else {
                        photoInfo.setBaby(false);
                    }
                }
            });

        // Another page changed the shared title flag, so this page re-reads it.
        RxBus.getDefault().toObservable(ServicePhotoShowRefreshEvent.class)
            .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
            .subscribe(new RxBusSubscriber<ServicePhotoShowRefreshEvent>() {
                @Override
                protected void onEvent(ServicePhotoShowRefreshEvent event) {
                    refreshShowTitle();
                }
            });
    }

    /**
     * The rename and move observers exist only when a FileViewModel was obtained. The view model
     * observers below are always registered.
     */
    @Override
    protected void initViewModelObserve () {

        if (fileViewModel != null) {

            //主页发起的重命名
            fileViewModel.uiChangeObservable.fileRenameEvent2.observe(this, new Observer<Bundle>() {
                @Override
                public void onChanged(Bundle bundle) {

                    // If the bundle carries a "fileinfo" bean, its name, fid and path are copied
                    // into photoInfo. If the cast throws, info stays null and only the plain
                    // "name" string is applied.
                    if (bundle != null) {
                        FileInfoBean info = null;
                        try {
                            info = (FileInfoBean)bundle.getSerializable("fileinfo");
                        } catch (Exception e) {
                        }
                        String name = bundle.getString("name");
                        if (info != null) {
                            photoInfo.setFileName(info.getName());
                            photoInfo.setFid(info.getFid());
                            photoInfo.setAbsolutePath(info.getPath());
                        } else {
                            photoInfo.setName(name);
                        }
                        topbar.setTitle(photoInfo.getName());
                    }
                }
            });

            //移动
            fileViewModel.uiChangeObservable.fileMoveEvent2.observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    vm.refreshFileInfo(photoInfo.getFid());
                }
            });
        }

        // An empty path shows the default image; otherwise Glide loads the remote path wrapped in
        // UrlCacheKey.
        vm.liveData.pathEvent.observe(this, s -> {
            if (TextUtils.isEmpty(s)) {
                if (photoView != null) {
                    photoView.setImageResource(R.drawable.image_default);
                }
                return;
            }
            KLog.i("photoPath 111 = " + s);
            if (photoView != null) {
                Glide.with(this)
                        .load(new UrlCacheKey(s))
                        .error(R.drawable.image_default)
                        .placeholder(R.drawable.image_default)
                        .into(photoView);
            }
        });

        // Info for any other fid is ignored, because events may belong to a different page.
        vm.liveData.refreshFileInfoEvent.observe(this, new Observer<FileInfoBean>() {
            @Override
            public void onChanged(FileInfoBean fileInfoBean) {

                if (fileInfoBean == null) {
                    return;
                }

                if (!TextUtils.equals(fileInfoBean.getFid(), photoInfo.getFid())) {
                    return;
                }

                //刷新文件，若有缩略图，应加载本机的，本机没有，应该加载bignailpath
                photoInfo = fileInfoBean;
                FileInfoBean.copyFileInfo(fileInfoBean, photoInfo);
                topbar.setTitle(photoInfo.getName());

               // A non-empty result is used as a local file path; an empty one falls through to
               // the cache lookup.
               String photoPath = FileViewModel.isFileDownLoad(photoInfo);

                // Once a local image is on screen it is not swapped for a thumbnail; only the
                // title and info text are refreshed.
                if (!isLocalLoaded) {

                    // 首先加载本地的，即下载、缓存的，本地没有才向服务器请求
                    if (TextUtils.isEmpty(photoPath)) {
                        photoPath = vm.getImageCacheFilePath(photoInfo);
                    }
                    if (!TextUtils.isEmpty(photoPath)) {
                        KLog.i("load loacal pic 11 " + photoPath);
                        isLocalLoaded = true;
                        if (photoView != null) {
                            Glide.with(ServicePhotoShowFragment.this)
                                    .load(photoPath)
                                    .error(R.drawable.image_default)
                                    .placeholder(R.drawable.image_default)
                                    .into(photoView);
                        }
                        showOriginalRl(false);
                        isScrollHideDownBtn = false;
                    } else {
                        //加载缩略图
                        KLog.i("load loacal pic 22 ");
                        // The thumbnail path comes from the big icon when there is one, and
                        // otherwise from the URL-encoded mount path of the file. If both are
                        // empty, nothing is requested.
                        String path = "";
                        if (TextUtils.isEmpty(photoInfo.getBigIcon())) {
                            if (!TextUtils.isEmpty(photoInfo.getPath())) {
                                path = FileUtil.encodeUrl(FileViewModel.getMntPath(photoInfo.getPath()));
                            }
                        } else {
                            path = FfmpegCommon.getBigImageByIcon(photoInfo.getBigIcon());
                        }
                        if (!TextUtils.isEmpty(path)) {
                            vm.showPhotoBigIcon(YunClientTaskV2.getInstance().getConnectMode(), path);
                        }
                    }
                }

                // The info text is rebuilt from the refreshed photoInfo.
                initInfoLayout();
            }
        });

        // The state codes are 1 for progress, 2 for success, 3 for failure and 4 for reset.
        // Example for progress: progress 512 of total 2048 gives 512*100/2048 = 25, shown as "25".
        // A total of 0 shows 100 instead of dividing by zero.
        vm.liveData.downloadEvent.observe(this, state -> {
            switch (state.getState()) {
                case 1:
                    if (status == STATUS_DOWNLOADING) {
                        setPhotoStateText(getString(R.string.show_original_photo, String.valueOf(state.getTotal() != 0 ? (int) ((state.getProgress() * 100) / state.getTotal()) : 100)));
                    }
                    break;
                case 2:
                    if (status == STATUS_DOWNLOADING) {
                        status = STATUS_START;
                        setPhotoStateText(ResourcesUtils.getString(R.string.download_success));
                        if (btnCancelDownload != null) {
                            btnCancelDownload.setVisibility(View.GONE);
                        }
                        KLog.i("vm.destFile ff = " + vm.localPath);
                        if (photoView != null) {
                            Glide.with(this)
                                    .load(vm.localPath)
                                    .error(R.drawable.image_default)
                                    .placeholder(R.drawable.image_default)
                                    .into(photoView);
                        }
                        showOriginalRl(false);
                        isScrollHideDownBtn = false;
                        // Setting isLocalLoaded stops the scroll listener and refreshShowTitle
                        // from showing the "original" button again.
                        isLocalLoaded = true;
                    }
                    break;
                case 3:
                    if (status == STATUS_DOWNLOADING) {
                        status = STATUS_START;
                        setPhotoStateText(ResourcesUtils.getString(R.string.download_fail));
                        if (btnCancelDownload != null) {
                            btnCancelDownload.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 4:
                    // The reset is applied in any status, and resetState only drops
                    // STATUS_DOWNLOADING back to start.
                    resetState();
                    break;
                default:
                    break;
            }
        });

        vm.liveData.detailEvent.observe(this, imageDetailsBean -> {
            refreshInfoLayout(imageDetailsBean);
        });
    }

    /**
     * Returns the state text to the size hint and hides the cancel button, so a new download can
     * be started.
     */
    private void resetState() {
        if (status == STATUS_DOWNLOADING) {
            status = STATUS_START;
        }
        setPhotoStateText(hint);
        if (btnCancelDownload != null) {
            btnCancelDownload.setVisibility(View.GONE);
        }
    }

    /**
     * The binder is kept in unbinder for the base class; the view setters below check for null in
     * case the bound views are gone.
     */
    @Override
    protected View onCreateView () {
        KLog.i(" ServicePhotoShowFragment  onCreateView");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_service_photo_show, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    private ImageViewPagerAdapter pagerAdapter;

    @Override
    protected void initView () {
        KLog.i(" ServicePhotoShowFragment  initView");
        // Only a runnable is posted here; image loading starts after layout, inside
        // setPhotoViewHeight.
        setPhotoViewHeight();
        initScrollViewListen();
        topbar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        topbar.setTitleGravity(Gravity.CENTER);
        topbar.setTitle(photoInfo.getName());
        QMUIQQFaceView titleView = topbar.getTitleView();
        if (titleView != null) {
            titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
        // The more button does nothing without an owner fragment or a file name. Otherwise it
        // opens the owner's operation sheet for a one-item list holding this photo.
        topbar.addRightImageButton(R.drawable.icon_more_function, R.id.topbar_right_image_button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (baseFileFragment == null) {
                    return;
                }

                if (TextUtils.isEmpty(photoInfo.getName())) {
                    return;
                }

                BaseFileFragment fileFragment = baseFileFragment.get();
                if (fileFragment != null) {
                    List<FileInfoBean> selectFileInfoList = new ArrayList<>();
                    selectFileInfoList.add(photoInfo);
                    fileFragment.showFileOperationBottomDialog(selectFileInfoList, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                        }
                    }, false, false);
                }
            }
        });
        tvPhotoState.setClickable(true);
        // The hint shows the file size formatted by FileUtil.fileSizeMsg.
        hint = getString(R.string.show_original_photo, FileUtil.fileSizeMsg(photoInfo.getSize()));
        setPhotoStateText(hint);

        // The "original" button starts visible only for media type 2 or a name that FileUtil types
        // as "PIC".
        String fileType = FileUtil.getFileType(photoInfo.getName());
        if (photoInfo.getMediaType() ==2 || fileType.equals("PIC")){
            showOriginalRl(true);
        }else {
            showOriginalRl(false);
        }

        // Double-tap zoom steps go up to 2.5x, and pinch zoom up to 10x.
        photoView.setMaximumScale(10.0f);
        photoView.setMediumScale(2.5f);
    }

    	/**
    	 * Hides or shows the info block; does nothing when the view is not bound.
    	 */
    	private void showInfoLayout(boolean show) {
    		if (photoshowInfoLl != null) {
    			photoshowInfoLl.setVisibility(show? View.VISIBLE: View.GONE);
    		}
    	}


    	private void setInfoTextView(String info) {
    		if (photoshowInfoFilename != null) {
    			photoshowInfoFilename.setText(info);
    		}
    	}

    	/**
    	 * Toggles the download-original panel; a null view is ignored.
    	 */
    	private void showOriginalRl(boolean show) {
		if (rlShowOriginal != null) {
            		rlShowOriginal.setVisibility(show ? View.VISIBLE : View.GONE);
		}
    	}

    private void setPhotoStateText(String text) {
        if (tvPhotoState != null) {
            tvPhotoState.setText(text);
        }
    }

    /**
     * Runs after layout, so the root's measured height is known. The photo view is given the full
     * root height, so it fills one screen and the info block inside the scroll view sits below it.
     */
    private void setPhotoViewHeight() {
        photoshowRootview.post(new Runnable() {
            @Override
            public void run() {
            	KLog.i("load setPhotoViewHeight " + photoInfo.getName());
            	int totalHeight = photoshowRootview.getMeasuredHeight();
            	ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
            	layoutParams.height = totalHeight;
            	photoView.setLayoutParams(layoutParams);
            	initImageData();
            }
        });
    }

    /**
     * Fills the info text at once from the arguments; the image and details load later from
     * setPhotoViewHeight.
     */
    @Override
    protected void initData () {
        KLog.i(" ServicePhotoShowFragment  initData");
		initInfoLayout();
    }

    /**
     * True once a full local or downloaded image is displayed. It blocks thumbnail loading and
     * scroll or title changes to the "original" button.
     */
    private boolean isLocalLoaded = false;

    /**
     * Sources are tried in this order: downloaded file, cache file, then for USB files an HTTP URL
     * of the path, and otherwise the big thumbnail. A name refresh and a details request may then
     * follow.
     */
    private void initImageData () {

        //优先本地
        String photoPath = FileViewModel.isFileDownLoad(photoInfo);

        if (TextUtils.isEmpty(photoPath)) {
            photoPath = vm.getImageCacheFilePath(photoInfo);
        }
        if (!TextUtils.isEmpty(photoPath)) {
            KLog.i("load loacal pic 00 " + photoPath);
            isLocalLoaded = true;
            Glide.with(this)
                    .load(photoPath)
                    .error(R.drawable.image_default)
                    .placeholder(R.drawable.image_default)
                    .into(photoView);
            showOriginalRl(false);
        }

        if (!isLocalLoaded) {
            photoView.setImageResource(R.drawable.image_default);

            // USB files load straight from an HTTP URL built from their path, and the "original"
            // button is hidden. isLocalLoaded stays false here.
            if (photoInfo.isUsbFile()) {
                String localUrl = FileViewModel.getPathHttpUrl(photoInfo.getPath());
                Glide.with(this)
                        .load(new UrlCacheKey(localUrl))
                        .error(R.drawable.image_default)
                        .placeholder(R.drawable.image_default)
                        .into(photoView);
                showOriginalRl(false);
            }
            else {
                //加载缩略图
                String path = "";
                if (TextUtils.isEmpty(photoInfo.getBigIcon())) {
                    // A safe-box file without a big icon leaves path empty, so no request is made
                    // and the default image stays.
                    if (photoInfo.isSafeBoxFile()) {

                    } else {
                        if (!TextUtils.isEmpty(photoInfo.getPath())) {
                            path = FileUtil.encodeUrl(FileViewModel.getMntPath(photoInfo.getPath()));
                        }
                    }

                } else {
                    path = FfmpegCommon.getBigImageByIcon(photoInfo.getBigIcon());
                }

                Log.i("photoshow", "--2-filename:" + photoInfo.getName() + ",path:" + path);

                if (!TextUtils.isEmpty(path)) {
                    vm.showPhotoBigIcon(YunClientTaskV2.getInstance().getConnectMode(), path);
                }
            }
        }

        // An empty name means the arguments were incomplete; refreshed info arrives through
        // refreshFileInfoEvent.
        if (TextUtils.isEmpty(photoInfo.getName())) {
            vm.refreshFileInfo(photoInfo.getFid());
        }

        // Safe-box files never request details, so their info text keeps the basic fields.
        if (!photoInfo.isSafeBoxFile()) {
            getImageDetails(photoInfo.getFid());
        }


    }

    /**
     * The result comes back through detailEvent into refreshInfoLayout.
     */
    private void getImageDetails (String fid) {
        vm.loadDetails(fid, vm.userId);
    }

	/**
	 * Builds name, display path, size and, when greater than zero, modified time, each followed by
	 * a blank line. Without photoInfo the block is hidden.
	 */
	private void initInfoLayout() {
		if (photoInfo != null) {
    			showInfoLayout(true);
    			StringBuilder info = new StringBuilder();
    			if (!TextUtils.isEmpty(photoInfo.getName())) {
                		appendToBuilder(info, ResourcesUtils.getString(R.string.tab_file_name) + " " + photoInfo.getName());
    			}
    			if (!TextUtils.isEmpty(photoInfo.getPath())) {
                		String paramPath = FileUtil.getPhotoDetailPath(photoInfo.getPath());
                		if (!TextUtils.isEmpty(paramPath)) {
                	    		appendToBuilder(info, ResourcesUtils.getString(R.string.photo_detals_path) + " " + paramPath);
		                }
    			}
    			appendToBuilder(info, ResourcesUtils.getString(R.string.tab_file_size) + " " + FileUtil.fileSizeMsg(photoInfo.getSize()));
                if (photoInfo.getModifyTime() > 0) {
                    appendToBuilder(info, ResourcesUtils.getString(R.string.tab_file_modified_time) + " " + FileUtil.getModifiedTime(photoInfo.getModifyTime()));
                }
                setInfoTextView(info.toString());
            } else {
                showInfoLayout(false);
            }
    }
    
    /**
     * A null bean, or info for another fid, changes nothing. Non-USB files have the server info
     * copied into photoInfo before the basic lines are rebuilt.
     */
    private void refreshInfoLayout(ImageDetailsBean imageDetailsBean) {
    	
    	// without media details the text is set right away, otherwise after the address lookup
    	boolean showLayout = true;
    	if (imageDetailsBean != null) {
    		FileInfoBean info = imageDetailsBean.getInfo();
    		Map<String, String> detailsMap = imageDetailsBean.getMediaInfo();
    		StringBuilder infoBuilder = new StringBuilder();
    		
    		if (info != null) {
    			if (!TextUtils.equals(info.getFid(), photoInfo.getFid())) {
    				return;
    			}
			if (!photoInfo.isUsbFile()) {
	            		FileInfoBean.copyFileInfo(info, photoInfo);
	
	            	}
	            	if (!TextUtils.isEmpty(photoInfo.getName())) {
	            		appendToBuilder(infoBuilder, ResourcesUtils.getString(R.string.tab_file_name) + " " + photoInfo.getName());
	            	}
	            	if (!TextUtils.isEmpty(photoInfo.getPath())) {
	            		String paramPath = FileUtil.getPhotoDetailPath(photoInfo.getPath());
	            		if (!TextUtils.isEmpty(paramPath)) {
	            	    		appendToBuilder(infoBuilder, ResourcesUtils.getString(R.string.photo_detals_path) + " " + paramPath);
	            		}
	            	}
	            	appendToBuilder(infoBuilder, ResourcesUtils.getString(R.string.tab_file_size) + " " + FileUtil.fileSizeMsg(photoInfo.getSize()));
				if (photoInfo.getModifyTime() > 0) {
                    appendToBuilder(infoBuilder, ResourcesUtils.getString(R.string.tab_file_modified_time) + " " + FileUtil.getModifiedTime(photoInfo.getModifyTime()));
				}
    		}
    		
    		// A non-empty media map defers setting the text to the geocoding callbacks, which also
    		// append the address.
    		if (detailsMap != null && detailsMap.size() > 0) {
    			showLayout = false;
    			if (!TextUtils.isEmpty(detailsMap.get("Date/Time"))) {
    				// The all-zero EXIF date is treated as absent.
    				if (!TextUtils.equals(detailsMap.get("Date/Time"), "0000:00:00 00:00:00")) {
    					String takeTime = FileUtil.getPhotoTakeTime(detailsMap.get("Date/Time"));
    					if (!TextUtils.isEmpty(takeTime)) {
    						appendToBuilder(infoBuilder, ResourcesUtils.getString(R.string.tab_photo_take_time) + " " + takeTime);
    					}
    				}
    			}
    			if (!TextUtils.isEmpty(detailsMap.get("Resolution"))) {
    				String resolution = detailsMap.get("Resolution");
					appendToBuilder(infoBuilder, ResourcesUtils.getString(R.string.photo_detals_resolution) + " " + resolution);
    			}
    			// Make and model are joined by a space, for example "Make Model"; make alone
    			// leaves a trailing space.
    			String makeString = detailsMap.get("Camera make");
    			String makeModel = detailsMap.get("Camera model");
    			String makeCameraInfo = "";
    			if (!TextUtils.isEmpty(makeString)) {
    				makeCameraInfo += makeString + " ";
    			}
    			if (!TextUtils.isEmpty(makeModel)) {
    				makeCameraInfo += makeModel;
    			}

    			if (!TextUtils.isEmpty(makeCameraInfo)) {
    				appendToBuilder(infoBuilder, ResourcesUtils.getString(R.string.photo_detals_camera) + " " + makeCameraInfo);
    			}
    			
    			if (!TextUtils.isEmpty(detailsMap.get("Focal length"))) {
                    String resolution = detailsMap.get("Focal length");
                    appendToBuilder(infoBuilder, ResourcesUtils.getString(R.string.photo_detals_focal) + " " + resolution);
                }
    			if (!TextUtils.isEmpty(detailsMap.get("Exposure time"))) {
                    String resolution = detailsMap.get("Exposure time");
                    appendToBuilder(infoBuilder, ResourcesUtils.getString(R.string.photo_detals_exposuretime) + " " + resolution);
                }
    			if (!TextUtils.isEmpty(detailsMap.get("Aperture"))) {
                    String resolution = detailsMap.get("Aperture");
                    appendToBuilder(infoBuilder, ResourcesUtils.getString(R.string.photo_detals_aperture) + " " + resolution);
                }
    			if (!TextUtils.isEmpty(detailsMap.get("ISO equiv."))) {
                    String resolution = detailsMap.get("ISO equiv.");
                    appendToBuilder(infoBuilder, ResourcesUtils.getString(R.string.photo_detals_iso) + " " + resolution);
                }
    			if (!TextUtils.isEmpty(detailsMap.get("Whitebalance"))) {
                    String resolution = detailsMap.get("Whitebalance");
                    appendToBuilder(infoBuilder, ResourcesUtils.getString(R.string.photo_detals_whitebalance) + " " + resolution);
                }
    			if (!TextUtils.isEmpty(detailsMap.get("GPS Altitude"))) {
    				// An altitude of "-0.00m" is treated as absent.
    				if (!TextUtils.equals(detailsMap.get("GPS Altitude"), "-0.00m")) {
    					String gpsAltitude = detailsMap.get("GPS Altitude");
    					appendToBuilder(infoBuilder, ResourcesUtils.getString(R.string.photo_detals_altitude) + " " + gpsAltitude);
    				}
    			}

                // Reverse geocoding runs on the io scheduler and the result is handled on the main
                // thread, bound to DESTROY. An empty string is emitted when there are no
                // coordinates or no address is found, so the text is still shown.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                        String str = "";

                        String latitude = detailsMap.get("GPS Latitude");
                        String longitude = detailsMap.get("GPS Longitude");

                        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                            Log.i("aaaa", "-----latitude:" + latitude + ",longitude:" + longitude);
                            try {
                                // Coordinates must parse as plain decimal numbers. Anything else
                                // throws, is caught below, and leaves str empty.
                                double lat = Double.parseDouble(latitude);
                                double lon = Double.parseDouble(longitude);

                                Log.i("aaaa", "-----lat:" + lat + ",lon:" + lon);

                                Geocoder gc = new Geocoder(getActivity(), Locale.getDefault());
                                List<Address> result = gc.getFromLocation(lat, lon, 1);
                                Log.i("aaaa", "--------------1111---------result:" + result.toString());

                                if (result != null && result.size() > 0) {
                                    Address address = result.get(0);
                                    // A max address line index of 0 or more means at least one
                                    // line exists; only the first line is used.
                                    if (address != null && address.getMaxAddressLineIndex() >= 0) {
                                        String medetailAddress = address.getAddressLine(0);
                                        if (!TextUtils.isEmpty(medetailAddress)) {
                                            str = ResourcesUtils.getString(R.string.photo_detals_addr) + " " + medetailAddress;
                                        } else {
                                            str = medetailAddress;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        emitter.onNext(str);
                        emitter.onComplete();
                    }
                }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String latlonStr) throws Exception {
                                if (!TextUtils.isEmpty(latlonStr)) {
                                    appendToBuilder(infoBuilder, latlonStr);
                                }
                                // Both the success and error paths set the text, so the collected
                                // details appear even when geocoding fails.
                                setInfoText(infoBuilder);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setInfoText(infoBuilder);
                    }
                });
            }

            // Only true when there was no media map; otherwise the geocoding callbacks set the
            // text.
            if (showLayout) {
                setInfoText(infoBuilder);
            }

        }
    }

     /**
      * An empty builder leaves the info block as it is.
      */
     private void setInfoText(StringBuilder infoBuilder) {
        if (infoBuilder != null) {
            String result = infoBuilder.toString();
            if (!TextUtils.isEmpty(result)) {
                showInfoLayout(true);
                setInfoTextView(result);
            }
        }
    }

    /**
     * Each entry ends with two newlines, so "A" and then "B" produce "A\n\nB\n\n", a blank line
     * between entries.
     */
    private void appendToBuilder (StringBuilder infoBuilder, String content) {
        if (infoBuilder != null) {
            infoBuilder.append(content);
            infoBuilder.append("\n");
            infoBuilder.append("\n");
        }
    }

    @OnClick({R.id.btn_cancel_download, R.id.tv_photo_state, R.id.photoView})
    public void onViewClicked (View view) {

        // CallThrottle is checked per view id, so repeated taps on the same view within its window
        // are dropped.
        if (!CallThrottle.isRecentCall(view.getId())) {  //判断是否多次点击

            switch (view.getId()) {
                case R.id.btn_cancel_download:
                    vm.cancel();
                    break;
                case R.id.photoView:
                    // Flips the shared flag and refreshes this page. The posted event then
                    // refreshes every live page, including this one.
                    ImageViewPagerAdapter imageViewPagerAdapter = pagerAdapter;
                    if (imageViewPagerAdapter != null) {
                        boolean hideTitle = imageViewPagerAdapter.isHideTitle();
                        if (hideTitle) {
                            imageViewPagerAdapter.setHideTitle(false);
                            refreshShowTitle();
                        } else {
                            imageViewPagerAdapter.setHideTitle(true);
                            refreshShowTitle();
                        }
                        RxBus.getDefault().post(new ServicePhotoShowRefreshEvent());
                    }
                    break;
                // A tap starts a download only from STATUS_START. "0%" shows until the first
                // progress event arrives.
                case R.id.tv_photo_state:
                    if (status == STATUS_DOWNLOADING) {
                        return;
                    }
                    if (status == STATUS_START) {
                        status = STATUS_DOWNLOADING;
                        if (btnCancelDownload != null) {
                            btnCancelDownload.setVisibility(View.VISIBLE);
                        }
                        setPhotoStateText("0%");
                        vm.download(photoInfo);
                    }
                    break;
            }
        }
    }

    /**
     * Set when scrolling hid the "original" button, so scrolling back up or refreshShowTitle knows
     * whether to restore it.
     */
    private boolean isScrollHideDownBtn = false;

    private boolean isShowingTopBar = true;

    /**
     * Does nothing once a local image is loaded. Below 80 px it restores the button hidden by
     * scrolling, but only while the title is shown. Above 150 px it hides the button. Between the
     * two nothing changes, so scrolling to 200 hides it, scrolling back to 100 keeps it hidden,
     * and 50 shows it again.
     */
    private void initScrollViewListen () {
        photoshowSv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isLocalLoaded) {
                    return;
                }

                if (scrollY < 80) {
                    if (isScrollHideDownBtn) {
                        isScrollHideDownBtn = false;
                        if (!isHideTitle()) {
                            showOriginalRl(true);
                        }
                    }

                    return;
                }
                if (scrollY > 150 ) {
                    if (isScrollHideDownBtn) {
                        return;
                    }
                    isScrollHideDownBtn = true;
                    if (!isHideTitle() && rlShowOriginal != null && rlShowOriginal.getVisibility() == View.VISIBLE) {
                        rlShowOriginal.setVisibility(View.GONE);
                    }
                    return;
                }
            }
        });
    }

    /**
     * The top bar follows the shared flag. The "original" button follows it only while no local
     * image is shown and scrolling has not hidden it.
     */
    private void refreshShowTitle() {
        if (pagerAdapter == null) {
            return;
        }
        boolean hideTitle = pagerAdapter.isHideTitle();
        if (hideTitle) {
            topbar.setVisibility(View.GONE);
        } else {
            topbar.setVisibility(View.VISIBLE);
        }
        if (!isLocalLoaded && !isScrollHideDownBtn) {
            showOriginalRl(!hideTitle);
        }
    }

	/**
	 * Without an adapter the title counts as shown.
	 */
	private boolean isHideTitle() {
		if (pagerAdapter != null) {
    			return pagerAdapter.isHideTitle();
		}
		return false;
	}

}
