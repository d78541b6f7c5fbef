/*
 * Shares files, URIs and web links, either through the Android share chooser or through the WeChat
 * SDK. File and URI sharing all ends in startShareIntent, which wraps an ACTION_SEND intent in a
 * chooser and shows the generic share error toast when the context is null or the launch throws.
 * The two WeChat paths, shareWebpage and shareLinkWithCover, build a webpage message with a
 * thumbnail inside an Observable and pass it to the API object from MyApplication. The link path
 * downloads its cover through getLocalOrNetBitmap with the current device's token. The two dialog
 * methods choose between one of those WeChat sends and a clipboard copy.
 */
package app.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import app.account.AppSettings;
import jaldetra.api.AppConfig;
import jaldetra.api.DeviceRepository;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import app.dialog.ActionDialogBuilder;
import app.token.HttpHelper;
import app.image.BitmapUtils;
import app.photos.PhotoUtils;
import app.token.TokenStore;
import app.util.ClipboardUtil;
import app.util.FileUtils;
import app.util.IntentUtils;
import app.storage.Logger;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ShareHelper {

    /**
     * Downloads the image at url with a bearer token for the current device, writes its EXIF
     * orientation into orientation[0] when a non-empty array is given, then decodes the bytes. The
     * whole body is kept in memory so the same bytes can be read twice, once by ExifInterface and
     * once by the decoder. Any exception during download or decoding gives null.
     */
    public static Bitmap getLocalOrNetBitmap(String url, int[] orientation) {
        Bitmap bitmap = null;
        try {
            String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
            InputStream in = HttpHelper.executeStream(HttpHelper.buildBearerRequest(url,
                    TokenStore.getInstance().getToken(deviceId)));
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            // The 1 KB buffer sits in front of the in-memory stream, so the bytes only count once
            // flushed.
            BufferedOutputStream buff = new BufferedOutputStream(byteOut, 1 * 1024);
            copyStream(in, buff);
            // Without this flush the last partial chunk stays in the buffer: for a 2500-byte
            // image, copyStream writes 1024, 1024 and 452 bytes, the full chunks pass straight
            // through, and byteArray would hold only 2048 bytes.
            buff.flush();
            byte[] byteArray = byteOut.toByteArray();

            try {
                InputStream byteIn = new ByteArrayInputStream(byteArray);
                ExifInterface exifInterface = new ExifInterface(byteIn);

                // A missing tag gives -1. If EXIF parsing throws, orientation[0] keeps whatever it
                // held, which is 0 for the fresh int[1] that shareLinkWithCover passes.
                int rotateTypeInt = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                Logger.log("centerCrop", "-----GetLocalOrNetBitmap  Orientation:" + rotateTypeInt);
                if (orientation != null && orientation.length > 0) {
                    orientation[0] = rotateTypeInt;
                }
                byteIn.close();
            } catch (Exception e) {
                // The orientation is optional; decoding goes on without it.
            }

            bitmap = BitmapUtils.decodeBytes(BitmapUtils.defaultOptions(), byteArray);

            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when the installed WeChat reports an API level at or above this threshold
     * and the device runs Android 7.0 (N) or later.
     */
    public static boolean isTimelineSupported() {
        if (MyApplication.getOrCreateWxApi().getWXAppSupportAPI() >= 654314752) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        }
        return false;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. A null input copies nothing. Neither
     * stream is closed or flushed here, so a buffered caller must flush before using the output.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        if (inputStream == null) {
            return;
        }
        byte[] bytes = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(bytes)) != -1) {
            outputStream.write(bytes, 0, len);
        }
    }

    /**
     * Grants the app with package com.tencent.mm read access to uri, so it can open a content URI
     * this app exposes. A null context or uri does nothing.
     */
    public static void grantWeChatUriPermission(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        context.grantUriPermission("com.tencent.mm",
                uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * A null context or a path that does not exist shows the share error toast. The explicit grant
     * to WeChat is made only when isTimelineSupported is true. The intent itself also carries a
     * read grant for whichever app the user picks.
     */
    public static void shareFile(String filePath, Context context, String imma, int rqc) {

        if (context == null) {
            ToastUtils.show(ResourceUtils.getString2(R.string.fx_error_share));
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtils.show(ResourceUtils.getString2(R.string.fx_error_share));
            return;
        }
        Uri fileUri = FileUtils.toUri(file);

        if (isTimelineSupported()) {
            grantWeChatUriPermission(context, fileUri);
        }
        startShareIntent(fileUri, context, imma, rqc);
    }

    /**
     * Sends one uri with MIME type imma through the system chooser. FLAG_GRANT_READ_URI_PERMISSION
     * lets the receiving app read the stream, and IntentUtils then sets the chooser's launch
     * flags. If startActivity throws, for example when no activity matches, the same error toast
     * is shown instead of a crash.
     */
    public static void startShareIntent(Uri uri, Context context, String imma, int rqc) {
        if (context == null) {
            ToastUtils.show(ResourceUtils.getString2(R.string.fx_error_share));
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(imma);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intent = IntentUtils.createChooser(shareIntent);
        IntentUtils.applyShareFlags(intent);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(ResourceUtils.getString2(R.string.fx_error_share));
        }
    }

    public static void shareVideoFile(String filePath, Context context, int rqc) {
        shareFile(filePath, context, "video/*", rqc);
    }

    /**
     * A null or empty list is rejected before any intent is built. Otherwise all uris go into
     * EXTRA_STREAM under a single MIME type for the whole set.
     */
    public static void shareMultipleFiles(ArrayList<Uri> uris, Context context, String imma) {
        if (context == null) {
            ToastUtils.show(ResourceUtils.getString2(R.string.fx_error_share));
            return;
        }
        if (uris == null || uris.size() == 0) {
            ToastUtils.show(ResourceUtils.getString2(R.string.fx_error_share));
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType(imma);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intent = IntentUtils.createChooser(shareIntent);
        IntentUtils.applyShareFlags(intent);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(ResourceUtils.getString2(R.string.fx_error_share));
        }
    }

    /**
     * Sends a link card to a WeChat chat (WXSceneSession), using title, description and a
     * thumbnail decoded from the drawable resId. It returns at once if the API object is null. The
     * work runs in an Observable composed with RxUtils.schedulersTransformer, which picks the
     * threads. Errors go to logShareError.
     */
    public static void shareWebpage(final String title, final String description, final String url, final int resId) {
        if (MyApplication.getOrCreateWxApi() == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.description = description;
                msg.title = title;
                Bitmap thumb = BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), resId);
                if (thumb != null) {
                    // The thumbnail is scaled to 180x180 before it is turned into bytes. The
                    // original bitmap is recycled once its bytes exist, since only thumbData is
                    // kept.
                    Bitmap resizedBm = BitmapUtils.resize(thumb, 180, 180, null);
                    Logger.log("centerCrop", "---centerCrop 1213 1:");
                    msg.thumbData = BitmapUtils.toByteArray(resizedBm, true);// 设置缩略图
                    thumb.recycle();
                }
                Logger.log("centerCrop", "---centerCrop 1213 2:");
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "JaldeTra_share_url";
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                Logger.log("centerCrop", "---centerCrop 1213:");
                boolean issend = MyApplication.getOrCreateWxApi().sendReq(req);
                Logger.log("centerCrop", "---centerCrop issend:" + issend);
                // sendReq returning false shows the cloud_download_install_wx_failed toast. The
                // subscriber ignores the emitted value.
                if (!issend) {
                    ToastUtils.show(ResourceUtils.getString2(R.string.cloud_download_install_wx_failed));
                }
                e.onNext(null);
                e.onComplete();
            }
        }).compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
            }
        }, error -> logShareError(error));
    }

    /**
     * Shares a uri by using android sharing.
     *
     * @param uri  the uri to share.
     * @param type the share type.
     */
    public static void shareUriOfType(Uri uri, Context context, String type) {
        startShareIntent(uri, context, type, 0);
    }

    /**
     * Delegates exactly as shareUriOfType does, with type passed through and request code 0.
     */
    public static void shareUriOfTypeAlt(Uri uri, Context context, String type) {
        startShareIntent(uri, context, type, 0);
    }

    /**
     * Unlike shareUriOfType, a null uri is rejected here with the error toast before any intent is
     * built.
     */
    public static void shareVideoUri(Uri uri, Context context) {
        if (context == null || uri == null) {
            ToastUtils.show(ResourceUtils.getString2(R.string.fx_error_share));
            return;
        }
        startShareIntent(uri, context, "video/*", 0);
    }

    /**
     * The message argument becomes the dialog title, while title and description go to the WeChat
     * card. Each click dismisses the dialog first.
     */
    public static void showShareMediaDialog(Context context, boolean allowdismiss, final String title,
                                            final String description, final String url, final int resId,
                                            final String copycontext, String message) {

        if (context == null) {
            return;
        }
        ActionDialogBuilder.DialogBuilder builder = new ActionDialogBuilder.DialogBuilder()
                .setCancelable(allowdismiss)
                .setTitle(message)
                .setActionListener(new ActionDialogBuilder.DialogActionListener() {
                    @Override
                    public void onClick(Dialog dialog, View view, int viewType) {
                        dialog.dismiss();
                        // viewType 1 sends the webpage. Any other value copies copycontext to the
                        // clipboard, or shows an error toast when copycontext is null or empty.
                        if (viewType == 1) {
                            shareWebpage(title, description, url, resId);
                        } else {
                            if (TextUtils.isEmpty(copycontext)) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.cloud_copy_content_error_unknown));
                            } else {
                                ClipboardUtil.copyText(MyApplication.getAppContext(), copycontext);
                                ToastUtils.show(ResourceUtils.getString2(R.string.copy_to_clipboard));
                            }
                        }
                    }
                });
        builder.create(context).show();
    }

    /**
     * Builds a WeChat link card for a shared file or folder. When filePath is non-empty, the cover
     * image path comes from PhotoUtils.buildImageUrlType3 for the current user, prefixed by
     * AppConfig's value for the current device. It is then downloaded and scaled to 80x80 using
     * the EXIF orientation read during the download.
     */
    public static void shareLinkWithCover(final String shareFileName, final String filePath, final String url,
                                          final String spaceName, final boolean isfolder) {
        if (MyApplication.getOrCreateWxApi() == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Bitmap thumb = null;
                Bitmap resizedBm = null;
                if (!TextUtils.isEmpty(filePath)) {
                    String userId = AppSettings.getUserId();
                    String imageUrl = PhotoUtils.buildImageUrlType3(filePath, userId);
                    String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
                    imageUrl = AppConfig.getConfigValue(deviceId) + imageUrl;
                    // The one-element array is how getLocalOrNetBitmap hands the orientation back
                    // alongside the bitmap.
                    int[] orientation = new int[1];
                    thumb = getLocalOrNetBitmap(imageUrl, orientation);
                    if (thumb != null) {
                        resizedBm = BitmapUtils.resize(thumb, 80, 80, orientation);
                    }
                }

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;

                String title = null;
                // Folder and file use different title templates, each formatted with spaceName
                // first and shareFileName second.
                if (isfolder) {
                    title = ResourceUtils.getFormattedString(R.string.cloud_wx_share_my_folder_title, spaceName, shareFileName);
                } else {
                    title = ResourceUtils.getFormattedString(R.string.cloud_wx_share_my_file_title, spaceName, shareFileName);
                }
                String description = ResourceUtils.getString2(R.string.cloud_wx_share_title_description);
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.description = description;
                msg.title = title;
                // An empty filePath or a failed download leaves resizedBm null, so the bundled
                // default thumbnail is used instead.
                if (resizedBm != null) {
                    msg.thumbData = BitmapUtils.toByteArray(resizedBm, true);
                } else {
                    msg.thumbData = BitmapUtils.toByteArray(BitmapFactory.decodeResource(
                            MyApplication.getAppContext().getResources(), R.mipmap.default_thumbnail_android), true);// 设置缩略图
                }
                // The downloaded original is recycled only after thumbData has been built from its
                // resized copy.
                if (thumb != null) {
                    thumb.recycle();
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "JaldeTra_share_url";
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                Logger.log("centerCrop", "---centerCrop 1213:");
                boolean issend = MyApplication.getOrCreateWxApi().sendReq(req);
                Logger.log("centerCrop", "---centerCrop issend:" + issend);
                if (!issend) {
                    ToastUtils.show(ResourceUtils.getString2(R.string.cloud_download_install_wx_failed));
                }
                e.onNext(null);
                e.onComplete();
            }
        }).compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
            }
        }, error -> logShareErrorAlt(error));
    }

    /**
     * Same dialog flow as showShareMediaDialog, except that viewType 1 runs shareLinkWithCover
     * with the file and space details.
     */
    public static void showShareLinkDialog(Context context, boolean allowdismiss, final String shareFileName, final String filePath, final String url,
                                           final String spaceName, final boolean isfolder,
                                           final String copycontext, String message) {

        if (context == null) {
            return;
        }
        ActionDialogBuilder.DialogBuilder builder = new ActionDialogBuilder.DialogBuilder()
                .setCancelable(allowdismiss)
                .setTitle(message)
                .setActionListener(new ActionDialogBuilder.DialogActionListener() {
                    @Override
                    public void onClick(Dialog dialog, View view, int viewType) {
                        dialog.dismiss();
                        if (viewType == 1) {
                            ShareHelper.shareLinkWithCover(shareFileName, filePath,
                                    url, spaceName, isfolder);
                        } else {
                            if (TextUtils.isEmpty(copycontext)) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.cloud_copy_content_error_unknown));
                            } else {
                                ClipboardUtil.copyText(MyApplication.getAppContext(), copycontext);
                                ToastUtils.show(ResourceUtils.getString2(R.string.copy_to_clipboard));
                            }
                        }
                    }
                });
        builder.create(context).show();
    }

    /**
     * Starts a WeChat login request with the snsapi_userinfo scope, carrying sendAuthState in
     * req.state. The result of sendReq is not checked here.
     */
    public static void sendAuthRequest(String sendAuthState) {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = sendAuthState;
        MyApplication.getOrCreateWxApi().sendReq(req);
    }

    // Errors of the web page share are ignored.
    public static void logShareError(Object error) throws Exception {
    }

    // Errors of the link share are ignored.
    public static void logShareErrorAlt(Object error) throws Exception {
    }
}
