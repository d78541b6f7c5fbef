/*
 * Builds and starts Glide image loads into ImageViews and subsampling views, wrapping every
 * request address with createAuthorizedUrl so it carries a bearer Authorization header from
 * TokenStore for a config key. When a first request fails, most of the immediate loaders call a
 * thin public wrapper that forwards to a deferred loader. Each deferred loader does nothing when
 * the failed address already starts with the base URL that AppConfig returns for the config key.
 * Otherwise it passes that base and a second path to a helper to form a new address, then posts
 * the new request to the view's message queue. Several loads compare a view tag, tag_second or
 * app_tag_id, with the value they were started for, so a view rebound to other content is not
 * overwritten by a late result; the small-photo loads also report through ImageLoadCallback. The
 * class has no fields, so competing loads are coordinated only through those view tags and Glide's
 * own request handling.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.token.TokenStore;
import jaldetra.api.AppConfig;
import app.photos.PhotoUtils;
import app.storage.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.view.HiSubsamplingScaleImageView;
import com.obderix.jaldetra.viewModel.file.FileViewModel;

import com.davemorrissey.labs.subscaleview.ImageSource;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 图像加载主入口，管理Glide请求的构建、执行和回调处理。
 */
public class ImageLoader {

    /**
     * Second attempt for a small photo, used when a first attempt with url failed. It rebuilds the
     * address from the configured base and path and loads it at 600x600 into imageView. Only a
     * view whose tag_second tag still equals md5 gets the result or the error drawable.
     */
    public static void retryLoadSmallPhoto(WeakReference<FragmentActivity> activityRef, final ImageLoadCallback callback, final ImageView imageView, final String url, final String path, final String configKey, final int errorResId, final boolean lowPriority, final String md5) {
        // Each guard below returns quietly without calling the callback, so a caller that waits on
        // onSuccess or onFailure gets neither when the activity is gone, the view is null, or url
        // or path is empty.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return;
        }
        String baseUrl = AppConfig.getConfigValue(configKey);
        if (url.startsWith(baseUrl)) {
            return;
        }
        // The new address is the base for configKey joined with path. The bearer token is read
        // only later, when the posted task builds the request.
        final String iconUrl = PhotoUtils.joinPaths(baseUrl, path);
        Logger.log("loadImage", "------retryPhotoSmallImg_1--iconUrl:" + iconUrl);
        // The request is started from a posted Runnable, so it runs later on the UI thread, after
        // work already queued for the view. A view that is not yet attached holds the Runnable
        // until it attaches.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                // The activity reference is read again here because it may have been cleared
                // between posting and running. Any exception thrown while building or starting the
                // request, such as Glide refusing a destroyed activity, is swallowed, and the
                // callback then hears nothing.
                try {
                    Glide.with(activityRef.get())
                            .load(createAuthorizedUrl(iconUrl, configKey))
                            .override(600, 600)
                            .priority(lowPriority ? Priority.LOW : Priority.HIGH)
                            .listener(new RequestListener<Drawable>() {
                                // Returning false lets Glide put the error drawable into the view.
                                // Returning true tells Glide the failure is handled, so the view
                                // is left as it is. Only a view whose tag_second tag still
                                // equals md5 gets the error drawable. onFailure fires in both
                                // branches.
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    if (imageView != null) {
                                        Object tag = imageView.getTag(R.id.tag_second);
                                        if (tag instanceof String) {
                                            if (TextUtils.equals((String) tag, md5)) {
                                                if (callback != null) {
                                                    callback.onFailure();
                                                }
                                                return false;
                                            }
                                        }
                                    }
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if (imageView != null) {
                                        Object tag = imageView.getTag(R.id.tag_second);
                                        if (tag instanceof String) {
                                            if (TextUtils.equals((String) tag, md5)) {
                                                if (callback != null) {
                                                    callback.onSuccess();
                                                }
                                                return false;
                                            }
                                        }
                                    }
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                    Logger.log("loadImage", "------onResourceReady--md5 no match--4---");
                                    return true; // 处理了资源时返回 true
                                }
                            })
                            .error(errorResId)
                            .placeholder(errorResId)
                            .into(imageView);
                } catch (Exception e) {
                }
            }
        });


    }

    /**
     * Applies the same guards and forms the same address as retryLoadSmallPhoto, including the
     * early return when url already starts with the base. It also takes thumbBackUrl and hands the
     * actual request to OverrideLoadTask.
     */
    public static void retryLoadSmallPhotoDeferred(WeakReference<FragmentActivity> activityRef, final ImageLoadCallback callback, final ImageView imageView, final String url, final String path, final String configKey, final String thumbBackUrl, final int errorResId, final boolean lowPriority, final String md5) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return;
        }
        String baseUrl = AppConfig.getConfigValue(configKey);
        if (url.startsWith(baseUrl)) {
            return;
        }
        final String iconUrl = PhotoUtils.joinPaths(baseUrl, path);
        Logger.log("loadImage", "------retryPhotoSmallImg_3--iconUrl:" + iconUrl);
        // Everything that happens after posting, including tag checks and callbacks, belongs to
        // OverrideLoadTask, which receives the activity reference rather than the activity so the
        // activity can still be cleared while the task waits.
        imageView.post(new OverrideLoadTask(activityRef, iconUrl, configKey, lowPriority, imageView, thumbBackUrl, callback, errorResId, md5));
    }


    /**
     * 加载图片
     *
     * @param imageView      图片 View
     * @param imageUrl       下载链接
     * @param serverConfigId 哪台服务器
     */
    public static void loadSubsampledImage(final Fragment fragment, final ImageView imageView,
                                           final String imageUrl, final String thumbBackUrl, @DrawableRes final int errorResId,
                                           final String serverConfigId, HiSubsamplingScaleImageView imageSingleView) {


        // Passes imageUrl as the deferred loader's targetUrl and thumbBackUrl as its overridePath.
        // It is the failure path of downloadAndShowSubsampled, which passes thumbUrl in the
        // thumbBackUrl slot.
        loadDeferredSubsampledFragment(fragment, imageView,
                imageUrl, thumbBackUrl,
                errorResId, serverConfigId,
                imageSingleView);
    }

    /**
     * Failure path of loadIconImage and loadThumbnailFromFragment. Both pass their thumbUrl in the
     * thumbBackUrl slot, so that value becomes the path the deferred load joins to the base.
     */
    public static void loadImageFragment(final Fragment fragment, final ImageView imageView,
                                         final String imageUrl, final String thumbBackUrl,
                                         @DrawableRes final int errorResId,
                                         final String serverConfigId) {

        loadDeferredImage(fragment, imageView,
                imageUrl, thumbBackUrl,
                errorResId, serverConfigId);
    }

    /**
     * 加载图片
     *
     * @param imageView      图片 View
     * @param imageUrl       下载链接
     * @param serverConfigId 哪台服务器
     */
    public static void loadTaggedImage(final Fragment fragment, final ImageView imageView,
                                       final String imageUrl, final String thumbBackUrl, @DrawableRes final int errorResId,
                                       final Object tag,
                                       final String serverConfigId) {


        // Failure path of loadTaggedDrawable. The same tag object is passed on so the deferred
        // task can make the same identity check against the view.
        loadTaggedImageDeferred(fragment, imageView,
                imageUrl, thumbBackUrl,
                errorResId, tag, serverConfigId);
    }


    /**
     * 加载图片
     *
     * @param imageView      图片 View
     * @param imageUrl       下载链接
     * @param serverConfigId 哪台服务器
     */
    public static void loadSubsampledImageActivity(FragmentActivity activity, final ImageView imageView, final String imageUrl, final String thumbBackUrl, @DrawableRes final int errorResId,
                                                   final String serverConfigId, HiSubsamplingScaleImageView imageSingleView) {

        // Failure path of loadSubsampledBitmapThumbnail. The subsampling view must be non-null, or
        // the deferred loader returns without loading anything.
        loadDeferredSubsampledActivity(activity, imageView, imageUrl, thumbBackUrl,
                errorResId, serverConfigId,
                imageSingleView);
    }

    public static void loadImageActivity(FragmentActivity activity, final ImageView imageView, final String imageUrl, final String thumbBackUrl, @DrawableRes final int errorResId,
                                         final String serverConfigId) {

        // Failure path of loadThumbnailImage. It forwards in the same argument order, with
        // thumbUrl in the thumbBackUrl slot.
        loadDeferredImageActivity(activity, imageView, imageUrl, thumbBackUrl,
                errorResId, serverConfigId);
    }

    /**
     * Takes a raw WeakReference and forwards it unchanged. The referent must be a
     * FragmentActivity, because loadPhotoWithRetry hands contex.get() to Glide.with as one.
     */
    public static void retryLoadPhoto(WeakReference contex, ImageLoadCallback callback, ImageView image_view, String url, String path, int errorId, boolean loading, String md5) {
        loadPhotoWithRetry(contex, callback, image_view, url, path, errorId, loading, md5);
    }

    /**
     * Called from the failure listener of loadPhotoWithRetry, which passes the failed address as
     * url, its unresolved address as path, its own path as configKey and its imageUrl as md5.
     */
    public static void retryLoadSmallPhotoFromUrl(WeakReference contex, ImageLoadCallback callback, final ImageView imageView, final String url, final String path, final String configKey, final int errorResId, boolean loading, final String md5) {
        retryLoadSmallPhoto(contex, callback, imageView, url, path, configKey, errorResId, loading, md5);
    }

    public static void retryLoadSmallPhotoDeferredFromUrl(WeakReference contex, ImageLoadCallback callback, final ImageView imageView, final String url, final String path, final String configKey, final String thumbBackUrl, final int errorResId, boolean loading, final String md5) {
        // Raw-typed forward to retryLoadSmallPhotoDeferred in the same argument order. The
        // referent must be a FragmentActivity.
        retryLoadSmallPhotoDeferred(contex, callback, imageView, url, path, configKey, thumbBackUrl, errorResId, loading, md5);
    }

    /**
     * Outcome hook for the small-photo loads. In the listeners built in this class, a finished
     * request calls one of the two methods whether or not the view's tag still matched. A load
     * that returns before starting calls neither.
     */
    public interface ImageLoadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * 创建带鉴权头的 GlideUrl。
     */
    public static GlideUrl createAuthorizedUrl(String url, String configKey) {
        // The token is read once, when the address is wrapped, so a request keeps the header it
        // was built with. Glide keys its caches on the URL string of a GlideUrl, not on its
        // headers, so a changed token does not create new cache entries.
        String token = TokenStore.getInstance().getToken(configKey);
        LazyHeaders headers = new LazyHeaders.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .build();
        return new GlideUrl(url, headers);
    }

    /**
     * 根据 Fragment 和 URL 构建 Drawable 类型的 RequestBuilder。
     * 统一处理鉴权头。
     */
    public static RequestBuilder<Drawable> fragmentRequest(Fragment fragment,
                                                           String url,
                                                           String configKey) {
        // No size override is applied, unlike the activity builders below. This builder serves as
        // the thumbnail in loadThumbnailFromFragment, so that thumbnail is decoded at the target
        // view's size.
        GlideUrl glideUrl = createAuthorizedUrl(url, configKey);
        return Glide.with(fragment).load(glideUrl);
    }

    /**
     * 根据 FragmentActivity 和 URL 构建 Drawable 类型的 RequestBuilder。
     * 统一处理鉴权头。
     */
    public static RequestBuilder<Drawable> drawableRequest(FragmentActivity activity,
                                                           String url,
                                                           String configKey) {
        // The fixed 600x600 override makes Glide decode to that size whatever the view measures.
        // This builder is only used as a thumbnail under a full-size request.
        GlideUrl glideUrl = createAuthorizedUrl(url, configKey);
        return Glide.with(activity)
                .load(glideUrl)
                .override(600, 600);
    }

    /**
     * 根据 FragmentActivity 和 URL 构建 Bitmap 类型的 RequestBuilder。
     * 统一处理鉴权头。
     */
    public static RequestBuilder<Bitmap> bitmapRequest(FragmentActivity activity,
                                                       String url,
                                                       String configKey) {
        // The Bitmap twin of drawableRequest. Its results reach the CustomTarget in
        // loadSubsampledBitmapThumbnail, which expects bitmaps.
        GlideUrl glideUrl = createAuthorizedUrl(url, configKey);
        return Glide.with(activity)
                .asBitmap()
                .load(glideUrl)
                .override(600, 600);
    }

    /**
     * Loads imageUrl directly into the view, with errorResId as both placeholder and error image.
     * If that fails, it posts a second attempt through loadImageFragment, built from the
     * configured base and thumbUrl.
     */
    public static void loadIconImage(final Fragment fragment,
                                     final ImageView imageView,
                                     final String imageUrl,
                                     final String thumbUrl,
                                     @DrawableRes final int errorResId,
                                     final String configKey) {
        if (fragment == null || imageView == null) {
            return;
        }
        Logger.log("loadImage", "small iconUrl Load imageUrl:" + imageUrl);
        Glide.with(fragment)
                .load(createAuthorizedUrl(imageUrl, configKey))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Logger.log("loadImage", "small iconUrl onLoadFailed currentLoadNum:");
                        // The deferred loader returns early when imageUrl already starts with the
                        // configured base, so for such an address the failure ends here with the
                        // error drawable in place.
                        loadImageFragment(fragment, imageView, imageUrl, thumbUrl, errorResId, configKey);
                        // Returning false lets Glide put errorResId into the view now. The posted
                        // second attempt later starts a new request into the same view, which
                        // replaces the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Logger.log("loadImage", "small iconUrl = onResourceReady currentLoadNum:");
                        return false;
                    }
                })
                .error(errorResId)
                .placeholder(errorResId)
                .into(imageView);


    }

    /**
     * Loads imageUrl as a Drawable but sets it on the view only if the view's app_tag_id tag is
     * still the same object as tag. If the load fails, it posts the deferred tagged load.
     */
    public static void loadTaggedDrawable(final Fragment fragment,
                                          final ImageView imageView,
                                          final String imageUrl,
                                          final String thumbUrl,
                                          @DrawableRes final int errorResId,
                                          final Object tag,
                                          final String configKey) {
        if (fragment == null || imageView == null) {
            return;
        }
        Logger.log("loadImage", "small iconUrl Load imageUrl:" + imageUrl + ",tag:" + imageView.getTag(R.id.app_tag_id));
        // The custom SimpleTarget is not bound to the view, so a newer request for the same view
        // does not cancel this one, and several results can arrive. The identity check in
        // onResourceReady decides which of them are shown. The target ignores the placeholder and
        // error drawables, so errorResId never reaches the view on this path.
        Glide.with(fragment)
                .asDrawable()
                .load(createAuthorizedUrl(imageUrl, configKey))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Logger.log("loadImage", "small iconUrl onLoadFailed currentLoadNum:");

                        loadTaggedImage(fragment, imageView, imageUrl, thumbUrl, errorResId, tag, configKey);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Logger.log("loadImage", "small iconUrl = onResourceReady currentLoadNum:");
                        return false;
                    }
                })
                .error(errorResId)
                .placeholder(errorResId)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Logger.log("loadImage", "small 11 imageUrl:" + imageUrl + ",tag:" + imageView.getTag(R.id.app_tag_id));
                        // Reference equality, not equals, is used. For example, if the view is
                        // rebound and given a new tag object, a late result for the old object is
                        // dropped even when both tags describe the same item.
                        if (imageView.getTag(R.id.app_tag_id) == tag) {
                            imageView.setImageDrawable(resource);
                        } else {
                            Logger.log("loadImage", "small imageUrl infobean is change---:");
                        }
                    }
                });
    }

    /**
     * Shows a thumbnail from thumbBackUrl while the full imageUrl loads, both with an auth header
     * for configKey. On failure, it posts the deferred load built from thumbUrl, a value used
     * nowhere else in this method.
     */
    public static void loadThumbnailFromFragment(final Fragment fragment,
                                                 final ImageView imageView,
                                                 final String imageUrl,
                                                 final String thumbUrl,
                                                 @DrawableRes final int errorResId,
                                                 final String thumbBackUrl,
                                                 final String configKey) {
        if (fragment == null || imageView == null) {
            return;
        }
        Logger.log("loadImage", "small iconUrl Load imageUrl:" + imageUrl);
        // This thumbnail builder is bound to the same fragment, so Glide cancels it together with
        // the main request when the fragment stops.
        RequestBuilder<Drawable> builder = fragmentRequest(fragment, thumbBackUrl, configKey);
        Glide.with(fragment)
                .load(createAuthorizedUrl(imageUrl, configKey))
                .thumbnail(builder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Logger.log("loadImage", "small iconUrl onLoadFailed currentLoadNum:");
                        // Only a failure of the main imageUrl request reaches this listener. A
                        // thumbnail that fails while the main request succeeds goes unnoticed
                        // here.
                        loadImageFragment(fragment, imageView, imageUrl, thumbUrl, errorResId, configKey);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Logger.log("loadImage", "small iconUrl = onResourceReady currentLoadNum:");
                        return false;
                    }
                })
                .error(errorResId)
                .placeholder(errorResId)
                .into(imageView);


    }

    /**
     * The activity counterpart of loadThumbnailFromFragment, except that its thumbnail comes from
     * drawableRequest and so is decoded at 600x600.
     */
    public static void loadThumbnailImage(final FragmentActivity activity,
                                          final ImageView imageView,
                                          final String imageUrl,
                                          final String thumbUrl,
                                          @DrawableRes final int errorResId,
                                          final String imagePath,
                                          final String thumbBackUrl,
                                          final String configKey) {
        if (activity == null || imageView == null) {
            return;
        }
        // Glide takes thumbnails as a list here, but only one builder is ever added, so the result
        // is the same as passing that single builder.
        List<RequestBuilder<Drawable>> thumbnails = new ArrayList<>();
        RequestBuilder<Drawable> builder = drawableRequest(activity, thumbBackUrl, configKey);
        thumbnails.add(builder);
        Logger.log("loadImage", "small iconUrl Load imageUrl:" + imageUrl);
        Glide.with(activity)
                .load(createAuthorizedUrl(imageUrl, configKey))
                .thumbnail(thumbnails)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Logger.log("loadImage", "small iconUrl onLoadFailed currentLoadNum:");
                        // The posted second attempt joins thumbUrl to the base for configKey, and
                        // only if imageUrl did not already start with that base.
                        loadImageActivity(activity, imageView, imageUrl, thumbUrl, errorResId, configKey);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Logger.log("loadImage", "small iconUrl = onResourceReady currentLoadNum:");
                        return false;
                    }
                })
                .error(errorResId)
                .placeholder(errorResId)
                .into(imageView);

    }

    /**
     * Loads imageUrl as a Bitmap, with a 600x600 thumbnail from thumbBackUrl, and moves the result
     * into the subsampling view. On failure, it posts the deferred subsampled load. The method
     * does not check subsamplingView for null, but the deferred path does.
     */
    public static void loadSubsampledBitmapThumbnail(final FragmentActivity activity,
                                                     final ImageView imageView,
                                                     final String imageUrl,
                                                     final String thumbUrl,
                                                     @DrawableRes final int errorResId,
                                                     final String imagePath,
                                                     final String thumbBackUrl,
                                                     final String configKey,
                                                     final HiSubsamplingScaleImageView subsamplingView) {
        if (activity == null || imageView == null) {
            return;
        }
        List<RequestBuilder<Bitmap>> thumbnails = new ArrayList<>();
        RequestBuilder<Bitmap> builder = bitmapRequest(activity, thumbBackUrl, configKey);
        thumbnails.add(builder);
        Logger.log("loadImage", "small iconUrl Load imageUrl:" + imageUrl);
        // Loading as a Bitmap lets the result go straight into ImageSource.bitmap for the
        // subsampling view.
        Glide.with(activity)
                .asBitmap()
                .load(createAuthorizedUrl(imageUrl, configKey))
                .thumbnail(thumbnails)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Logger.log("loadImage", "small iconUrl onLoadFailed currentLoadNum:");
                        loadSubsampledImageActivity(activity, imageView, imageUrl, thumbUrl, errorResId, configKey, subsamplingView);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Logger.log("loadImage", "small iconUrl = onResourceReady currentLoadNum:");
                        return false;
                    }
                })
                .error(errorResId)
                .placeholder(errorResId)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        // The view swap and setImage sit in one try, so if setImage throws, the
                        // plain view may already be hidden while the subsampling view shows
                        // nothing new.
                        try {
                            imageView.setVisibility(View.GONE);
                            subsamplingView.setVisibility(View.VISIBLE);
                            Bitmap tmp = Bitmap.createBitmap(resource);
                            // The subsampling view receives the Bitmap returned by
                            // Bitmap.createBitmap(resource) rather than the resource passed in by
                            // Glide.
                            subsamplingView.setImage(ImageSource.bitmap(tmp));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });


    }

    /**
     * Downloads imageUrl to a file through Glide and shows it in the subsampling view. When isload
     * is false, it first shows thumbBackUrl in the plain view as a preview. On failure, it posts
     * the deferred subsampled load.
     */
    public static void downloadAndShowSubsampled(final Fragment fragment,
                                                 final ImageView imageView,
                                                 final String imageUrl,
                                                 final String thumbUrl,
                                                 @DrawableRes final int errorResId,
                                                 final String thumbBackUrl,
                                                 final String configKey,
                                                 final HiSubsamplingScaleImageView subsamplingView,
                                                 boolean isload) {
        // All three views are required, because the success path writes to the subsampling view
        // and the preview writes to the plain view.
        if (fragment == null || imageView == null || subsamplingView == null) {
            return;
        }
        // The plain view is made visible before any load, and this method never hides it again,
        // unlike the bitmap paths that set it to GONE.
        imageView.setVisibility(View.VISIBLE);
        Logger.log("loadImage", "small iconUrl Load imageUrl:" + imageUrl);
        if (!isload) {
            // The preview has no placeholder, error drawable or listener, so a failed preview
            // leaves the view as it was.
            Glide.with(fragment).load(createAuthorizedUrl(thumbBackUrl, configKey)).into(imageView);
        }
        // downloadOnly returns the cached source file instead of a decoded image, and
        // DiskCacheStrategy.DATA keeps the original bytes on disk. The subsampling view can then
        // read the file through a file URI and decode it in tiles.
        Glide.with(fragment)
                .load(createAuthorizedUrl(imageUrl, configKey))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .downloadOnly(new CustomTarget<File>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // errorResId is used only in this posted second attempt. The download path
                        // itself shows no error drawable.
                        loadSubsampledImage(fragment, imageView, imageUrl, thumbUrl, errorResId, configKey, subsamplingView);
                    }

                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        Logger.log("loadImage", "-------glide imageUrl file path:" + resource.getPath());
                        if (subsamplingView != null) {
                            subsamplingView.setVisibility(View.VISIBLE);
                            // The file belongs to Glide's disk cache, so it stays readable only as
                            // long as that cache keeps the entry.
                            subsamplingView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });


    }

    /**
     * Loads url as given, without an auth header. The result or error drawable reaches the view
     * only while its tag_second tag equals url. Otherwise the listener returns true and the view
     * is left untouched.
     */
    public static void loadPhotoWithTag(WeakReference<FragmentActivity> contex, final ImageView imageView, final String url, int errorId) {
        if (contex == null || contex.get() == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        // No auth header and no size override are applied, so the image decodes at the view's
        // size. errorId is shown as the placeholder during the load whatever the tag is, and no
        // callback exists to report the outcome.
        Glide.with(contex.get()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (imageView != null) {
                    Object tag = imageView.getTag(R.id.tag_second);
                    if (tag instanceof String) {
                        if (TextUtils.equals((String) tag, url)) {
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (imageView != null) {
                    Object tag = imageView.getTag(R.id.tag_second);
                    if (tag instanceof String) {
                        if (TextUtils.equals((String) tag, url)) {
                            return false;
                        }
                    }
                }
                Logger.log("loadImage", "------onResourceReady--md5 no match--5---");
                return true; // 处理了资源时返回 true
            }
        }).error(errorId).placeholder(errorId).into(imageView);
    }

    /**
     * Builds the address from buildImageUrlType3 with imageUrl and md5, resolves it against path,
     * and loads it at 600x600. All tag checks and reactions to the outcome are left to
     * TagCheckedListener.
     */
    public static void loadPhotoWithListener(WeakReference<FragmentActivity> contex, final ImageLoadCallback callback, final ImageView imageView, final String imageUrl, final String path, final int errorId, final boolean loading, final String md5) {
        if (contex == null || contex.get() == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        String imgHttpUrl = PhotoUtils.buildImageUrlType3(imageUrl, md5);
        final String url = PhotoUtils.resolveThumbUrl(imgHttpUrl, path);
        Logger.log("loadImage", "------loadPhotoSmallImg--imgHttpUrl_3:" + url);
        // path is passed to createAuthorizedUrl as its config key, so the token is looked up under
        // path.
        Glide.with(contex.get())
                .load(createAuthorizedUrl(url, path))
                .override(600, 600)
                .priority(loading ? Priority.LOW : Priority.HIGH)
                .listener(new TagCheckedListener(imageView, imageUrl, contex, callback, path, errorId, loading, md5, url, imgHttpUrl))
                .error(errorId).placeholder(errorId).into(imageView);
    }

    /**
     * First attempt for a small photo. The address comes from buildImageUrlType1 with imageUrl and
     * md5, resolved with path, and is loaded at 600x600 with LOW priority when loading is true.
     * The view's tag_second tag is compared with imageUrl, not md5.
     */
    public static void loadPhotoWithRetry(WeakReference<FragmentActivity> contex, final ImageLoadCallback callback, final ImageView imageView, final String imageUrl, final String path, final int errorId, final boolean loading, final String md5) {
        if (contex == null || contex.get() == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        // The unresolved address imgHttpUrl_1 is kept because the failure path passes it on as the
        // retry's path.
        String imgHttpUrl_1 = PhotoUtils.buildImageUrlType1(imageUrl, md5);
        final String url = PhotoUtils.resolveThumbUrl(imgHttpUrl_1, path);
        Logger.log("loadImage", "------loadPhotoSmallImg_1--imgHttpUrl_1:" + url);
        // As in loadPhotoWithListener, path serves as the config key for the token lookup.
        Glide.with(contex.get())
                .load(createAuthorizedUrl(url, path))
                .override(600, 600)
                .priority(loading ? Priority.LOW : Priority.HIGH)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (imageView != null) {
                            Object tag = imageView.getTag(R.id.tag_second);
                            if (tag instanceof String) {
                                if (TextUtils.equals((String) tag, imageUrl)) {
                                    // A failure whose message text contains 404 is treated as
                                    // final. The callback gets onFailure, and returning false lets
                                    // Glide show errorId, with no second attempt.
                                    if (e != null) {
                                        String message = e.getLocalizedMessage();
                                        if (message != null && message.contains("404")) {
                                            if (callback != null) {
                                                callback.onFailure();
                                            }
                                            return false;
                                        }
                                    }
                                    // Arguments map as url to url, imgHttpUrl_1 to path, path to
                                    // configKey and imageUrl to md5. The retry therefore checks
                                    // tag_second against imageUrl, as this listener does. No
                                    // callback fires here, because the retry reports the outcome,
                                    // and it does nothing at all if url already starts with the
                                    // base for path.
                                    retryLoadSmallPhotoFromUrl(contex, callback, imageView, url, imgHttpUrl_1, path, errorId, loading, imageUrl);

                                    //处理了资源时返回 true
                                    return true;
                                }
                            }
                        }
                        // The view now shows other content, so returning true leaves it untouched,
                        // but the callback still hears the failure.
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        // Success is reported to the callback whether or not the tag matched. Only
                        // a matching view receives the drawable.
                        if (imageView != null) {
                            Object tag = imageView.getTag(R.id.tag_second);
                            if (tag instanceof String) {
                                if (TextUtils.equals((String) tag, imageUrl)) {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                    return false;
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        Logger.log("loadImage", "------onResourceReady--md5 no match--2---");
                        return true;
                        // 处理了资源时返回 true
                    }
                }).error(errorId).placeholder(errorId).into(imageView);
    }

    /**
     * Deferred second attempt for a Fragment. A targetUrl that is empty, or that already starts
     * with the base for configKey, gets no further load, so this path is taken at most once per
     * failed address.
     */
    public static void loadDeferredImage(final Fragment fragment,
                                         final ImageView imageView,
                                         final String targetUrl,
                                         final String overridePath,
                                         @DrawableRes final int placeholderId,
                                         final String configKey) {
        if (fragment == null || imageView == null) {
            return;
        }
        // An empty targetUrl ends here, before AppConfig is consulted.
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        String baseUrl = AppConfig.getConfigValue(configKey);
        if (targetUrl.startsWith(baseUrl)) {
            return;
        }
        // The new address comes from overridePath and the base. targetUrl is used only for the
        // early-return checks and never loaded.
        final String resolved = FileViewModel.prefixPath(overridePath, baseUrl);
        // Posting moves the request onto the UI thread after work already queued for the view, so
        // the view is not updated while the listener that triggered this call is still running.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                // Exceptions from building or starting the request are swallowed, so a second
                // attempt that cannot start leaves the error drawable from the first attempt in
                // place.
                try {
                    Glide.with(fragment)
                            .load(createAuthorizedUrl(resolved, configKey))
                            .error(placeholderId)
                            .placeholder(placeholderId)
                            .into(imageView);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * The FragmentActivity twin of loadDeferredImage, with the same early returns, address rule
     * and posted load.
     */
    public static void loadDeferredImageActivity(final FragmentActivity activity,
                                                 final ImageView imageView,
                                                 final String targetUrl,
                                                 final String overridePath,
                                                 @DrawableRes final int placeholderId,
                                                 final String configKey) {
        if (activity == null || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        String baseUrl = AppConfig.getConfigValue(configKey);
        if (targetUrl.startsWith(baseUrl)) {
            return;
        }
        final String resolved = FileViewModel.prefixPath(overridePath, baseUrl);
        imageView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.with(activity)
                            .load(createAuthorizedUrl(resolved, configKey))
                            .error(placeholderId)
                            .placeholder(placeholderId)
                            .into(imageView);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Deferred second attempt that decodes the rebuilt address to a Bitmap and moves it into the
     * subsampling view, hiding the plain view, exactly as loadSubsampledBitmapThumbnail does on
     * success.
     */
    public static void loadDeferredSubsampledActivity(final FragmentActivity activity,
                                                      final ImageView imageView,
                                                      final String targetUrl,
                                                      final String overridePath,
                                                      @DrawableRes final int placeholderId,
                                                      final String configKey,
                                                      final HiSubsamplingScaleImageView subsamplingView) {
        if (activity == null || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        // The subsampling view is required here, because the posted target writes to it without a
        // further check.
        if (subsamplingView == null) {
            return;
        }
        String baseUrl = AppConfig.getConfigValue(configKey);
        if (targetUrl.startsWith(baseUrl)) {
            return;
        }
        final String resolved = FileViewModel.prefixPath(overridePath, baseUrl);
        imageView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request is bound to the activity's lifecycle. Because the target is a
                    // CustomTarget, placeholderId is never displayed on this path.
                    Glide.with(activity)
                            .asBitmap()
                            .load(createAuthorizedUrl(resolved, configKey))
                            .error(placeholderId)
                            .placeholder(placeholderId)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    try {
                                        imageView.setVisibility(View.GONE);
                                        subsamplingView.setVisibility(View.VISIBLE);
                                        Bitmap tmp = Bitmap.createBitmap(resource);
                                        subsamplingView.setImage(ImageSource.bitmap(tmp));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Same early returns and address rule as the other deferred loaders, with the subsampling view
     * required.
     */
    public static void loadDeferredSubsampledFragment(final Fragment fragment,
                                                      final ImageView imageView,
                                                      final String targetUrl,
                                                      final String overridePath,
                                                      @DrawableRes final int placeholderId,
                                                      final String configKey,
                                                      final HiSubsamplingScaleImageView subsamplingView) {
        if (fragment == null || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        if (subsamplingView == null) {
            return;
        }
        String baseUrl = AppConfig.getConfigValue(configKey);
        if (targetUrl.startsWith(baseUrl)) {
            return;
        }
        final String resolved = FileViewModel.prefixPath(overridePath, baseUrl);
        // The actual download and display are left to FileDownloadTask, which receives the
        // fragment, the rebuilt address and both views.
        imageView.post(new FileDownloadTask(fragment, resolved, configKey, subsamplingView, imageView, placeholderId));
    }

    /**
     * Deferred second attempt for loadTaggedDrawable. It applies the same early returns and
     * address rule and passes the original tag on.
     */
    public static void loadTaggedImageDeferred(final Fragment fragment,
                                               final ImageView imageView,
                                               final String targetUrl,
                                               final String overridePath,
                                               @DrawableRes final int placeholderId,
                                               final Object tag,
                                               final String configKey) {
        if (fragment == null || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        String baseUrl = AppConfig.getConfigValue(configKey);
        if (targetUrl.startsWith(baseUrl)) {
            return;
        }
        final String resolved = FileViewModel.prefixPath(overridePath, baseUrl);
        // DrawableLoadTask gets the same tag object, so any identity check it makes compares
        // against the value the first attempt was started with.
        imageView.post(new DrawableLoadTask(fragment, resolved, configKey, imageView, tag, placeholderId));
    }
}
