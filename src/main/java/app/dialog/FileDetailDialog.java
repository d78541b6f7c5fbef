/*
 * Shows details for one file or folder in a full-screen dialog anchored to the bottom. The header
 * shows the name, the size, a type icon and a share or favourites badge. Below it, a RecyclerView
 * lists title/value rows. The rows come from FileInfoBean, the owner, creator and location strings
 * passed through Builder, and, once an asynchronous request returns, image details. onCreate
 * inflates the layout and calls initView. initView binds the header, creates the adapter, builds
 * the list, and then requests the details. A successful response stores imageDetails and rebuilds
 * the whole list on the main thread.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.EnjoyBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FilePermissionManager;
import com.obderix.jaldetra.model.retrofit.filecontrol.ImageDetailsBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.viewModel.file.FileViewModel;

import app.account.AppSettings;
import com.chad.library.adapter.base.BaseQuickAdapter;
import jaldetra.api.FileRepository;
import binding.FileDetailBinding;
import app.image.ImageLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.photos.PhotoUtils;
import io.reactivex.schedulers.Schedulers;
import app.util.FileUtils;
import app.util.ResourceUtils;
import app.util.TimeFormat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件详情弹窗。
 *
 * <p>展示文件的名称、大小、类型、权限、位置等信息。</p>
 */
public class FileDetailDialog extends Dialog {

    /**
     * 详情弹窗回调。
     */
    public interface DetailListener {
    }

    public Context context;
    public FragmentActivity activity;
    public WeakReference<FragmentActivity> activityRef;
    public FileDetailDialog self;
    public FileDetailBinding binding;

    public DetailListener listener;
    /**
     * When null, the header and the list stay empty and no details request is sent.
     */
    public FileInfoBean fileInfo;
    public Fragment fragment;
    public String userId;

    public InfoAdapter adapter;

    public String location;

    /**
     * Stays null until the details request succeeds; buildInfoList only adds its location, size
     * and duration rows once it is set.
     */
    public ImageDetailsBean imageDetails;

    public String ownerName;
    public String creatorName;
    /**
     * Prefixed to the relative path from the details response to form the preferred location row.
     */
    public String rootPath;

    public FileDetailDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.dialog_full_bottom);
        this.context = context;
        applyBuilder(builder);
    }


    public final void applyBuilder(Builder builder) {
        this.activity = builder.activity;
        this.listener = builder.listener;
        this.fileInfo = builder.fileInfo;
        this.fragment = builder.fragment;
        this.userId = builder.userId;
        this.location = builder.location;
        this.ownerName = builder.ownerName;
        this.creatorName = builder.creatorName;
        this.rootPath = builder.rootPath;
    }

    /**
     * Files get a formatted size and an icon chosen by media type. Anything for which isFile() is
     * false is treated as a folder: the size is hidden, the folder icon is shown and a badge may
     * be set.
     */
    public final void bindFileInfo() {
        if (fileInfo == null) {
            return;
        }
        binding.nameText.setText(fileInfo.getName());
        if (fileInfo.isFile()) {
            String fileSize = FileUtils.formatFileSize(fileInfo.getSize());
            binding.sizeText.setText(fileSize);
            int mediaType = fileInfo.getMediaType();
            // Icon choice: 2 uses the picture icon and may load a thumbnail, 3 audio, 1 video, 4
            // and 5 an icon derived from the file name, and every other value the generic icon.
            switch (mediaType) {
                case 2: {
                    // The static icon is set first, so it stays visible when the path or the
                    // download URL is empty and no load starts.
                    binding.iconImage.setImageResource(R.drawable.icon_filetype_detail_pic);
                    // When isPhotoFileList_file() is true, no thumbnail is requested and the
                    // static picture icon is kept.
                    if (fileInfo.isPhotoFileList_file() == false) {
                        binding.iconImage.setTag(R.id.app_tag_id, fileInfo);
                        String path = fileInfo.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            String url = PhotoUtils.buildFullFileUrl(path);
                            // Turns the relative path into a full URL, then into a download URL
                            // for this user. The loader receives both URLs, plus the placeholder,
                            // the file and the user id.
                            String downloadUrl = FileViewModel.buildDownloadUrl(url, userId);
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                ImageLoader.loadTaggedDrawable(fragment, binding.iconImage, downloadUrl, url, R.drawable.icon_filetype_detail_pic, fileInfo, userId);
                            }
                        }
                    }
                    break;
                }
                case 3:
                    loadIcon(R.drawable.icon_filetype_detail_audio);
                    break;
                case 1:
                    loadIcon(R.drawable.icon_filetype_detail_video);
                    break;
                case 4:
                // Shares the case below: the icon comes from the file name's type with the second
                // argument false.
                case 5:
                    loadIcon(FileUtils.getDetailIconResId(fileInfo.getName(), false));
                    break;
                default:
                    loadIcon(R.drawable.icon_filetype_detail_other);
                    break;
            }
            // Returns early so that the folder handling below runs only for non-files.
            return;
        }
        binding.sizeText.setVisibility(View.GONE);
        loadIcon(R.drawable.icon_filetype_detail_folder);
        // Badge rules: enjoy and share both set use the combined badge, write or read according to
        // isEnjoyWritable. Only enjoy uses the enjoy badge, write or read. Only share uses the
        // share badge. Neither set falls through to the favourites check.
        if (fileInfo.getEnjoy() != null || fileInfo.getShare() != null) {//分享文件夹
            binding.tagImage.setVisibility(View.VISIBLE);
            if (fileInfo.getEnjoy() != null && fileInfo.getShare() != null) {
                if (FilePermissionManager.isEnjoyWritable(fileInfo.getEnjoy())) {
                    binding.tagImage.setImageResource(R.drawable.icon_tag_enjoy_share_write);
                } else {
                    binding.tagImage.setImageResource(R.drawable.icon_tag_enjoy_share_read);
                }
            } else if (fileInfo.getEnjoy() != null && fileInfo.getShare() == null) {
                if (FilePermissionManager.isEnjoyWritable(fileInfo.getEnjoy())) {
                    binding.tagImage.setImageResource(R.drawable.icon_tag_enjoy_write);
                } else {
                    binding.tagImage.setImageResource(R.drawable.icon_tag_enjoy_read);
                }
            } else if (fileInfo.getEnjoy() == null && fileInfo.getShare() != null) {
                binding.tagImage.setImageResource(R.drawable.icon_tag_share);
            }

        } else {
            // With no enjoy or share and not a favourites folder, tagImage keeps the visibility it
            // has in the layout.
            if (fileInfo.isSavetoFolder()) {
                binding.tagImage.setVisibility(View.VISIBLE);
                binding.tagImage.setImageResource(R.drawable.icon_tag_saveto); //收藏夹
            }
        }

    }

    public final void initView() {
        activityRef = new WeakReference<>(activity);
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dismiss();
            }
        });
        // Order matters: setupRecycler creates the adapter that buildInfoList fills.
        // loadImageDetails comes last because its response rebuilds the list.
        bindFileInfo();
        setupRecycler();
        buildInfoList();
        if (fileInfo != null) {
            loadImageDetails(fileInfo.getPath(), userId);
        }
    }

    public final void setupRecycler() {
        adapter = new InfoAdapter();
        binding.infoList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.infoList.setAdapter(adapter);
        // Each row gets a 1px bottom gap. onDraw paints the whole RecyclerView in the divider
        // colour beneath the rows, so the colour shows through the gaps as separator lines.
        binding.infoList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(0, 0, 0, 1);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);

                Paint paint = new Paint();
                paint.setColor(context.getResources().getColor(R.color.detail_divider, null));


                float left = 0;
                float top = 0;
                float right = parent.getWidth();
                float bottom = parent.getHeight();

                c.drawRect(left, top, right, bottom, paint);
            }
        });
    }

    public final void loadIcon(int resId) {
        // Glide ties the load to the fragment's lifecycle, so a fragment must be supplied through
        // Builder.setFragment before the dialog is shown. The resource is also used as the
        // placeholder.
        Glide.with(fragment).load(resId).placeholder(resId).into(binding.iconImage);
    }

    /**
     * Builds a fresh list on each call and replaces the adapter's data. The second call after the
     * details response therefore gives an updated list, not duplicate rows.
     */
    public final void buildInfoList() {
        if (fileInfo == null) {
            return;
        }
        List<InfoItem> items = new ArrayList<>();

        InfoItem first = new InfoItem();
        first.setTitle("文件类型");
        // Type label by media type: 2 picture, 3 music, 4 document, 1 video, anything else generic
        // file. A directory overrides all of these.
        if (fileInfo.isDir()) {
            first.setValue("文件夹");
        } else {
            int mediaType = fileInfo.getMediaType();
            switch (mediaType) {
                case 2:
                    first.setValue("图片");
                    break;
                case 3:
                    first.setValue("音乐");
                    break;
                case 4:
                    first.setValue("文档");
                    break;
                case 1:
                    first.setValue("视频");
                    break;
                default:
                    first.setValue("文件");
                    break;
            }
        }
        items.add(first);

        // 更新时间
        if (fileInfo.getModifyTime() > 0) {
            String time = FileUtils.formatDate(fileInfo.getModifyTime());
            items.add(new InfoItem("更新时间", time));
        }

        // 权限
        if (fileInfo.getEnjoy() != null) {
            // Permission text: basic permission 1 is read-only and 2 is read-write. Otherwise the
            // detail list is searched for the current user's uid and that entry's 1 or 2 decides.
            // If nothing matches, the row is still added with an empty value.
            String str_permission = "";
            if (fileInfo.getEnjoy().getBasicPermission() == 1) {
                str_permission = ResourceUtils.getString2(R.string.enjoy_permission_readonly);
            } else if (fileInfo.getEnjoy().getBasicPermission() == 2) {
                str_permission = ResourceUtils.getString2(R.string.enjoy_permission_rw);
            } else {
                if (fileInfo.getEnjoy().getDetailPermission() != null) {
                    if (fileInfo.getEnjoy().getDetailPermission().size() > 0) {
                        for (EnjoyBean.DetailPermissionBean detailPermission : fileInfo.getEnjoy().getDetailPermission()) {
                            if (detailPermission != null
                                    && TextUtils.equals(detailPermission.getUid(), AppSettings.getUserId())) {
                                if (detailPermission.getPermission() == 1) {
                                    str_permission = ResourceUtils.getString2(R.string.enjoy_permission_readonly);
                                } else if (detailPermission.getPermission() == 2) {
                                    str_permission = ResourceUtils.getString2(R.string.enjoy_permission_rw);
                                }
                                // Stops at the first entry matching the current user, even when
                                // its permission is neither 1 nor 2, which leaves the text empty.
                                break;
                            }
                        }
                    }
                }
            }
            items.add(new InfoItem(ResourceUtils.getString2(R.string.enjoy_permission_title_info), str_permission));
        }
        // Owner and creator rows are added only for non-empty names.
        if (!TextUtils.isEmpty(ownerName)) {
            items.add(new InfoItem(ResourceUtils.getString2(R.string.filefino_item_user_enjoy), ownerName));
        }
        if (!TextUtils.isEmpty(creatorName)) {
            items.add(new InfoItem(ResourceUtils.getString2(R.string.filefino_item_user_share), creatorName));
        }
        // 位置
        boolean needLocation = true;
        if (imageDetails != null) {
            String relativePath = imageDetails.getRelativePath();
            if (!TextUtils.isEmpty(relativePath) && !TextUtils.isEmpty(rootPath)) {
                // Plain concatenation with no separator added: rootPath "/Root" and relativePath
                // "/a/b.jpg" give "/Root/a/b.jpg". Adding this row suppresses the builder-supplied
                // location row below.
                String _location = rootPath + relativePath;
                items.add(new InfoItem("位置", _location));
                needLocation = false;
            }
            if (imageDetails.getMediaInfo() != null) {
                Map<String, String> data = imageDetails.getMediaInfo();
                // The "Resolution" value is shown as it is. "Duration" must parse as a long for
                // TimeFormat. A non-numeric value is logged and its row skipped.
                if (data.get("Resolution") != null) {
                    items.add(new InfoItem("尺寸", data.get("Resolution")));
                }
                String duration = data.get("Duration");
                if (duration != null) {
                    try {
                        long length = Long.parseLong(duration);
                        String text = TimeFormat.formatDuration(length);
                        items.add(new InfoItem("时长", text));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // 去掉末尾一个字符后作为位置显示
        if (needLocation && !TextUtils.isEmpty(location)) {
            try {
                // Drops the final character; for example "/Photos/" becomes "/Photos". The string
                // is known to be non-empty here, so the end index is at least 0.
                String newLocation = location.substring(0, location.length() - 1);
                items.add(new InfoItem("位置", newLocation));
            } catch (Exception e) {
                items.add(new InfoItem("位置", location));
            }
        }
        // Replaces every row already in the adapter with this list.
        adapter.setList(items);
    }


    public final void loadImageDetails(String path, String userId) {
        // The request runs on the IO scheduler, and results come back on the main thread so
        // buildInfoList can touch views.
        FileRepository.getInstance()
                .getImageDetails(userId, path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ImageDetailsBean>>() {

                    @Override
                    public void _onError(int code, String message) {

                    }

                    @Override
                    public void onResult(Object data) {
                        // The result arrives as Object; any type other than ImageDetailsBean is
                        // ignored and the list is left as it is.
                        if (data instanceof ImageDetailsBean) {
                            ImageDetailsBean resp = (ImageDetailsBean) data;
                            imageDetails = resp;
                            buildInfoList();
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FileDetailBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        // Both dimensions are MATCH_PARENT, so the dialog fills the screen.
        getWindow().setLayout(-1, -1);
        getWindow().setGravity(Gravity.BOTTOM);
        // Here self is set before initView, and the handlers read it only on click.
        this.self = this;
        initView();
    }


    /**
     * 详情弹窗构建器。
     */
    public static class Builder {
        public FragmentActivity activity;
        public DetailListener listener;
        public Fragment fragment;

        public FileInfoBean fileInfo;
        public String userId;
        public String location;
        public String ownerName;
        public String creatorName;
        public String rootPath;

        /**
         * 构建最终对话框实例。
         *
         * @param context 上下文
         * @return 已构建好的详情弹窗
         */
        public FileDetailDialog create(Context context) {
            return new FileDetailDialog(context, this);
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setFileInfo(FileInfoBean fileInfo) {
            this.fileInfo = fileInfo;
            return this;
        }

        public Builder setLocation(String location) {
            this.location = location;
            return this;
        }

        public Builder setFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder setRootPath(String rootPath) {
            this.rootPath = rootPath;
            return this;
        }

        public Builder setOwnerName(String ownerName) {
            this.ownerName = ownerName;
            return this;
        }


        public Builder setCreatorName(String creatorName) {
            this.creatorName = creatorName;
            return this;
        }
    }


    /**
     * Each row uses the file_detail_dialog layout and fills title_column and content. A row
     * flagged as a header also makes its title view visible.
     */
    public static class InfoAdapter extends BaseQuickAdapter<InfoItem, BaseViewHolder> {

        public InfoAdapter() {
            super(R.layout.file_detail_dialog);
        }

        @Override
        public void convert(BaseViewHolder holder, InfoItem item) {
            if (item == null) {
                return;
            }
            if (item.isHeader()) {
                holder.setVisible(R.id.title, true);
            }
            holder.setText(R.id.title_column, item.getTitle());
            holder.setText(R.id.content, item.getValue());

        }
    }

    /**
     * An inner, non-static class, so each instance holds a reference to its dialog.
     */
    public class InfoItem {
        public String title;

        public InfoItem(String title, String value) {
            this.title = title;
            this.value = value;
        }

        public InfoItem() {

        }

        public String getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        public String value;
        public boolean header;

        public boolean isHeader() {
            return header;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
