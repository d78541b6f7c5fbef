/*
 * Shows one photo with a caption of file and camera details. The item arrives in the arguments and
 * initParam reads it. initView configures the views and posts a layout pass; after it, both image
 * views take the container's height and loadImage starts decoding with the tiling view, switching
 * to the Glide view if decoding fails. buildPhotoInfo then fills the caption in three stages: file
 * facts, image metadata, and an address looked up off the main thread. Taps on either image flip a
 * show/hide flag on the shared pager adapter and broadcast a RecordStub event, so subscribed pages
 * reapply top bar visibility.
 */
package app.fileui;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.album.ui.SelectImagePagerAdapter;
import app.base.BaseViewModelFragment;
import app.binding.PhotoViewer2Binding;
import app.model.RecordStub;
import app.util.FileUtils;
import app.storage.Logger;
import app.util.ResourceUtils;

import me.goldze.mvvmhabit.bus.RxBusSubscriber;
import me.goldze.mvvmhabit.bus.RxBus;

import com.bumptech.glide.Glide;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.obderix.jaldetra.view.HiSubsamplingScaleImageView;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

import metadata.ImageMetaFacade;

import com.davemorrissey.labs.subscaleview.ImageSource;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.trello.rxlifecycle3.android.FragmentEvent;

public class ImagePreviewFragment extends BaseViewModelFragment {

    /**
     * Inflated in onCreateView; the other methods dereference it, so they must run after that.
     */
    public PhotoViewer2Binding binding;
    /**
     * Weak, so this field alone does not keep the activity from being collected; only setActivity
     * writes it.
     */
    public WeakReference<FragmentActivity> activityRef;

    /**
     * Pager adapter whose hasMore flag acts as the shared bar state: true hides the top bar. It
     * stays null until setFileCollection is called, and while it is null, taps and visibility
     * updates do nothing.
     */
    public SelectImagePagerAdapter fileCollection;
    /**
     * Photo to show, read from the arguments in initParam. When it is null, loadImage and
     * buildPhotoInfo do nothing and the title is empty.
     */
    public SelectImageSectionItem photoInfo;

    private void onBackClick(View view) {
        popBackStack();
    }

    /**
     * Passes the item through the arguments Bundle under the "photoInfo" key, so it survives
     * fragment recreation and initParam reads it back.
     */
    public static ImagePreviewFragment newInstance(SelectImageSectionItem item) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putSerializable("photoInfo", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initParam() {
        Bundle args = getArguments();
        if (args != null) {
            photoInfo = (SelectImageSectionItem) args.getSerializable("photoInfo");
        }
    }

    @Override
    public void initView() {
        setupClickListeners();
        setActivity(getActivity());
        binding.scaleImageView.setOrientation(-1);
        binding.scaleImageView.setScaleFitScreen(true);
        // Sizing is done in a posted runnable that also calls loadImage, so the image is decoded
        // only once the views have their final height.
        adjustImageHeight();
        binding.topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));
        // Long names are cut in the middle, so both the start of the name and its extension stay
        // visible.
        binding.topBar.setTitle(photoInfo == null ? "" : photoInfo.getDisplayName());
        binding.topBar.setTitleGravity(Gravity.CENTER);
        QMUIQQFaceView titleView = binding.topBar.getTitleView();
        if (titleView != null) {
            titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }


        // Zoom limits for the Glide-backed view, which is shown only after the tiling view fails.
        binding.photoView.setMaximumScale(20f);
        binding.photoView.setMediumScale(4.5f);

        // Every RecordStub on the bus, including the one this fragment posts on a tap, makes it
        // reread the shared flag and update its top bar. The subscription ends at DESTROY, so a
        // destroyed fragment's views are not touched.
        RxBus.getDefault().toObservable(RecordStub.class).compose(me.goldze.mvvmhabit.utils.RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<RecordStub>() {
                    @Override
                    public void onEvent(RecordStub record) {
                        updateTopBarVisibility();
                    }
                });
    }

    @Override
    public View onCreateView() {
        binding = PhotoViewer2Binding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initViewObserver() {

    }

    @Override
    public void initViewObservable() {
    }

    /**
     * Each entry is followed by two newlines, so caption entries are separated by a blank line. A
     * null builder is ignored.
     */
    public final void appendLine(StringBuilder sb, String txt) {
        if (sb != null) {
            sb.append(txt);
            sb.append("\n");
            sb.append("\n");
        }
    }

    /**
     * Both image views get the same handler because only one is shown at a time: the tiling view
     * normally, the Glide view after a decode error. A tap flips the adapter's flag, updates this
     * page at once, then posts RecordStub so other subscribed pages follow. With no adapter set, a
     * tap does nothing.
     */
    public void setupClickListeners() {
        binding.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileCollection != null) {
                    if (fileCollection.isHasMore()) {
                        fileCollection.setHasMore(false);
                        updateTopBarVisibility();
                    } else {
                        fileCollection.setHasMore(true);
                        updateTopBarVisibility();
                    }
                    RxBus.getDefault().post(new RecordStub());
                }
            }
        });

        binding.scaleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileCollection != null) {
                    if (fileCollection.isHasMore()) {
                        fileCollection.setHasMore(false);
                        updateTopBarVisibility();
                    } else {
                        fileCollection.setHasMore(true);
                        updateTopBarVisibility();
                    }
                    RxBus.getDefault().post(new RecordStub());
                }
            }
        });
    }

    /**
     * The tiling view is tried first. Its image-load or tile-load errors hide it, show photoView
     * and fall back to Glide. An empty path shows the error drawable instead. buildPhotoInfo runs
     * whether or not photoInfo is set, since it checks for null itself.
     */
    public final void loadImage() {
        if (photoInfo != null) {
            binding.scaleImageView.setOnImageEventListener(new HiSubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onImageLoadError(Exception e) {
                    Logger.log("loadImage", "------onImageLoadError----" + photoInfo.getFilePath());
                    binding.scaleImageView.setVisibility(View.GONE);
                    binding.photoView.setVisibility(View.VISIBLE);
                    loadGlideImage();
                }

                @Override
                public void onImageLoaded() {
                    Logger.log("loadImage", "------onImageLoaded----" + photoInfo.getFilePath());
                }

                @Override
                public void onPreviewLoadError(Exception e) {
                    Logger.log("loadImage", "------onPreviewLoadError----" + photoInfo.getFilePath());
                }

                @Override
                public void onPreviewReleased() {
                    Logger.log("loadImage", "------onPreviewReleased----" + photoInfo.getFilePath());
                }

                @Override
                public void onReady() {
                    Logger.log("loadImage", "------onReady----" + photoInfo.getFilePath());
                }

                @Override
                public void onTileLoadError(Exception e) {
                    Logger.log("loadImage", "------onTileLoadError----" + photoInfo.getFilePath());
                    binding.scaleImageView.setVisibility(View.GONE);
                    binding.photoView.setVisibility(View.VISIBLE);
                    loadGlideImage();
                }
            });
            String path = photoInfo.getFilePath();

            // The listener is registered above, before setImage, so no load event is missed.
            if (!TextUtils.isEmpty(path)) {
                binding.scaleImageView.setImage(ImageSource.uri(path));
            } else {
                //设置默认的图片
                binding.scaleImageView.setImage(ImageSource.resource(R.drawable.qmui_icon_notify_error));
            }
        }
        buildPhotoInfo();
    }

    /**
     * The caption is built in one StringBuilder and shown again as it grows: after the file facts,
     * after the metadata, and after the address lookup ends or fails. The user sees partial info
     * without waiting for the geocoder.
     */
    public final void buildPhotoInfo() {
        if (photoInfo != null) {
            String path = photoInfo.getFilePath();
            String showName = photoInfo.getDisplayName();
            StringBuilder sb = new StringBuilder();
            //文件名字
            if (!TextUtils.isEmpty(showName)) {
                appendLine(sb, ResourceUtils.getString2(R.string.info_filename) + " " + showName);
            }
            if (!TextUtils.isEmpty(path)) {
                String showPath = FileUtils.getDisplayPath(path);
                if (!TextUtils.isEmpty(showPath)) {
                    appendLine(sb, ResourceUtils.getString2(R.string.label_filepath) + " " + showPath);
                }
            }
            // 获取文件大小
            File file = TextUtils.isEmpty(path) ? null : new File(path);
            if (file != null && file.exists()) {
                long fileSize = file.length();
                appendLine(sb, ResourceUtils.getString2(R.string.info_fileSize) + " " + FileUtils.formatFileSize(fileSize));
                long lastModified = file.lastModified();
                if (lastModified > 0) {
                    appendLine(sb, ResourceUtils.getString2(R.string.info_filetime) + " " + FileUtils.formatDateTime(lastModified));
                }
            }

            // First display, so the file details appear even when metadata is absent. In that case
            // the method returns below and the caption stays as it is.
            flushInfo(sb);

            final Map<String, String> meta = ImageMetaFacade.getMetaMap(path);

            if (meta == null || meta.size() <= 0) {
                return;
            }
            if (!TextUtils.isEmpty(meta.get("Date/Time"))) {
                String value = meta.get("Date/Time");
                appendLine(sb, ResourceUtils.getString2(R.string.info_phototime) + " " + value);
            }

            if (!TextUtils.isEmpty(meta.get("Resolution"))) {
                String value = meta.get("Resolution");
                appendLine(sb, ResourceUtils.getString2(R.string.label_photo_resolution) + " " + value);
            }

            String device = "";

            // Make and model are joined with one space. Make "A" and model "B" give "A B"; make
            // alone gives "A " with a trailing space; model alone gives "B".
            String camera = meta.get("Camera make");
            String model = meta.get("Camera model");

            if (!TextUtils.isEmpty(camera)) {
                device = camera + " ";
            }
            if (!TextUtils.isEmpty(model)) {
                device += model;
            }
            if (!TextUtils.isEmpty(device)) {
                appendLine(sb, ResourceUtils.getString2(R.string.label_photo_take_orientation) + " " + device);
            }

            if (!TextUtils.isEmpty(meta.get("Focal length"))) {
                String value = meta.get("Focal length");
                appendLine(sb, ResourceUtils.getString2(R.string.label_focal) + " " + value);
            }

            // Exposure, aperture and ISO share one line, separated by two spaces, and ISO gets an
            // "ISO" prefix. For example "1/60", "f/2.8" and "200" give "1/60  f/2.8  ISO200". A
            // missing part is dropped without leaving extra spaces.
            String meters = "";

            if (!TextUtils.isEmpty(meta.get("Exposure time"))) {
                String value = meta.get("Exposure time");
                meters = value;
            }

            if (!TextUtils.isEmpty(meta.get("Aperture"))) {
                String value = meta.get("Aperture");
                if (TextUtils.isEmpty(meters)) {
                    meters += value;
                } else {
                    meters += "  " + value;
                }
            }

            if (!TextUtils.isEmpty(meta.get("ISO equiv."))) {
                String value = meta.get("ISO equiv.");
                if (TextUtils.isEmpty(meters)) {
                    meters += "ISO" + value;
                } else {
                    meters += "  " + "ISO" + value;
                }
            }

            if (!TextUtils.isEmpty(meters)) {
                appendLine(sb, ResourceUtils.getString2(R.string.label_shooting_parameters) + " " + meters);
            }

            if (!TextUtils.isEmpty(meta.get("Whitebalance"))) {
                String value = meta.get("Whitebalance");
                appendLine(sb, ResourceUtils.getString2(R.string.label_white_balance) + " " + value);
            }
            // Altitudes written exactly as "-0.00m" or "0 metres" count as no data and are left
            // out. Any other spelling of zero is still shown.
            if (!TextUtils.isEmpty(meta.get("GPS Altitude"))) {
                if (TextUtils.equals(meta.get("GPS Altitude"), "-0.00m") || TextUtils.equals(meta.get("GPS Altitude"), "0 metres")) {

                } else {
                    String value = meta.get("GPS Altitude");
                    appendLine(sb, ResourceUtils.getString2(R.string.label_altitude) + " " + value);
                }
            }
            // Second display, now with metadata; the address, if any, is appended later by the
            // subscriber.
            flushInfo(sb);
            if ((!TextUtils.isEmpty(meta.get("GPS Latitude"))) && (!TextUtils.isEmpty(meta.get("GPS Longitude")))) {
                // The Geocoder lookup can block, so it runs on an io thread and the caption is
                // updated on the main thread. bindUntilEvent drops the result once the fragment is
                // destroyed.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        String latitude = meta.get("GPS Latitude");
                        String longitude = meta.get("GPS Longitude");
                        // "locat_ok" means no address line was resolved
                        String result = "locat_ok";
                        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                            try {
                                // Coordinates must be plain decimal text. A parse failure, a
                                // geocoder error or an empty result list all leave the sentinel,
                                // and the caption is then flushed without an address.
                                double lat = Double.parseDouble(latitude);
                                double lon = Double.parseDouble(longitude);
                                Geocoder geo = new Geocoder(getActivity(), Locale.getDefault());
                                List<Address> list = geo.getFromLocation(lat, lon, 1);
                                if (list.size() > 0) {
                                    Address add = list.get(0);
                                    if (add != null && add.getMaxAddressLineIndex() >= 0) {
                                        result = add.getAddressLine(0);
                                        if (!TextUtils.isEmpty(result)) {
                                            result = ResourceUtils.getString2(R.string.label_position) + " " + result;
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // An empty address line also falls back to the sentinel, so the subscriber
                        // has a single case for no address.
                        emitter.onNext(!TextUtils.isEmpty(result) ? result : "locat_ok");
                        emitter.onComplete();
                    }
                }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String result) throws Exception {
                                if (!TextUtils.isEmpty(result) && !TextUtils.equals("locat_ok", result)) {
                                    appendLine(sb, result);
                                }
                                flushInfo(sb);

                            }
                        }, new Consumer<Throwable>() {
                            // On error the caption is flushed anyway; it already holds what the
                            // second flush showed.
                            @Override
                            public void accept(Throwable e) throws Exception {
                                flushInfo(sb);
                            }
                        });
            }
        }
    }

    /**
     * A set flag means hide: the top bar is GONE when hasMore is true and VISIBLE otherwise.
     * Without an adapter nothing changes.
     */
    public final void updateTopBarVisibility() {
        if (fileCollection != null && binding.topBar != null) {
            if (fileCollection.isHasMore()) {
                binding.topBar.setVisibility(View.GONE);
            } else {
                binding.topBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setActivity(FragmentActivity activity) {
        if (activity != null) {
            this.activityRef = new WeakReference<FragmentActivity>(activity);
        }
    }

    /**
     * An empty builder leaves the previous caption in place rather than clearing it.
     */
    public final void flushInfo(StringBuilder sb) {
        if (sb != null) {
            String showInfo = sb.toString();
            if (!TextUtils.isEmpty(showInfo)) {
                setInfoText(showInfo);
            }
        }
    }

    public final void setInfoText(String val) {
        if (binding.captionText != null) {
            binding.captionText.setText(val);
        }
    }

    /**
     * Another fragment can flip the shared flag while this one is not resumed, so visibility is
     * reapplied here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (fileCollection != null) {
            updateTopBarVisibility();
        }
    }

    public void setFileCollection(SelectImagePagerAdapter fileCollection) {
        this.fileCollection = fileCollection;
    }

    /**
     * post runs the block after the current layout pass, when innerLayout has a measured height.
     * Both image views are set to that height before loadImage, and this is the only place that
     * calls loadImage.
     */
    public final void adjustImageHeight() {
        binding.innerLayout.post(new Runnable() {
            @Override
            public void run() {
                if (binding.innerLayout != null) {
                    int height = binding.innerLayout.getMeasuredHeight();
                    ViewGroup.LayoutParams layoutParams = binding.photoView.getLayoutParams();
                    layoutParams.height = height;
                    binding.photoView.setLayoutParams(layoutParams);

                    ViewGroup.LayoutParams layoutParams2 = binding.scaleImageView.getLayoutParams();
                    layoutParams2.height = height;
                    binding.scaleImageView.setLayoutParams(layoutParams2);

                    loadImage();
                }
            }
        });

    }

    public final void loadGlideImage() {
        // A decode that fails after the system recreated the screen comes to a fragment with no
        // activity, which Glide refuses; the new screen's fragment loads the photo itself.
        if (getActivity() == null) return;
        // Placeholder and error use the same drawable, so a failed load looks the same as a
        // pending one.
        Glide.with(this).load(photoInfo.getFilePath())
                .error(R.drawable.qmui_icon_notify_error)
                .placeholder(R.drawable.qmui_icon_notify_error).into(binding.photoView);
    }
}
