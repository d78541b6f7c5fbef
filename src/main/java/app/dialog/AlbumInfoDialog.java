/*
 * Shows one album's details in a dialog that fills the window and sits at the bottom: a header
 * with a catalog label, the album name, a subscribe/share icon and cover thumbnails, then a list
 * of label/value rows. The static builder gathers the album, activity, labels, image key and image
 * sign. The constructor copies them into fields through bindBuilder. No views exist until onCreate
 * inflates the binding and runs initViews, which fills the header, creates the list adapter and
 * then builds the rows. Tapping the name text dismisses the dialog.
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
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.EnjoyBean;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FilePermissionManager;

import app.filetask.AccountManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.binding.AlbumItemBinding;
import app.image.ImageLoader;
import app.photos.PhotoUtils;
import app.account.AppSettings;
import app.util.FileUtils;
import app.util.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlbumInfoDialog extends Dialog {
    private Context context;
    private AlbumItemBinding binding;
    private WeakReference<FragmentActivity> activityRef;
    private InfoCallback callback;
    private FragmentActivity activity;
    private Fragment fragment;
    private String typeLabel;
    private String infoFirst;
    private String infoSecond;
    private String imageKey;
    /**
     * Assigned to this in onCreate before initViews; the name-text click handler dismisses through
     * it.
     */
    private AlbumInfoDialog self;
    private InfoAdapter adapter;
    private HiPhotoAlbumListBean album;
    private String imageSign;

    /**
     * Only copies builder values into fields; binding is still null here, so nothing in the
     * constructor may touch views.
     */
    public AlbumInfoDialog(@NonNull Context context, AlbumInfoBuilder builder) {
        super(context, R.style.FullScreenDialogStyle);
        this.context = context;

        bindBuilder(builder);
    }

    /**
     * Creates the adapter that buildInfoItems fills, so it must run before that method or the
     * final setList call would hit a null adapter.
     */
    private void setupRecycler() {
        adapter = new InfoAdapter();
        binding.itemList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.itemList.setAdapter(adapter);
        binding.itemList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Leaves a 1 px gap below every row; the onDraw below makes these gaps visible as
                // divider lines.
                outRect.set(0, 0, 0, 1);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                Paint paint = new Paint();
                paint.setColor(context.getResources().getColor(R.color.divider_color, null));
                c.drawRect(0, 0, parent.getWidth(), parent.getHeight(), paint);
            }
        });
    }

    /**
     * Reads each value through the builder's static accessors; the fragment and callback have no
     * builder setters, so they arrive as null.
     */
    private void bindBuilder(AlbumInfoBuilder builder) {
        activity = AlbumInfoBuilder.getActivity(builder);
        callback = AlbumInfoBuilder.getCallback(builder);
        album = AlbumInfoBuilder.getAlbum(builder);
        fragment = AlbumInfoBuilder.getFragment(builder);
        typeLabel = AlbumInfoBuilder.getTypeLabel(builder);
        infoFirst = AlbumInfoBuilder.getInfoFirst(builder);
        infoSecond = AlbumInfoBuilder.getInfoSecond(builder);
        imageKey = AlbumInfoBuilder.getImageKey(builder);
        imageSign = AlbumInfoBuilder.getImageSign(builder);
    }

    /**
     * A null album leaves the header exactly as inflated. The header shows catalog and name text,
     * a status icon and either one cover or a grid of up to four covers.
     */
    private void bindHeader() {
        if (album != null) {
            if (album.isAlbumGroup()) {
                binding.countText.setText(R.string.txt_gather_album_catalog);
            } else {
                binding.countText.setText(R.string.txt_album_catalog);
            }
            if (album.isNewsPhotoAlbum()) {
                binding.dateText.setText(R.string.txt_family_not_tidied_yet);
            } else {
                binding.dateText.setText(album.getName());
            }
            // Icon choice: both enjoy and share set gives a share-write or share-read icon
            // depending on enjoy writability, enjoy alone gives a subscribe write/read icon, share
            // alone gives the plain share icon. With neither, the icon's visibility is not changed
            // here.
            if (album.getEnjoy() != null || album.getShare() != null) {
                binding.iconView.setVisibility(View.VISIBLE);
                if (album.getEnjoy() != null && album.getShare() != null) {
                    if (FilePermissionManager.isEnjoyWritable(album.getEnjoy())) {
                        binding.iconView.setImageResource(R.drawable.ico_album_subscribe_share_write);
                    } else {
                        binding.iconView.setImageResource(R.drawable.ico_album_subscribe_share_read);
                    }
                } else if (album.getEnjoy() != null) {
                    if (FilePermissionManager.isEnjoyWritable(album.getEnjoy())) {
                        binding.iconView.setImageResource(R.drawable.ico_album_subscribe_write);
                    } else {
                        binding.iconView.setImageResource(R.drawable.ico_album_subscribe_read);
                    }
                } else {
                    binding.iconView.setImageResource(R.drawable.ico_album_share);
                }
            }

            // Group albums hide the single avatar and show the four-image footer; other albums do
            // the reverse and use only the first cover path.
            List<String> homePicList = album.getHomePicList();
            if (album.isAlbumGroup()) {
                binding.avatarImage.setVisibility(View.GONE);
                binding.footerLayout.setVisibility(View.VISIBLE);

                // Each slot is reset to an empty tag and the loading placeholder first, so a slot
                // without a path keeps showing the placeholder; loadImage later replaces the tag
                // with the path it loads.
                binding.imageOne.setTag(R.id.tag_first, "");
                binding.imageOne.setImageResource(R.drawable.common_item_loading);
                binding.imageTwo.setTag(R.id.tag_first, "");
                binding.imageTwo.setImageResource(R.drawable.common_item_loading);
                binding.imageThree.setTag(R.id.tag_first, "");
                binding.imageThree.setImageResource(R.drawable.common_item_loading);
                binding.imageFour.setTag(R.id.tag_first, "");
                binding.imageFour.setImageResource(R.drawable.common_item_loading);

                if (homePicList != null && homePicList.size() > 0) {
                    AccountManager.getInstance().getDiskStatus();

                    // The switch covers only indices 0 to 3, so for a list of six paths, entries
                    // 0–3 fill imageOne to imageFour and entries 4 and 5 are ignored.
                    for (int i = 0; i < homePicList.size(); i++) {
                        String diskCodePath = homePicList.get(i);
                        switch (i) {
                            case 0:
                                loadImage(binding.imageOne, diskCodePath);
                                break;
                            case 1:
                                loadImage(binding.imageTwo, diskCodePath);
                                break;
                            case 2:
                                loadImage(binding.imageThree, diskCodePath);
                                break;
                            case 3:
                                loadImage(binding.imageFour, diskCodePath);
                                break;
                        }
                    }
                }
            } else {
                binding.avatarImage.setVisibility(View.VISIBLE);
                binding.footerLayout.setVisibility(View.GONE);

                // Null or empty list gives a null path, which the isEmpty check below turns into
                // "keep the placeholder".
                final String diskCodePath = homePicList != null && homePicList.size() > 0 ? homePicList.get(0) : null;
                binding.avatarImage.setTag(R.id.tag_first, "");
                binding.avatarImage.setImageResource(R.drawable.common_item_loading);
                if (!TextUtils.isEmpty(diskCodePath)) {
                    loadImage(binding.avatarImage, diskCodePath);
                }
            }
        }

    }

    /**
     * Order matters: the header needs only the binding, but buildInfoItems must follow
     * setupRecycler because it writes into the adapter created there.
     */
    private void initViews() {
        activityRef = new WeakReference<>(activity);
        binding.nameText.setOnClickListener(v -> {
            self.dismiss();
        });

        bindHeader();
        setupRecycler();
        buildInfoItems();
    }

    /**
     * With no album, no rows are produced and the list stays empty. Otherwise rows are appended in
     * a fixed order: type, update time, creation time, photo count, sub-album count for groups,
     * permission, the two size strings, then the note.
     */
    private void buildInfoItems() {

        if (album == null) {
            return;
        }

        List<InfoItem> items = new ArrayList<>();

        if (!TextUtils.isEmpty(typeLabel)) {
            try {
                items.add(new InfoItem("相簿类型", typeLabel));
            } catch (Exception ignored) {

            }
        }

        // Times of zero or below are treated as unset and produce no row.
        if (album.getContentUpdateTime() > 0) {
            String update = FileUtils.formatDate(album.getContentUpdateTime());
            items.add(new InfoItem("更新时间", update));
        }

        if (album.getCreateTime() > 0) {
            String time = FileUtils.formatDate(album.getCreateTime());
            items.add(new InfoItem("创建时间", time));
        }

        int count = album.getCount();
        // The photo count row is added for every non-null album, even when the count is 0.
        items.add(new InfoItem("照片总数", String.valueOf(count)));

        if (album.isAlbumGroup()) {
            int subCount = album.getAlbumCount();
            items.add(new InfoItem("相簿总数", String.valueOf(subCount)));
        }

        // Permission resolution: basic permission 1 means read and 2 means write. Otherwise the
        // detail list decides. For a viewer who is not the owner, the first entry whose uid
        // matches the current user is used. For the owner, the first entry is used. Example: basic
        // 0, details [{uid "A", 2}], owner "B", current user "A" gives the write label.
        String permission = "";
        if (album.getEnjoy() != null) {
            if (album.getEnjoy().getBasicPermission() == 1) {
                permission = ResourceUtils.getString2(R.string.txt_limit_read);
            } else if (album.getEnjoy().getBasicPermission() == 2) {
                permission = ResourceUtils.getString2(R.string.txt_limit_write);
            } else if (album.getEnjoy().getDetailPermission() != null && album.getEnjoy().getDetailPermission().size() > 0) {
                if (!TextUtils.equals(album.getOwner(), AppSettings.getUserId())) {
                    for (EnjoyBean.DetailPermissionBean bean : album.getEnjoy().getDetailPermission()) {
                        if (bean != null && TextUtils.equals(bean.getUid(), AppSettings.getUserId())) {
                            if (bean.getPermission() == 1) {
                                permission = ResourceUtils.getString2(R.string.txt_limit_read);
                            } else if (bean.getPermission() == 2) {
                                permission = ResourceUtils.getString2(R.string.txt_limit_write);
                            }
                            // Stops at the first matching entry, so a later duplicate uid in the
                            // list never overrides it.
                            break;
                        }
                    }
                } else {
                    EnjoyBean.DetailPermissionBean bean = album.getEnjoy().getDetailPermission().get(0);
                    if (bean.getPermission() == 1) {
                        permission = ResourceUtils.getString2(R.string.txt_limit_read);
                    } else if (bean.getPermission() == 2) {
                        permission = ResourceUtils.getString2(R.string.txt_limit_write);
                    }
                }
            }
            // Added whenever enjoy data exists, so the row can appear with an empty value when no
            // rule above matched.
            items.add(new InfoItem(ResourceUtils.getString2(R.string.txt_album_info_permission), permission));
        }

        // The two size rows appear only when the builder supplied non-empty strings; they are
        // shown as given, without formatting.
        if (!TextUtils.isEmpty(infoFirst)) {
            items.add(new InfoItem(ResourceUtils.getString2(R.string.public_file_size), infoFirst));
        }

        if (!TextUtils.isEmpty(infoSecond)) {
            items.add(new InfoItem(ResourceUtils.getString2(R.string.txt_current_sharable_file_size), infoSecond));
        }

        if (!TextUtils.isEmpty(album.getNote())) {
            items.add(new InfoItem("相簿描述", album.getNote()));
        }

        adapter.setList(items);
    }

    /**
     * An empty path returns without touching the view, so it keeps the placeholder and empty tag
     * set by bindHeader.
     */
    private void loadImage(ImageView imageView, String diskCodePath) {
        if (TextUtils.isEmpty(diskCodePath)) {
            return;
        }

        // Records which path this view was asked to load, replacing the empty tag.
        imageView.setTag(R.id.tag_first, diskCodePath);
        // Three URL variants come from the same path and imageKey. Two variants are passed through
        // resolveThumbUrl with the image sign. The third is sent both raw and resolved, and
        // ImageLoader receives every form together with the placeholder.
        String fullPath = PhotoUtils.resolveThumbUrl(PhotoUtils.buildImageUrlType3(diskCodePath, imageKey), imageSign);
        String secondPath = PhotoUtils.resolveThumbUrl(PhotoUtils.buildImageUrlType1(diskCodePath, imageKey), imageSign);
        String path = PhotoUtils.buildImageUrlTypes2And0(diskCodePath, imageKey);

        String url = PhotoUtils.resolveThumbUrl(path, imageSign);

        ImageLoader.loadThumbnailImage(activity, imageView, url, path, R.drawable.common_item_loading, secondPath, fullPath, imageSign);
    }

    /**
     * Holds dialog arguments until build. Setters return this for chaining, and the dialog reads
     * the fields back through the static getters.
     */
    public static class AlbumInfoBuilder {
        private FragmentActivity activity;
        private InfoCallback callback;
        private HiPhotoAlbumListBean album;
        private Fragment fragment;
        private String typeLabel;
        private String infoFirst;
        private String infoSecond;
        private String imageKey;
        private String imageSign;

        public static String getImageSign(AlbumInfoBuilder instance) {
            return instance.imageSign;
        }

        public static FragmentActivity getActivity(AlbumInfoBuilder instance) {
            return instance.activity;
        }

        public static InfoCallback getCallback(AlbumInfoBuilder instance) {
            return instance.callback;
        }

        public static HiPhotoAlbumListBean getAlbum(AlbumInfoBuilder instance) {
            return instance.album;
        }

        public static Fragment getFragment(AlbumInfoBuilder instance) {
            return instance.fragment;
        }

        public static String getTypeLabel(AlbumInfoBuilder instance) {
            return instance.typeLabel;
        }

        public static String getInfoFirst(AlbumInfoBuilder instance) {
            return instance.infoFirst;
        }

        public static String getInfoSecond(AlbumInfoBuilder instance) {
            return instance.infoSecond;
        }

        public static String getImageKey(AlbumInfoBuilder instance) {
            return instance.imageKey;
        }

        /**
         * The constructor copies the values immediately, so setter calls made on this builder
         * after build do not reach the returned dialog.
         */
        public AlbumInfoDialog build(Context context) {
            return new AlbumInfoDialog(context, this);
        }

        public AlbumInfoBuilder setAlbum(HiPhotoAlbumListBean album) {
            this.album = album;
            return this;
        }

        public AlbumInfoBuilder setTypeLabel(String typeLabel) {
            this.typeLabel = typeLabel;
            return this;
        }

        public AlbumInfoBuilder setActivity(FragmentActivity activity) {
            this.activity = activity;
            return this;
        }

        public AlbumInfoBuilder setImageSign(String imageSign) {
            this.imageSign = imageSign;
            return this;
        }

        public AlbumInfoBuilder setImageKey(String imageKey) {
            this.imageKey = imageKey;
            return this;
        }

        public AlbumInfoBuilder setInfoFirst(String infoFirst) {
            this.infoFirst = infoFirst;
            return this;
        }

        public AlbumInfoBuilder setInfoSecond(String infoSecond) {
            this.infoSecond = infoSecond;
            return this;
        }
    }

    /**
     * Binds each InfoItem to the album_info_item row layout, putting the label and value into the
     * name and value text views.
     */
    public static class InfoAdapter extends BaseQuickAdapter<InfoItem, BaseViewHolder> {

        public InfoAdapter() {
            super(R.layout.album_info_item);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, InfoItem item) {
            // A null item is skipped; the top line is only made visible for highlighted items and
            // is never hidden here.
            if (item != null) {
                if (item.isHighlighted()) {
                    helper.setVisible(R.id.top_line, true);
                }
                helper.setText(R.id.name_text, item.getLabel());
                helper.setText(R.id.value_text, item.getValue());
            }
        }
    }

    /**
     * Inner, non-static class, so instances need an enclosing dialog; buildInfoItems creates them
     * from the dialog instance.
     */
    public class InfoItem {
        private String value;
        private String label;
        private boolean highlighted;

        public InfoItem(String label, String value) {
            this.label = label;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }

        public boolean isHighlighted() {
            return highlighted;
        }
    }

    public interface InfoCallback {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with the context given to the constructor rather than the dialog's themed
        // context.
        binding = AlbumItemBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        // Width and height are both MATCH_PARENT (-1), and bottom gravity anchors the content to
        // the lower edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, -1);
        getWindow().setGravity(Gravity.BOTTOM);
        self = this;

        initViews();
    }

}
