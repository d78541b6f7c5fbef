/*
 * Receives files shared or opened from other apps through send, send-multiple and view intents,
 * turns each Uri into a LocalFileItem, previews the items and hands them on to the rest of the
 * app. handleIntent fills selectedFiles, then updateViews picks a swipeable media list when every
 * item is an image or a video, or a file summary otherwise, and reveals the buttons. A button
 * press runs saveFiles: items that only have a content Uri are first copied to temp files on an Rx
 * stream behind a cancellable progress dialog. saveDirectly then stores the list and a mode flag
 * in ConfigManager, opens the home or splash screen and finishes.
 */
package com.obderix.jaldetra.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.RadiusImageBinding;

import app.dialog.ConfirmDialog2;

import app.util.FileUtils;

import app.storage.Logger;

import app.util.MediaSelectQuery;

import app.util.ResourceUtils;

import app.share.ConfigManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.LocalFileItem;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.ObservableEmitter;

import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.RxUtils;

import com.obderix.jaldetra.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import com.trello.rxlifecycle3.LifecycleProvider;

public class SaveToActivity extends QMUIFragmentActivity implements LifecycleProvider<com.trello.rxlifecycle3.android.ActivityEvent> {


    public RadiusImageBinding binding;

    /**
     * Shared by lifecycle(), bindToLifecycle() and bindUntilEvent(). Being a BehaviorSubject, it
     * replays the latest event emitted into it to each new subscriber.
     */
    public final io.reactivex.subjects.BehaviorSubject<com.trello.rxlifecycle3.android.ActivityEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

    /**
     * Items built from the incoming intent. copyAndSave mutates these same objects in place, and
     * saveDirectly hands this list to ConfigManager.
     */
    public List<LocalFileItem> selectedFiles = new ArrayList<>();

    public com.chad.library.adapter.base.BaseQuickAdapter<LocalFileItem, BaseViewHolder> adapter;

    /**
     * Created lazily by showProgressDialog and reused while it exists. dismissProgressDialog nulls
     * it, so the next show builds a fresh dialog.
     */
    public ConfirmDialog2 progressDialog;
    /**
     * Subscription of the copy stream. It is kept so the progress dialog's button can dispose it
     * and stop the callback that would save the files.
     */
    public io.reactivex.disposables.Disposable saveDisposable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // -1 is WindowManager.LayoutParams.MATCH_PARENT, so the window fills the screen in both
        // directions.
        params.height = -1;
        params.width = -1;
        getWindow().setAttributes(params);
        binding = RadiusImageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bindClickListeners();
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();
            Logger.debug("SaveToActivity", "------action:" + action);
            Logger.debug("SaveToActivity", "------type:" + type);
            // handleIntent runs after setContentView because it writes into binding's views, and
            // it may call finish() before onCreate returns.
            handleIntent(intent);
        } else {
            //不匹配不显示
            finishActivity();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end here and page start in onResume bracket the time the screen is visible for the
        // analytics page report.
        MobclickAgent.onPageEnd("SaveToActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SaveToActivity");
    }

    public final void finishActivity() {
        finish();
    }

    /**
     * Builds the horizontal media preview: hides the summary panel, creates a RecyclerView in
     * code, adds it to frameLayout and fills it from selectedFiles. Each call adds another
     * RecyclerView, and handleIntent reaches this through updateViews once per intent.
     */
    public final void showImageGrid() {
        binding.frameLayout.setVisibility(View.VISIBLE);
        binding.linearLayout.setVisibility(View.GONE);
        //设置RecyclerView的显示，横向列表显示
        (adapter = new com.chad.library.adapter.base.BaseQuickAdapter<LocalFileItem, BaseViewHolder>(R.layout.grid_item_lay) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, LocalFileItem item) {
                String category = FileUtils.getFileCategory(item.getName());
                String filePath = item.getPath();
                ImageView imageView = baseViewHolder.findView(R.id.grid_item_iamgeview);
                if (imageView != null) {
                    // Glide loads the content Uri for items flagged for copying, whose path is
                    // empty or not usable, and the file path for all others. The default icon is
                    // shown while loading and on failure.
                    RequestBuilder<Drawable> options = Glide.with(getContext())
                            .load(item.isNeedSaveFileToPrivide()?item.getUri():filePath)
                            .error(R.drawable.ic_default)
                            .placeholder(R.drawable.ic_default);
                    options.into(imageView);
                    // The play overlay is shown only when FileUtils classes the name as "VIDEO".
                    // The else branch hides it because a recycled holder may still have it
                    // visible.
                    if (TextUtils.equals(category, "VIDEO")) {
                        baseViewHolder.setVisible(R.id.grid_item_videoPlay,true);
                    } else {
                        baseViewHolder.setGone(R.id.grid_item_videoPlay,true);
                    }
                }

            }
        }).setDiffCallback(new androidx.recyclerview.widget.DiffUtil.ItemCallback<LocalFileItem>() {
            // Items count as the same when their paths match. Contents also compare name, size,
            // modified time and selection, so a change in any of these rebinds that row.
            @Override
            public boolean areItemsTheSame(@androidx.annotation.NonNull LocalFileItem oldItem, @androidx.annotation.NonNull LocalFileItem newItem) {
                return android.text.TextUtils.equals(oldItem.getPath(), newItem.getPath());
            }

            @Override
            public boolean areContentsTheSame(@androidx.annotation.NonNull LocalFileItem oldItem, @androidx.annotation.NonNull LocalFileItem newItem) {
                return android.text.TextUtils.equals(oldItem.getName(), newItem.getName())
                        && oldItem.getSize() == newItem.getSize()
                        && oldItem.getModifiedTime() == newItem.getModifiedTime()
                        && oldItem.isSelected() == newItem.isSelected();
            }
        });

        RecyclerView recyclerView = new RecyclerView(this);

        // A horizontal, non-reversed layout; with the PagerSnapHelper below, each swipe settles on
        // exactly one item.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        binding.frameLayout.addView(recyclerView);

        //横向切换
        new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView);

        adapter.setList(selectedFiles);
    }

    /**
     * Fills the summary panel. One file shows its type icon, name and formatted size. Several
     * files show a shared icon, a fixed label and the summed size, e.g. sizes 100, 200 and 300
     * pass 600 to formatFileSize. An empty list only switches the panel visibilities.
     */
    public final void showSingleFileInfo() {
        binding.frameLayout.setVisibility(View.GONE);
        binding.linearLayout.setVisibility(View.VISIBLE);
        if (selectedFiles.size() > 0) {
            if (selectedFiles.size() == 1) {
                //单个文件显示详细信息
                LocalFileItem item = selectedFiles.get(0);
                int iconResId = FileUtils.getDetailIconResId(item.getName(),true);
                binding.imageView.setImageResource(iconResId);
                binding.textSecond.setText(item.getName());
                String size = FileUtils.formatFileSize(item.getSize());
                binding.textThird.setText(size);
            } else {
                binding.imageView.setImageResource(R.drawable.ic_multiple_files);
                binding.textSecond.setText("多个文件");
                long totalSize = 0;
                for (LocalFileItem item : selectedFiles) {
                    long size = item.getSize();
                    totalSize += size;
                }
                String size = FileUtils.formatFileSize(totalSize);
                binding.textThird.setText(size);
            }
        }
    }

    /**
     * textPrimary closes the screen, buttonTwo saves with isReplace true and buttonOne with false.
     * With an empty list, both buttons show a toast and close instead of saving.
     */
    public final void bindClickListeners() {

        binding.textPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭
                closeActivity(SaveToActivity.this);

            }
        });

        binding.buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSelectedFiles(SaveToActivity.this).size() > 0) {
                    saveFilesFrom(SaveToActivity.this,true);
                } else {
                    ToastUtils.show("无可上传文件");
                    closeActivity(SaveToActivity.this);
                }
            }
        });

        binding.buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSelectedFiles(SaveToActivity.this).size() > 0) {
                    saveFilesFrom(SaveToActivity.this,false);
                } else {
                    ToastUtils.show("无可上传文件");
                    closeActivity(SaveToActivity.this);
                }
            }
        });


    }

    /**
     * One flagged item is enough to send the whole batch through copyAndSave. Otherwise every item
     * already has a usable path, and saveDirectly runs at once.
     */
    public final void saveFiles(boolean isReplace) {

        //这里选择如何存储
        boolean needCopy = false;
        for (LocalFileItem item : selectedFiles) {
            if (item.isNeedSaveFileToPrivide()) {
                needCopy = true;
                break;
            }
        }
        if (needCopy) {
            copyAndSave(isReplace);
        } else {

            saveDirectly(isReplace);

        }

    }


    /**
     * Shows the progress dialog, then on subscription copies each flagged item's Uri into a temp
     * file through FileUtils and rewrites that item's path, modified time and size from the copy.
     * A single "ok" follows the loop, and its handler closes the dialog and calls saveDirectly
     * with the same isReplace. An exception thrown by the copy goes to onCopyError instead.
     */
    public final void copyAndSave(boolean isReplace) {

        showProgressDialog();
        io.reactivex.Observable<String> observable = io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {


                // getSelectedFiles returns a raw List, hence the cast. It is the same
                // selectedFiles list, so these updates land on the items that saveDirectly later
                // stores.
                for (LocalFileItem item : (List<LocalFileItem>) getSelectedFiles(SaveToActivity.this)) {

                    if (item.isNeedSaveFileToPrivide()) {

                        File file = FileUtils.copyUriToTempFile(
                                SaveToActivity.this, item.getUri(), item.getName());
                        // Only a copy that exists replaces the item's fields. Otherwise the item
                        // keeps its old path and its Uri, and its copy flag stays set either way.
                        if (file != null && file.exists()) {
                            item.setPath(file.getPath());
                            item.setModifiedTime(file.lastModified());
                            item.setSize(file.length());
                        }
                    }
                }
                emitter.onNext("ok");

                emitter.onComplete();
            }
        });
      // The disposable is stored before any result arrives, so the dialog's button can cancel the
      // save at any point.
      saveDisposable =   observable.compose(RxUtils.bindToLifecycle(this))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   dismissProgressFrom(SaveToActivity.this);
                                   saveDirectlyFrom(SaveToActivity.this,isReplace);
                               }
                           },
                        o -> onCopyError(o));

    }

    /**
     * Error path of the copy stream: closes the dialog, shows a toast and finishes without saving
     * any item.
     */
    private void onCopyError(Object o) throws Exception {
        dismissProgressDialog();
        ToastUtils.show("上传错误啦");
        finishActivity();
    }

    /**
     * Hands the list on and leaves. The mode flag and the items are set before goToHome starts the
     * next screen, and this activity then finishes whichever screen was opened.
     */
    public final void saveDirectly(boolean isReplace) {

        // isReplace picks the flag: replaced means upload to a folder (HomeFragment), locked to an
        // album (AlbumTabFragment, HiAlbumOfSelfFragment); setting one clears the other.
        if (isReplace) {
            ConfigManager.getInstance().setReplaced(true);
        } else {
            ConfigManager.getInstance().setLocked(true);
        }

        // The list itself is stored, including any paths that copyAndSave rewrote.
        ConfigManager.getInstance().setLocalFileItems(selectedFiles);
        goToHome();

        finishActivity();

    }


    /**
     * Logged-in users get MainActivity, started like a launcher intent in a new task with
     * FLAG_ACTIVITY_RESET_TASK_IF_NEEDED. All others are sent to SplashActivity with a plain
     * intent and no extra flags.
     */
    public final void goToHome() {
        if (MyApplication.isLoggedIn()) {
            //到主页去
            Intent homeIntent = new Intent(SaveToActivity.this, MainActivity.class);
            homeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            homeIntent.setAction(Intent.ACTION_MAIN);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            startActivity(homeIntent);
        } else {
            Intent loginIntent = new Intent(SaveToActivity.this, SplashActivity.class);
            startActivity(loginIntent);
        }
    }


    /**
     * Builds the dialog on first use and shows it. Back and outside touches cannot cancel it, so
     * its button is the only way out. Any exception while building or showing is printed and
     * swallowed, and the copy then runs without a dialog.
     */
    public final void showProgressDialog() {
        try {
            if (progressDialog == null) {
                String message = ResourceUtils.getString2(R.string.waiting);
                progressDialog =
                        new ConfirmDialog2.Builder()
                                .setTitle(message)
                                .setShowIcon(true)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setListener(new ConfirmDialog2.ClickListener(){
                                    @Override
                                    public void onClick(Dialog dialog, View view) {
                                        // 取消
                                        dialog.dismiss();
                                        // Disposing stops the pending success handler, so the
                                        // files are not handed on after the user cancels.
                                        if (null != saveDisposable && !saveDisposable.isDisposed()) {
                                            saveDisposable.dispose();
                                        }
                                        closeActivity(SaveToActivity.this);
                                    }
                                })

                                .create(this);
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the field after dismissal makes showProgressDialog build a new dialog next time.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    @Override
    public final io.reactivex.Observable<com.trello.rxlifecycle3.android.ActivityEvent> lifecycle() {
        // hide() exposes the subject as a plain Observable, so callers cannot push events into it.
        return lifecycleSubject.hide();
    }

    @Override
    public <T> com.trello.rxlifecycle3.LifecycleTransformer<T> bindToLifecycle() {
        // The transformer ends the stream at the event that pairs with the latest one held in
        // lifecycleSubject.
        return com.trello.rxlifecycle3.android.RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    public <T> com.trello.rxlifecycle3.LifecycleTransformer<T> bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent event) {
        // Ends the stream when the given event is emitted into lifecycleSubject.
        return com.trello.rxlifecycle3.RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }
    /**
     * Picks the layout once the list is filled. All media gives the list view plus both buttons;
     * anything else gives the summary with only buttonTwo. With an empty list neither button is
     * touched here.
     */
    public final void updateViews() {


        boolean showGrid = allMediaFiles();


        if (showGrid) {
            showImageGrid();
        } else {
            showSingleFileInfo();
        }
        //更新按钮
        if (selectedFiles.size() > 0) {
            binding.buttonTwo.setVisibility(View.VISIBLE);
            if (showGrid) {
                binding.buttonOne.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True only when the list is non-empty and every item is an image or a video. The first item
     * that is neither stops the loop, and a null or empty list gives false.
     */
    public final boolean allMediaFiles() {
        boolean isAllImages = true;
        if (selectedFiles != null && selectedFiles.size() > 0) {
            for (LocalFileItem item : selectedFiles) {
                if (!item.isImageFile() && !item.isVideoFile()) {
                    isAllImages = false;
                    break;
                }
            }
        } else {
            isAllImages = false;
        }
        return isAllImages;
    }

    /**
     * Reads the Uri source by action: ACTION_SEND and ACTION_SEND_MULTIPLE read EXTRA_STREAM,
     * ACTION_VIEW reads the data Uri, and any other action finishes. A Uri that yields no item is
     * skipped, but updateViews still runs. A missing Uri or an empty list finishes instead.
     */
    public final void handleIntent(Intent intent) {
        // 确定操作类型
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            // 处理单个文件
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                Logger.debug("SaveToActivity", "------path:" + uri.getPath());
                Logger.debug("SaveToActivity", "------uri toString:" + uri.toString());
                Logger.debug("SaveToActivity", "------uri getScheme:" + uri.getScheme());
                LocalFileItem item = toLocalFileItem(SaveToActivity.this, uri);
                if (item != null) {
                    selectedFiles.add(item);
                }
                updateViews();

            } else {
                finishActivity();
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            // 处理多个文件
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);


            if (uris != null && uris.size() > 0) {

                for (Uri uri : uris) {

                    //输出列表中的URI
                    Logger.debug("SaveToActivity", "------path:" + uri.getPath());
                    Logger.debug("SaveToActivity", "------uri toString:" + uri.toString());
                    LocalFileItem item = toLocalFileItem(SaveToActivity.this, uri);
                    if (item != null) {
                        selectedFiles.add(item);
                    }

                }
                updateViews();

            } else {
                finishActivity();
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {

            Uri uri = intent.getData();
            if (uri != null) {
                Logger.debug("SaveToActivity", "------path:" + uri.getPath());
                Logger.debug("SaveToActivity", "------uri toString:" + uri.toString());
                Logger.debug("SaveToActivity", "------uri getScheme:" + uri.getScheme());
                LocalFileItem item = toLocalFileItem(SaveToActivity.this, uri);
                if (item != null) {
                    selectedFiles.add(item);
                }

                updateViews();

            } else {
                finishActivity();
            }
        } else {

            finishActivity();
        }
    }

    /**
     * Static forwarders to instance members, called from the click listeners and the Rx callback.
     */
    public static void closeActivity(SaveToActivity activity) {
        activity.finishActivity();
    }

    public static List getSelectedFiles(SaveToActivity activity) {
        return activity.selectedFiles;
    }

    public static void saveFilesFrom(SaveToActivity activity,boolean isReplace) {
        activity.saveFiles(isReplace);
    }

    public static void dismissProgressFrom(SaveToActivity activity) {
        activity.dismissProgressDialog();
    }
    public static void saveDirectlyFrom(SaveToActivity activity,boolean isReplace) {
        activity.saveDirectly(isReplace);
    }

    public static io.reactivex.disposables.Disposable getSaveDisposable(SaveToActivity activity) {
        return activity.saveDisposable;
    }

    /**
     * Dispatches by scheme: "content" is queried through the ContentResolver, while "file", any
     * other scheme and a missing scheme are read as a filesystem path. A null scheme is mapped to
     * "" because a switch on a null String throws.
     */
    public static LocalFileItem toLocalFileItem(Context context, Uri uri) {
        LocalFileItem item = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        switch (scheme == null ? "" : scheme) {
            case "content":
                item = contentUriToItem(context, uri);
                break;
            case "file":
                item = externalFileToItem(context, uri);
                break;
            default:
                item = externalFileToItem(context, uri);
                break;
        }
        return item;

    }

    /**
     * Returns null for a missing path and for paths inside this app's data directory. Other paths
     * go to fileToItem, which also returns null for a file that does not exist.
     */
    private static LocalFileItem externalFileToItem(Context context, Uri uri) {
        if (uri.getPath() == null) {
            return null;
        }
        File file = new File(uri.getPath());
        if (isInAppDataDir(context, file)) {
            return null;
        }
        return fileToItem(file);
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. With base
     * /data/data/pkg, the path /data/data/pkg/files/a matches but /data/data/pkg2/a does not,
     * because the prefix must end with a separator. An IOException counts as inside, so the path
     * is refused; a null dataDir counts as outside.
     */
    private static boolean isInAppDataDir(Context context, File file) {
        try {
            String dataDir = context.getApplicationInfo().dataDir;
            if (dataDir == null) {
                return false;
            }
            String base = new File(dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(base) || path.startsWith(base + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Builds an item from file metadata. The path is kept as given, not canonical, and no Uri or
     * copy flag is set.
     */
    public static LocalFileItem fileToItem(File file){
        if (file==null||!file.exists()){
            return null;
        }

        LocalFileItem item = new LocalFileItem();
        item.setSize(file.length());
        item.setName(file.getName());
        item.setPath(file.getPath());
        item.setModifiedTime(file.lastModified());
        return item;
    }

    /**
     * Reads the first row of a query using MediaSelectQuery.pathColumns and fills an item from
     * whichever columns are present, since getColumnIndex gives -1 for a missing one. Returns null
     * when the query returns no cursor or no rows. An item without a usable path keeps its Uri and
     * is flagged, so saveFiles copies it before saving.
     */
    public static LocalFileItem contentUriToItem(Context context, Uri uri) {

        if (uri==null){
            return null;
        }
        Cursor cursor = context.getContentResolver().query(uri, MediaSelectQuery.pathColumns, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                LocalFileItem item = new LocalFileItem();
                long fileSize = 0L;
                String fileName = "";
                String filePath = "";
                String mimeType = null;
                long takeTime = 0;
                long mtime = 0;


                //文件路径，单位再存（部分需要存储的视图 无法获取 临时需要读取到本地）
                boolean isFilePathOk = false;
                // When a DATA column holds a non-empty value, the path counts as usable. The check below blanks a
                // path inside the data directory, and the item then falls back to its Uri.
                int columnpath = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                if (columnpath > -1) {
                    filePath = cursor.getString(columnpath);
                    isFilePathOk = !TextUtils.isEmpty(filePath);
                    Logger.debug("SaveToActivity", "------uri filePath:" + filePath);
                } else {
                    Logger.debug("SaveToActivity", "------uri filePath null:");
                }
                if (!TextUtils.isEmpty(filePath) && isInAppDataDir(context, new File(filePath))) {
                    filePath = "";
                    isFilePathOk = false;
                }

                //列显示名词
                int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
                    fileName = cursor.getString(columnIndex);
                    // Keeps only the last segment, e.g. "a/b/c.jpg" becomes "c.jpg".
                    if (fileName.contains("/")) {
                        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                    }
                }

                //显示名为空或没有扩展名时，截取路径作为文件名
                if ((TextUtils.isEmpty(fileName) || !fileName.contains("."))
                   && !TextUtils.isEmpty(filePath) && filePath.contains("/")) {
                    // Example: display name "IMG_1" with path "/sdcard/DCIM/IMG_1.jpg" gives
                    // "IMG_1.jpg".
                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                }

                Logger.debug("SaveToActivity", "------uri fileName:" + fileName);
                //文件大小
                if (!TextUtils.isEmpty(filePath)) {
                    // A path takes precedence over the SIZE column. A path to a missing file gives
                    // 0, which the stream read further down then replaces.
                    File file = new File(filePath);
                    fileSize = 0;
                    if (file.exists()) {
                        fileSize = file.length();
                        Logger.debug("SaveToActivity", "------uri 1 fileSize:" + fileSize);
                    }
                } else {
                    columnIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    fileSize = 0;
                    if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
                        fileSize = cursor.getLong(columnIndex);
                        Logger.debug("SaveToActivity", "------uri 2 fileSize:" + fileSize);
                    }

                }
                Logger.debug("SaveToActivity", "------uri fileSize:" + fileSize);
                //文件类型
                columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                mimeType = null;
                if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
                    mimeType = cursor.getString(columnIndex);
                }

                //文件时间
                mtime = 0;
                columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
                if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
                    mtime = cursor.getLong(columnIndex);
                    // DATE_MODIFIED is read as seconds and scaled to milliseconds, e.g. 1500
                    // becomes 1500000. DATE_TAKEN below is stored as read.
                    mtime *= 1000L;
                }

                takeTime = 0;
                columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
                    takeTime = cursor.getLong(columnIndex);
                }
                Logger.debug("SaveToActivity", "------uri mtime:" + mtime);
                Logger.debug("SaveToActivity", "------uri takeTime:" + takeTime);
                Logger.debug("SaveToActivity", "------uri mimeType:" + mimeType);

                // Size 0, whether from a missing file, a missing column or a truly empty file,
                // triggers a full read of the stream.
                if (fileSize==0){
                    fileSize = getContentLength(context, uri);
                    Logger.debug("SaveToActivity", "------uri provider filesize:" + fileSize);
                }

                item.setPath(filePath);
                item.setName(fileName);
                item.setSize(fileSize);
                item.setMimeType(mimeType);
                item.setModifiedTime(mtime);
                item.setTakenTime(takeTime);
                // Only items without a usable DATA path get the Uri and the copy flag; for these,
                // the path set above is empty or null.
                if (!isFilePathOk){
                    item.setUri(uri);
                    item.setNeedSaveFileToPrivide(true);
                }
                // The cursor is closed on both the row and the no-row branches before returning.
                cursor.close();
                return item;
            }
            cursor.close();
        }

        return null;
    }

    // 读取整个输入流来计算内容长度，失败时返回0
    public static long getContentLength(Context context, Uri uri){
        // Without an authority there is no provider to open, so 0 is returned without trying.
        if (uri == null || uri.getAuthority() == null) {
            return 0;
        }
        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            if (input != null) {
                // Reads 8 KB at a time and adds up each count, so a 20000-byte stream gives 8192 +
                // 8192 + 3616.
                byte[] bytes = new byte[8192];
                int length = 0;
                long totalSize = 0;
                while ((length = input.read(bytes)) != -1) {
                    totalSize += length;
                }
                return totalSize;
            }
        } catch (Exception e) {
            // 忽略异常，返回长度为0
        } finally {
            // The stream is closed on every path, and a failing close is ignored.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

}
