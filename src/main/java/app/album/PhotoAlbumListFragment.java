/*
 * Shows a two-column grid of the albums inside one parent album, or inside the first album of a
 * received share, and lets the user open, create, rename, share, export, move out, delete or save
 * them. The factories set the album, an operation type string and any pending photos or files. The
 * operation type then decides which menus appear and whether a click opens an album or uses it as
 * the target for those pending items. Pages are requested through HiPhotoAlbumListViewModel, whose
 * LiveData results fill the adapter, while RxBus events patch single items in place by album id.
 * Edit mode ties together the adapter's select flag, the per-item select flags, the top bar, the
 * bottom action bar and menuViews, and enterEditMode and exitEditMode keep them in step.
 */
package app.album;

import app.model.AlbumChoice;
import app.model.AlbumTask;
import app.model.AlbumToggle;
import app.model.EmptyRecord;
import app.model.IndexHolder;
import app.model.NameHolder;
import app.model.TimestampHolder;
import app.model.TransferProgress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.storage.Logger;
import app.util.ResourceUtils;

import app.album.ui.AlbumGridAdapter;

import app.binding.RefreshHeaderBinding;

import app.cloud.model.TransferFileInfo;

import app.dialog.AlbumInfoDialog;
import app.dialog.ConfirmDialog;
import app.dialog.InputDialog2;
import app.dialog.ListDialog;
import app.dialog.MemberSelectDialog;
import app.dialog.PopupList;
import app.dialog.ShareOptionsDialog;
import app.dialog.ShareSettingsDialog;

import app.photos.PhotoSyncManager;

import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.bean.SavetoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumListViewModel;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomRecyclerView;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopDelegateLayout;

import jaldetra.api.DeviceRepository;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.filetask.AccountManager;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.obderix.jaldetra.view.HiDraggableScrollBarRev;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import me.goldze.mvvmhabit.bus.RxBus;

import io.reactivex.functions.Consumer;

import com.trello.rxlifecycle3.android.FragmentEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obderix.jaldetra.R;

/**
 * 相册列表页面
 */
public class PhotoAlbumListFragment extends BasePhotoFragment {
    /**
     * Created by setupNestedScroll rather than inflated, so it is null until bindListeners has
     * run. initRecyclerView, the scroll bar decoration and createEmptyView all need it to exist.
     */
    public QMUIContinuousNestedBottomRecyclerView recyclerView;
    /**
     * Root binding set in onCreateView. Nearly every method here reads views from it, so none of
     * the view-touching methods may run before onCreateView.
     */
    public RefreshHeaderBinding binding;
    /**
     * Holds the loaded child albums. Its data list is the one read by selection, counting and
     * every in-place update method, and each of those searches it linearly by album id.
     */
    public AlbumGridAdapter adapter;

    public MainViewModel mainViewModel;
    public HiPhotoAlbumListViewModel albumViewModel;
    /**
     * The parent album whose children are listed. Its id goes into every page request, and new
     * folders are created under it. For a received share it starts null and is filled by
     * loadShareAlbum.
     */
    public HiPhotoAlbumListBean album;
    /**
     * Pixel spacing put on every side of each grid cell. It stays 0 until bindListeners converts
     * 13 dp, so two neighbouring cells end up two spacings apart.
     */
    public int itemSpacing = 0;
    /**
     * Suggested default text for the create dialog when the screen is picking an upload target; an
     * empty value is ignored.
     */
    public String newAlbumName;
    /**
     * The upload bar inflated into headerLayout. removeEmptyView detaches it and resets this field
     * to null, so calling it a second time does nothing.
     */
    public View headerView;
    /**
     * Share payload from newInstanceForShare. Its device and owner blocks supply the device id for
     * page requests, the ids given to the adapter, and the data for both save calls.
     */
    public HiShareRespBean<List<HiPhotoAlbumListBean>> shareResponse;

    /**
     * Views from the empty-state layout, cached by createEmptyView so that updateEmptyView can
     * switch between the empty look and the load-failure look. Each may be null if the layout
     * lacks its id, which is why every use is guarded.
     */
    public ImageView emptyImageView;
    public TextView emptyTitleView;
    public TextView emptyHintView;
    public Button emptyButton;

    /**
     * Maps an action tag (saveto, moveout, exportToFile, del) to its button in the bottom action
     * bar. showBottomMenu fills it and hideBottomMenu clears it. The set*Enabled methods read it
     * and do nothing for a tag that is absent.
     */
    public Map<String, View> menuViews = new HashMap<String, View>();
    /**
     * Pending files; handleAlbumClick only reads them when the operation type is file_to_album.
     */
    public List<FileInfoBean> fileInfos;
    /**
     * Pending photos for photo_to_album. handleAlbumClick uploads the local ones and adds the rest
     * by md5.
     */
    public List<ObdeRixPhotoBean> mediaPhotos;
    /**
     * Forwarded unchanged to addMd5sToAlbum when pending photos are added by md5.
     */
    public String toAlbumId;
    /**
     * The most recent create or rename dialog. Its click listeners read this field rather than a
     * local, so opening another dialog changes the one they act on.
     */
    public InputDialog2 renameDialog;
    /**
     * At most one loading dialog. showLoading and dismissLoading keep this null whenever nothing
     * is showing.
     */
    public QMUITipDialog progressDialog;
    /**
     * Mode string compared with TextUtils.equals throughout. The default differs from
     * operat_type_other_share and operat_type_other_enjoy, so a fragment built without a type gets
     * the owner's full menus unless isAlbumUploadSource accepts it.
     */
    public String operationType = "operat_type_self_group";
    /**
     * Kept in a field because it is registered with observeForever, which has no lifecycle owner;
     * removing it needs this exact reference.
     */
    private final Observer<HiPhotoAlbumListBean> albumInfoObserver = albumInfo -> {
        onAlbumInfoRefreshed(albumInfo);
    };

    /**
     * Used by openAlbumInfo to open a child album as a nested list; the operation type keeps its
     * default.
     */
    public static PhotoAlbumListFragment newInstance(HiPhotoAlbumListBean albumListBean) {
        PhotoAlbumListFragment photoAlbumFragment = new PhotoAlbumListFragment();
        photoAlbumFragment.setAlbum(albumListBean);
        return photoAlbumFragment;
    }

    /**
     * Builds a list over a known album in a given mode, such as other-enjoy.
     */
    public static PhotoAlbumListFragment newInstanceWithOperation(
            HiPhotoAlbumListBean albumListBean, String operationType) {
        PhotoAlbumListFragment photoAlbumFragment = new PhotoAlbumListFragment();
        photoAlbumFragment.setAlbum(albumListBean);
        photoAlbumFragment.setOperationType(operationType);
        return photoAlbumFragment;
    }

    /**
     * Builds an upload-target picker. The album the user picks receives mediaPhotos or fileInfos,
     * depending on operationType. toAlbumId is forwarded to the md5 add request, and newAlbumName
     * pre-fills the create dialog.
     */
    public static PhotoAlbumListFragment newInstanceWithPhotosAndFiles(
            HiPhotoAlbumListBean albumListBean,
            String operationType,
            List<ObdeRixPhotoBean> mediaPhotos,
            List<FileInfoBean> fileInfos, String toAlbumId, String newAlbumName) {
        PhotoAlbumListFragment photoAlbumFragment = new PhotoAlbumListFragment();
        photoAlbumFragment.setAlbum(albumListBean);
        photoAlbumFragment.setOperationType(operationType);
        photoAlbumFragment.setMediaPhotos(mediaPhotos);
        photoAlbumFragment.setToAlbumId(toAlbumId);
        photoAlbumFragment.setFileInfos(fileInfos);
        photoAlbumFragment.setNewAlbumName(newAlbumName);
        return photoAlbumFragment;
    }

    /**
     * Builds a list from a received share. album is not set here: bindListeners fills it through
     * loadShareAlbum only when the type is other-share, so any other type leaves album null.
     */
    public static PhotoAlbumListFragment newInstanceForShare(
            HiShareRespBean<List<HiPhotoAlbumListBean>> shareResponse,
            String operationType) {
        PhotoAlbumListFragment photoAlbumFragment = new PhotoAlbumListFragment();
        photoAlbumFragment.setShareResponse(shareResponse);
        photoAlbumFragment.setOperationType(operationType);
        return photoAlbumFragment;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setToAlbumId(String toAlbumId) {
        this.toAlbumId = toAlbumId;
    }

    public void setShareResponse(HiShareRespBean<List<HiPhotoAlbumListBean>> shareResponse) {
        this.shareResponse = shareResponse;
    }

    /**
     * 取分享内容中的第一个相册作为当前相册
     */
    public final void loadShareAlbum() {
        // Leaves album unchanged when the share, its basic block or its content is missing or
        // empty. Otherwise it takes index 0; for example, content holding three albums yields the
        // first one.
        if (shareResponse != null && shareResponse.getBasic() != null) {
            // The content is cast through a raw List, so element types are not checked here. A
            // wrong element type would only fail later, when an item is read as an album.
            List<HiPhotoAlbumListBean> albumListBeans = (List) shareResponse.getBasic().getContent();
            if (albumListBeans != null && albumListBeans.size() != 0) {
                album = albumListBeans.get(0);
            }
        }
    }

    public void setAlbum(HiPhotoAlbumListBean album) {
        this.album = album;
    }

    public void setFileInfos(List<FileInfoBean> fileInfos) {
        this.fileInfos = fileInfos;
    }

    public void setMediaPhotos(List<ObdeRixPhotoBean> mediaPhotos) {
        this.mediaPhotos = mediaPhotos;
    }

    /**
     * 是否是别人分享的相册
     *
     * @return
     */
    public final boolean isOtherShare() {
        // TextUtils.equals treats null as equal only to null, so a null operationType counts as
        // neither other-share nor other-enjoy.
        return TextUtils.equals(operationType, "operat_type_other_share");
    }

    /**
     * 是否是别人共享的相册
     *
     * @return
     */
    public final boolean isOtherEnjoy() {
        return TextUtils.equals(operationType, "operat_type_other_enjoy");
    }

    public void setNewAlbumName(String newAlbumName) {
        this.newAlbumName = newAlbumName;
    }

    /**
     * 初始化Continuous嵌套滚动布局
     */
    public final void setupNestedScroll() {

        // 上方内容
        QMUIContinuousNestedTopDelegateLayout topLayout = new QMUIContinuousNestedTopDelegateLayout(getContext());
        // Inflated with no parent, so the layout's own root parameters are dropped and the top
        // delegate layout decides the header's size.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.photo_album_list_fragment, null);
        TextView tv = (TextView) header.findViewById(R.id.tv);
        if (tv != null) {
            tv.setVisibility(View.GONE); // 不显示顶部 title
        }
        topLayout.setHeaderView(header);

        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT
        );
        // With the QMUI top-area and bottom-area behaviors, the header scrolls away first and the
        // remaining scroll passes to the list. Both areas must be installed for the continuous
        // nested scroll to work.
        lp.setBehavior(new QMUIContinuousNestedTopAreaBehavior(getContext()));
        binding.scrollLayout.setTopAreaView(topLayout, lp);

        // 下方内容
        recyclerView = new QMUIContinuousNestedBottomRecyclerView(getContext());
        // recyclerView has just been replaced by a new instance, so calling this method again
        // would detach the list the adapter was set on and install an empty one.
        CoordinatorLayout.LayoutParams lp2 = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT
        );
        lp2.setBehavior(new QMUIContinuousNestedBottomAreaBehavior());
        binding.scrollLayout.setBottomAreaView(recyclerView, lp2);
    }

    /**
     * 添加上传栏
     */
    public void addUploadBar() {
        // Inflated with attachToRoot false and then added explicitly, so headerLayout's layout
        // parameters are applied exactly once.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.album_detail_fragment_2, binding.headerLayout, false);
        binding.headerLayout.addView(headerView);
    }

    /**
     * 移除上传栏
     */
    public void removeEmptyView() {
        // Removes the upload bar, not an empty view. The two guards make repeated calls harmless.
        if (headerView != null && binding.headerLayout != null) {
            binding.headerLayout.removeView(headerView);
            headerView = null;
        }
    }

    @Override
    public void onInitDone() {
        super.onInitDone();
        // Seeds the select-all toggle. The subtitle click listener flips between the selectall and
        // cancelall tags, so starting from selectall makes the first tap select everything.
        binding.subtitleText.setTag("selectall");
    }

    @Override
    public void bindListeners() {
        // Must come before anything reads album, because the share factory leaves it null.
        if (isOtherShare()) {
            loadShareAlbum();
        }
        // Creates recyclerView, so it has to run before initRecyclerView and before the scroll bar
        // decoration is attached.
        setupNestedScroll();
        // 13 dp converted for the screen density; for example, density 3 gives 39 px per side.
        itemSpacing = QMUIDisplayHelper.dp2px(getActivity(), 13);

        // Upload-target pickers show a fixed add-to-album title; other modes show the parent album
        // name, or empty text when album is null.
        if (AlbumPickerFragment.isAlbumUploadSource(operationType)) {
            binding.countText.setText(R.string.photo_addto_album_title);
        } else {
            binding.countText.setText(getAlbumName());
        }

        setupPullRefresh(binding.refreshLayout);
        // Resets the subtitle toggle tag to selectall before the click listeners that read it are
        // attached.
        onInitDone();
        setupClickListeners();
        initRecyclerView();

        // Draggable scroll bar decoration built with values 0, 0 and 2 dp, with fade in and out
        // enabled and the placeholder drawable as its thumb. Its drag callbacks are empty, so
        // dragging only scrolls.
        HiDraggableScrollBarRev decorationConfig = new HiDraggableScrollBarRev(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        decorationConfig.setEnableScrollBarFadeInOut(true);
        decorationConfig.setEnableScrollBar(true);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.photo_placeholder, null);

        decorationConfig.setScrollBarDrawable(drawable);
        decorationConfig.setCallback(new HiDraggableScrollBarRev.Callback() {

            @Override
            public void onDragStarted() {

            }

            @Override
            public void onDragEnd() {

            }
        });

        decorationConfig.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The upload bar depends on a current user id, and updateAddButton applies the same check
        // to the more button: with an empty id, neither is shown.
        if (!TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
            addUploadBar();
        }

        updateAddButton();
    }

    /**
     * 没登录时隐藏更多按钮
     */
    public final void updateAddButton() {
        // Visibility is recomputed from the account on every call, so calling it again after a
        // login change updates the button.
        if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
            binding.iconImage.setVisibility(View.GONE);
            return;
        }
        binding.iconImage.setVisibility(View.VISIBLE);
    }

    /**
     * 监听器设置
     */
    public final void setupClickListeners() {
        // In edit mode the title text acts as the exit control; outside edit mode, taps on it are
        // ignored.
        binding.titleText.setOnClickListener(v -> {
            if (adapter.isSelectMode()) {
                exitEditMode();
            }
        });
        binding.subtitleText.setOnClickListener(v -> {
            // The toggle state lives in the view's tag rather than in its localized text.
            // updateBottomBar resets the tag to selectall on entering edit mode, so each edit
            // session starts with select-all.
            if ("selectall".equals(binding.subtitleText.getTag())) {
                binding.subtitleText.setTag("cancelall");
                binding.subtitleText.setText(R.string.tab_cancel_all);
                selectAll();
            } else {
                binding.subtitleText.setTag("selectall");
                binding.subtitleText.setText(R.string.tab_select_all);
                deselectAll();
            }
        });


        binding.iconImage.setOnClickListener(v -> showMoreMenu(v));


        binding.backButton.setOnClickListener(v -> {
            popBackStack();
        });
    }

    /**
     * 初始化相册列表
     */
    public void initRecyclerView() {
        // Two columns. Combined with equal offsets on all sides, every cell gets the same gap.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                // Every side of every cell gets the same offset, so the grid's outer edge has one
                // spacing and the gap between neighbours is two; for example, 39 px per side gives
                // 78 px between cells.
                outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
            }
        });
        adapter = new AlbumGridAdapter();
        adapter.setActivity(getActivity());
        // Taps on view_7f09026c select or open an album, and taps on view_7f09024d open the share
        // and enjoy dialogs. Only view_7f09026c also reacts to a long press.
        adapter.addChildClickViewIds(R.id.view_7f09026c, R.id.view_7f09024d);
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> onItemChildClick(quickAdapter, view, position));
        adapter.addChildLongClickViewIds(R.id.view_7f09026c);
        adapter.setOnItemChildLongClickListener((quickAdapter, view, position) -> onItemChildLongClick(quickAdapter, view, position));
        // For diff-based updates, two albums are the same item when their ids match, and have the
        // same content when name and count match. Changes to share, enjoy or uploading state are
        // therefore not content changes to a diff; this class pushes them with notifyItemChanged
        // instead.
        adapter.setDiffCallback(new DiffUtil.ItemCallback<HiPhotoAlbumListBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                return oldItem.getAlbumId() == newItem.getAlbumId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                return TextUtils.equals(oldItem.getName(), newItem.getName()) && oldItem.getCount() == newItem.getCount();
            }
        });
        // For a received share, the adapter is given the share's device id and owner id; each is
        // skipped when its block is missing.
        if (isOtherShare()) {
            if (shareResponse != null && shareResponse.getBasic() != null) {
                if (shareResponse.getBasic().getDevice() != null) {
                    String deviceId = shareResponse.getBasic().getDevice().getId();
                    adapter.setCurrentUserId(deviceId);
                }
                if (shareResponse.getBasic().getOwner() != null) {
                    String ownerId = shareResponse.getBasic().getOwner().getId();
                    adapter.setOwnerId(ownerId);
                }
            }
        }
        // Change animations are off, so the many notifyItemChanged calls for counter and share
        // updates rebind cells in place without a cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        // The empty view is installed now but kept off with setUseEmpty(false), so it is not shown
        // before any result. onAlbumLoadState and onLoadStatus turn it on once a page or a status
        // arrives.
        adapter.setEmptyView(createEmptyView());
        adapter.setUseEmpty(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 列表子控件点击
     */
    private void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // The select flag is read from the adapter passed to the callback, which is the same
        // adapter held in the field.
        HiPhotoAlbumListBean bean = (HiPhotoAlbumListBean) quickAdapter.getItem(position);
        boolean selectMode = ((AlbumGridAdapter) quickAdapter).isSelectMode();
        int id = view.getId();
        // On view_7f09024d, pickers return at once, and other-share lists, other-enjoy lists and
        // selection mode also do nothing. Otherwise the dialog depends on the album's info: with
        // both enjoy and share a choice dialog opens; with enjoy only, the member dialog; with
        // share only or neither, the share settings dialog.
        if (id == R.id.view_7f09024d) {
            if (AlbumPickerFragment.isAlbumUploadSource(operationType)) {
                return;
            }
            if (!isOtherShare() && !isOtherEnjoy() && !selectMode) {
                if (bean.getEnjoy() != null && bean.getShare() != null) {
                    showShareEnjoyChoiceDialog(bean);
                } else if (bean.getEnjoy() != null) {
                    showEnjoyDialog(bean);
                } else {
                    showEnjoySettingDialog(bean);
                }
            }
        } else if (id == R.id.view_7f09026c) {
            if (selectMode) {
                // The news photo album can never be selected. selectAll skips it too, so it never
                // appears in getSelectedAlbums.
                if (bean.isNewsPhotoAlbum()) {
                    ToastUtils.show(ResourceUtils.getString2(R.string.hiphoto_album_clicknews_tips));
                    return;
                }
                if (bean.isSelect()) {
                    bean.setSelect(false);
                } else {
                    bean.setSelect(true);
                }
                // The whole list is refreshed after one flag is toggled. The selection is then
                // recounted so the title and the bottom buttons match.
                quickAdapter.notifyDataSetChanged();
                updateSelectionState();
            } else {
                handleAlbumClick(bean);
            }
        }
    }

    /**
     * 列表子控件长按
     */
    private boolean onItemChildLongClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // Returning true consumes the long press on every path, including pickers, where nothing
        // else happens.
        if (AlbumPickerFragment.isAlbumUploadSource(operationType)) {
            return true;
        }
        // In selection mode a long press does nothing beyond being consumed.
        if (!((AlbumGridAdapter) quickAdapter).isSelectMode()) {
            showAlbumMenu(view, (HiPhotoAlbumListBean) quickAdapter.getItem(position), isOtherEnjoy());
        }
        return true;
    }

    /**
     * 显示更多操作
     *
     * @param anchorView
     */
    public final void showMoreMenu(View anchorView) {
        // 创建菜单数据
        List<PopupList.Item> items = new ArrayList<>();
        // The more menu is built per mode. Pickers get only new album. Other-enjoy gets only info.
        // Other-share gets select (when the list is non-empty), info and save. The owner's own
        // list gets the full set, with delete last after a separator.
        if (AlbumPickerFragment.isAlbumUploadSource(operationType)) {
            items.add(new PopupList.Item("newAlbum", ResourceUtils.getString2(R.string.hiphoto_newalbum_defname), R.drawable.ic_popup_add));
        } else if (isOtherEnjoy()) {
            items.add(new PopupList.Item("fileinfo", ResourceUtils.getString2(R.string.album_group_info_title), R.drawable.ic_popup_info));
        } else if (isOtherShare()) {
            if (adapter.getData().size() > 0) {
                items.add(new PopupList.Item("select", ResourceUtils.getString2(R.string.menu_item_select_title), R.drawable.ic_popup_select));
            }
            items.add(new PopupList.Item("fileinfo", ResourceUtils.getString2(R.string.album_group_info_title), R.drawable.ic_popup_info));
            items.add(new PopupList.Item("saveto", ResourceUtils.getString2(R.string.saveto_jaldetra_title), R.drawable.ic_popup_saveto));
        } else {
            if (adapter.getData().size() > 0) {
                items.add(new PopupList.Item("select", ResourceUtils.getString2(R.string.menu_item_select_title), R.drawable.ic_popup_select));
            }
            items.add(new PopupList.Item("newAlbum", ResourceUtils.getString2(R.string.hiphoto_newalbum_defname), R.drawable.ic_popup_add));
            items.add(new PopupList.Item("fileinfo", ResourceUtils.getString2(R.string.album_group_info_title), R.drawable.ic_popup_info));
            items.add(new PopupList.Item("rename", ResourceUtils.getString2(R.string.popup_rename_title), R.drawable.ic_popup_rename));
            items.add(new PopupList.Item("exportToFile", ResourceUtils.getString2(R.string.album_export_tofile_text), R.drawable.ic_popup_export));

            // 动态调整分享和共享选项
            if (album.getShare() != null) {
                items.add(new PopupList.Item("shareSetting", ResourceUtils.getString2(R.string.share_setting_title), R.drawable.ic_popup_share_setting));
            } else {
                items.add(new PopupList.Item("share", ResourceUtils.getString2(R.string.album_group_share_title), R.drawable.ic_popup_send));
            }

            // These share and enjoy checks read the parent album's own state, not the listed
            // children, so album must be non-null on this path. An existing share or enjoy swaps
            // the plain entry for its settings entry.
            if (album.getEnjoy() != null) {
                items.add(new PopupList.Item("enjoySetting", ResourceUtils.getString2(R.string.enjoy_dialog_title), R.drawable.ic_popup_enjoy_setting));
            } else {
                items.add(new PopupList.Item("enjoy", ResourceUtils.getString2(R.string.basefile_tab_group), R.drawable.ic_popup_enjoy));
            }

            // An empty item flagged as header separates the regular entries from delete. Its title
            // is empty, so the click handler below returns early if it is tapped.
            PopupList.Item headerItem = new PopupList.Item();
            headerItem.setHeader(true);
            items.add(headerItem);
            PopupList.Item itemDel = new PopupList.Item("del", ResourceUtils.getString2(R.string.album_group_del), R.drawable.ic_popup_delete);
            // setTextGravity is given a colour value here, the warning red for the delete entry.
            itemDel.setTextGravity(getResources().getColor(R.color.warning_red, null));
            items.add(itemDel);
        }
        // 创建 PopupList
        PopupList popupList = new PopupList.Builder()
                .addItems(items)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList dialog, PopupList.Item item) {
                        dialog.dismiss();
                        // The switch matches the key strings passed as the first item argument
                        // above; an empty title, as on the header item, only dismisses the menu.
                        if (TextUtils.isEmpty(item.getTitle())) {
                            return;
                        }
                        switch (item.getTitle()) {
                            case "select":
                                enterEditMode();
                                updateSelectionState();
                                break;
                            case "newAlbum":
                                // Without a user id the new album entry shows the login prompt
                                // instead of the create dialog.
                                if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                                    showCreateAlbumDialog(false);
                                } else {
                                    showRenameDialog(null, false);
                                }
                                break;
                            case "rename":
                                showRenameDialog(album, true);
                                break;
                            case "exportToFile":
                                // exportAlbums takes an array of ids; here it holds only the
                                // parent album's id.
                                long[] albumIds = new long[1];
                                albumIds[0] = album.getAlbumId();
                                exportAlbums(albumIds);
                                break;
                            case "fileinfo":
                                boolean isEnjoy = isOtherEnjoy();
                                showFileInfo(album, isEnjoy);
                                break;
                            case "del":
                                showDeleteDialog(album);
                                break;
                            case "enjoy":
                            // Both the add-enjoy entry and the enjoy-settings entry open the same
                            // member dialog, which starts from the album's current enjoy info.
                            case "enjoySetting":
                                showEnjoyDialog(album);
                                break;
                            case "share":
                                showCoverDialog(album);
                                break;
                            // shareSetting goes to showEnjoySettingDialog, which builds the share
                            // settings dialog.
                            case "shareSetting":
                                showEnjoySettingDialog(album);
                                break;
                            case "saveto":
                                saveShareToDevice(shareResponse);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create(getActivity());

        // 显示在目标 View 的位置
        popupList.show(anchorView);
    }

    /**
     * 长按相册显示的操作菜单
     *
     * @param anchorView
     * @param albumBean
     * @param isEnjoy
     */
    public final void showAlbumMenu(View anchorView, HiPhotoAlbumListBean albumBean, boolean isEnjoy) {
        // Long-press menu for one child album. The news album and enjoy lists only get info.
        // Other-share lists get select, info and save. The owner's albums get the full set, ending
        // with move out and, after a separator, delete.
        if (albumBean == null) {
            return;
        }
        List<PopupList.Item> items = new ArrayList<>();
        if (!albumBean.isNewsPhotoAlbum() && !isEnjoy) {
            if (isOtherShare()) {
                items.add(new PopupList.Item("selectMore", ResourceUtils.getString2(R.string.menu_item_select_more_title), R.drawable.ic_popup_select));
                items.add(new PopupList.Item("fileinfo", ResourceUtils.getString2(R.string.album_info_title), R.drawable.ic_popup_info));
                items.add(new PopupList.Item("saveto", ResourceUtils.getString2(R.string.saveto_jaldetra_title), R.drawable.ic_popup_saveto));
            } else {
                items.add(new PopupList.Item("selectMore", ResourceUtils.getString2(R.string.menu_item_select_more_title), R.drawable.ic_popup_select));
                items.add(new PopupList.Item("fileinfo", ResourceUtils.getString2(R.string.album_info_title), R.drawable.ic_popup_info));
                items.add(new PopupList.Item("rename", ResourceUtils.getString2(R.string.popup_rename_title), R.drawable.ic_popup_rename));
                items.add(new PopupList.Item("exportToFile", ResourceUtils.getString2(R.string.album_export_tofile_text), R.drawable.ic_popup_export));
                if (albumBean.getShare() != null) {
                    items.add(new PopupList.Item("shareSetting", ResourceUtils.getString2(R.string.share_setting_title), R.drawable.ic_popup_share_setting));
                } else {
                    items.add(new PopupList.Item("share", ResourceUtils.getString2(R.string.menu_share_album_title), R.drawable.ic_popup_send));
                }
                if (albumBean.getEnjoy() != null) {
                    items.add(new PopupList.Item("enjoySetting", ResourceUtils.getString2(R.string.enjoy_dialog_title), R.drawable.ic_popup_enjoy_setting));
                } else {
                    items.add(new PopupList.Item("enjoy", ResourceUtils.getString2(R.string.basefile_tab_group), R.drawable.ic_popup_enjoy));
                }
                items.add(new PopupList.Item("moveout", ResourceUtils.getString2(R.string.album_group_moveout_title), R.drawable.ic_popup_moveout));
                PopupList.Item headerItem = new PopupList.Item();
                headerItem.setHeader(true);
                items.add(headerItem);
                PopupList.Item itemDel = new PopupList.Item("del", ResourceUtils.getString2(R.string.popup_del_tilte), R.drawable.ic_popup_delete);
                itemDel.setTextGravity(getResources().getColor(R.color.warning_red, null));
                items.add(itemDel);
            }
        } else {
            items.add(new PopupList.Item("fileinfo", ResourceUtils.getString2(R.string.album_info_title), R.drawable.ic_popup_info));
        }
        new PopupList.Builder()
                .addItems(items)
                .setOutsideTouchable(true)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList dialog, PopupList.Item item) {
                        dialog.dismiss();
                        if (TextUtils.isEmpty(item.getTitle())) {
                            return;
                        }
                        switch (item.getTitle()) {
                            case "savetome":
                                albumViewModel.submitTaskById(albumBean.getAlbumId());
                                break;
                            case "selectMore":
                                // The pressed album is selected before edit mode starts, so the
                                // title immediately shows one selected and the bottom buttons are
                                // enabled.
                                albumBean.setSelect(true);
                                enterEditMode();
                                adapter.notifyDataSetChanged();
                                updateSelectionState();
                                break;
                            case "rename":
                                showRenameDialog(albumBean, true);
                                break;
                            case "saveto": {
                                List<Long> ids = new ArrayList<>();
                                ids.add(albumBean.getAlbumId());
                                saveShareToGroup(ids);
                                break;
                            }
                            case "exportToFile": {
                                long[] albumIds = {albumBean.getAlbumId()};
                                exportAlbums(albumIds);
                                break;
                            }
                            case "fileinfo":
                                showFileInfo(albumBean, isEnjoy);
                                break;
                            // Delete from the item menu goes through showMoveDialog, which asks
                            // whether to only remove the album or also delete it; showDeleteDialog
                            // is used only for the parent.
                            case "del": {
                                List<HiPhotoAlbumListBean> albums = new ArrayList<>();
                                albums.add(albumBean);
                                showMoveDialog(albums);
                                break;
                            }
                            case "enjoy":
                            case "enjoySetting":
                                showEnjoyDialog(albumBean);
                                break;
                            case "share":
                                showCoverDialog(albumBean);
                                break;
                            // Move out asks for no confirmation and sends the single id straight
                            // to deleteAlbumsByIds; the list updates when the view model reports
                            // back.
                            case "moveout": {
                                List<Long> ids = new ArrayList<>();
                                ids.add(albumBean.getAlbumId());
                                albumViewModel.deleteAlbumsByIds(ids);
                                break;
                            }
                            case "shareSetting":
                                showEnjoySettingDialog(albumBean);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create(getActivity())
                .show(anchorView);
    }

    /**
     * 显示删除相册弹窗
     *
     * @param album
     */
    public final void showDeleteDialog(HiPhotoAlbumListBean album) {
        // Confirms deletion of the parent album. The title is formatted with the album's name, and
        // the single del item calls deleteAlbumsByParent with the album's id.
        if (album == null || getActivity() == null) {
            return;
        }
        ListDialog.ListItem itemDel = new ListDialog.ListItem(ResourceUtils.getString2(R.string.album_group_del_tips_btn), "del", getActivity().getResources().getColor(R.color.warning_red, null));
        new ListDialog.Builder2()
                .setTitle(ResourceUtils.getFormattedString(R.string.album_group_del_tips_title, album.getName()))
                .setMessage(ResourceUtils.getString2(R.string.album_group_del_tips_t))
                .addItem(itemDel)
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        // A switch on a String throws NullPointerException for null; the only item
                        // here has the non-null value del.
                        switch (item.getValue()) {
                            case "del":
                                albumViewModel.deleteAlbumsByParent(album.getAlbumId());
                                break;
                        }
                    }
                }).create(getActivity()).show();

    }

    /**
     * 同时有分享和共享时，选择要操作的设置
     *
     * @param album
     */
    public final void showShareEnjoyChoiceDialog(HiPhotoAlbumListBean album) {
        // Shown when an album has both share and enjoy info. cancelShare leads to the share
        // settings dialog, and cancelEnjoy leads to the member dialog.
        if (getActivity() == null) {
            return;
        }
        new ListDialog.Builder2()
                .setMessage("\u53ef\u4ee5\u64cd\u4f5c\u5206\u4eab\u8bbe\u7f6e\u548c\u5171\u4eab\u8bbe\u7f6e")
                .addItem(ResourceUtils.getString2(R.string.share_setting_title), "cancelShare", getResources().getColor(R.color.theme_blue, null))
                .addItem(ResourceUtils.getString2(R.string.enjoy_dialog_title), "cancelEnjoy", getResources().getColor(R.color.theme_blue, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        switch (item.getValue()) {
                            case "cancelEnjoy":
                                showEnjoyDialog(album);
                                break;
                            case "cancelShare":
                                showEnjoySettingDialog(album);
                                break;
                        }
                    }
                }).create(getActivity()).show();
    }

    /**
     * 显示重命名或者新建相册弹窗
     *
     * @param album
     * @param isRename
     */
    public void showRenameDialog(HiPhotoAlbumListBean album, boolean isRename) {
        // One dialog serves both create and rename. A group album always gets the rename title and
        // the group note. A rename gets the rename title. A create gets the default name as both
        // title and pre-filled text; a picker additionally uses newAlbumName when it is set, plus
        // the picker note.
        if (getContext() == null) {
            return;
        }
        boolean isGroup = album != null && album.isAlbumGroup();
        String title;
        String hintText;
        String defaultInput = null;
        if (isGroup) {
            title = ResourceUtils.getString2(R.string.hiphoto_albumrename_title);
            hintText = ResourceUtils.getString2(R.string.album_group_new_tips);
        } else {
            hintText = ResourceUtils.getString2(R.string.hiphoto_newalbum_tips);
            if (isRename) {
                title = ResourceUtils.getString2(R.string.hiphoto_albumrename_title);
            } else {
                title = ResourceUtils.getString2(R.string.hiphoto_newalbum_defname);
                defaultInput = ResourceUtils.getString2(R.string.hiphoto_newalbum_defname);
                if (AlbumPickerFragment.isAlbumUploadSource(operationType)) {
                    if (!TextUtils.isEmpty(newAlbumName)) {
                        defaultInput = newAlbumName;
                    }
                    hintText = ResourceUtils.getString2(R.string.select_album_dialog_tips);
                }
            }

        }
        renameDialog = new InputDialog2.InputDialogBuilder()
                .setTitle(title)
                .setNote(hintText)
                .setDefaultText(defaultInput)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (renameDialog != null) {
                            String input;
                            // The dialog can show a tag instead of free text; when it does, the
                            // tag text is used and the input field is ignored.
                            if (renameDialog.isTagShown()) {
                                input = renameDialog.getTagText();
                            } else {
                                input = renameDialog.getInputText();
                            }
                            // Empty input keeps the dialog open and shows a hint toast.
                            if (input != null && input.length() > 0) {
                                if (isRename) {
                                    // A rename to the unchanged name makes no request and leaves
                                    // the dialog open so the user can edit further.
                                    if (TextUtils.equals(input, album.getName())) {
                                        ToastUtils.show(ResourceUtils.getString2(R.string.hiphoto_albumrename_same));
                                        return;
                                    }
                                    renameDialog.dismiss();
                                    // 修改相册名字
                                    albumViewModel.renameAlbum(album.getAlbumId(), input);
                                } else {
                                    // A new folder goes under this fragment's own album. The
                                    // qualified this is needed because the album parameter shadows
                                    // the field.
                                    renameDialog.dismiss();
                                    // 创建相册
                                    albumViewModel.createFolderInParent(input, PhotoAlbumListFragment.this.album.getAlbumId());
                                }
                            } else {
                                ToastUtils.show(ResourceUtils.getString2(R.string.hiphoto_newalbum_hint));
                            }
                        }

                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (renameDialog != null) {
                            renameDialog.dismiss();
                        }
                    }
                })
                .create(getActivity());
        renameDialog.show();
        // After show, the current name is put in the input and the cursor moved to its end; for
        // example, a 7-character name sets the selection to 7, and a null name to 0.
        if (isRename) {
            String name = album.getName();
            renameDialog.getInputView().setText(name);
            // 把光标移到末尾
            int len = name != null ? name.length() : 0;
            renameDialog.getInputView().setSelection(len);
        }
        renameDialog.showKeyboard();
    }

    /**
     * 未登录时的新建相册提示弹窗
     *
     * @param doSave
     */
    public final void showCreateAlbumDialog(boolean doSave) {
        // doSave picks between save wording and create wording. The positive button closes the
        // dialog and calls toLogin, and the negative button only closes it. Both callers here pass
        // false.
        if (getActivity() == null) {
            return;
        }
        String title;
        String content;
        if (doSave) {
            title = ResourceUtils.getString2(R.string.saveto_jaldetra_title);
            content = ResourceUtils.getString2(R.string.product_buy_tips);
        } else {
            title = ResourceUtils.getString2(R.string.mine_device_no_title);
            content = ResourceUtils.getString2(R.string.product_buy_tips_album);
        }
        new ConfirmDialog.Builder()
                .setTitle(title)
                .setMessage(content)
                .setNegativeText(ResourceUtils.getString2(R.string.product_gotit_tips))
                .setPositiveText(ResourceUtils.getString2(R.string.product_details_tips))
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        toLogin();
                    }
                }).setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .create(getActivity()).show();

    }

    /**
     * 分享相册弹窗
     *
     * @param album
     */
    public final void showCoverDialog(HiPhotoAlbumListBean album) {
        // The first home picture, if there is one, becomes the share card image; with no pictures,
        // null is passed. The chosen type and flag go to shareAlbum after the loading dialog is
        // shown, and onShareNotified closes that dialog.
        if (getActivity() == null) {
            return;
        }
        List<String> homePicList = album.getHomePicList();
        String coverUrl = homePicList != null && homePicList.size() > 0 ? homePicList.get(0) : null;
        new ShareOptionsDialog.ShareOptionsBuilder()
                .setTitle(album.getName())
                .setSubtitle(ResourceUtils.getString2(R.string.hiphoto_album_title))
                .setActivity(getActivity())
                .setImageUrl(coverUrl)
                .setPublic(false)
                .setCallback(new ShareOptionsDialog.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(Dialog dialog, View view, int type, boolean flag) {
                        showLoading(getActivity(), ResourceUtils.getString2(R.string.shareing_tips));
                        albumViewModel.shareAlbum(album, type, flag, getActivity());
                        dialog.dismiss();
                    }
                })
                .build(getActivity()).show();
    }

    /**
     * 分享设置弹窗
     *
     * @param album
     */
    public final void showEnjoySettingDialog(HiPhotoAlbumListBean album) {
        // Opens share settings with expired set to false. Whenever the dialog reports a dismissal
        // through this listener, the album's share is cancelled through cancelAlbumShare.
        if (getActivity() == null) {
            return;
        }
        new ShareSettingsDialog.ShareDialogBuilder()
                .setExpired(false)
                .setAlbumInfo(album)
                .setActivity(getActivity())
                .setDismissListener(new ShareSettingsDialog.ShareDismissListener() {
                    @Override
                    public void onDismiss(Dialog dialog) {
                        dialog.dismiss();
                        albumViewModel.cancelAlbumShare(album);
                    }
                })
                .build(getActivity()).show();
    }

    /**
     * 更新顶部栏
     *
     * @param isEditMode
     */
    public final void updateBottomBar(boolean isEditMode) {
        // Switches the top bar. Edit mode shows the exit text and the select-all toggle (reset to
        // selectall) and hides the more and back buttons. Leaving edit mode restores those buttons
        // and the album name.
        if (isEditMode) {
            binding.titleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setTag("selectall");
            binding.subtitleText.setText(R.string.tab_select_all);
            binding.iconImage.setVisibility(View.GONE);
            binding.backButton.setVisibility(View.GONE);
        } else {
            binding.titleText.setVisibility(View.GONE);
            binding.subtitleText.setVisibility(View.GONE);
            binding.countText.setText(getAlbumName());
            binding.iconImage.setVisibility(View.VISIBLE);
            binding.backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新相册总数显示
     *
     * @param totalAlbum
     */
    public final void updateAlbumCount(Integer totalAlbum) {
        // A null total shows as 0; for example, a total of 12 formats the pull text with 12.
        String albumCountStr = ResourceUtils.getFormattedString(R.string.hiphoto_albumlist_pull_text, totalAlbum == null ? 0 : totalAlbum.intValue());
        binding.refreshLayout.setPhotoNumText(albumCountStr);
    }

    /**
     * 获取当前相册名字
     *
     * @return
     */
    public final String getAlbumName() {
        // Returns empty text when album is null, which is the case for a share list whose content
        // was missing.
        if (album != null) {
            return album.getName();
        }
        return "";
    }

    /**
     * 更新标题文本
     *
     * @param selectedCount
     */
    public final void updateTitleText(int selectedCount) {
        // Outside edit mode the album name comes back. In edit mode, zero selected shows the
        // prompt title, and for example 3 selected formats the count string with 3.
        if (adapter.isSelectMode()) {
            if (selectedCount == 0) {
                binding.countText.setText(R.string.hiphoto_album_select_title);
            } else {
                String str = ResourceUtils.getFormattedString(R.string.selectimage_topnum_sel, selectedCount);
                binding.countText.setText(str);
            }
        } else {
            binding.countText.setText(getAlbumName());
        }
    }

    /**
     * 更新按钮状态
     *
     * @param selectedAlbums
     */
    public final void updateButtonStates(List<HiPhotoAlbumListBean> selectedAlbums) {

        // Other-share lists only have a save button, and own lists have move out, export and
        // delete. All of them turn on as soon as one album is selected and off when none is.
        if (isOtherShare()) {
            setSaveToEnabled(selectedAlbums.size() > 0);
        } else {
            setDeleteEnabled(selectedAlbums.size() > 0);
            setMoveOutEnabled(selectedAlbums.size() > 0);
            setExportEnabled(selectedAlbums.size() > 0);
        }
    }

    /**
     * 设置删除按钮状态
     *
     * @param enabled
     */
    public final void setDeleteEnabled(boolean enabled) {
        // Selected drives the button's look, and clickable blocks or allows taps; both follow
        // enabled. Before showBottomMenu has run, or after hideBottomMenu, the tag is absent and
        // this does nothing.
        View btnView = menuViews.get("del");
        if (btnView != null) {
            if (enabled) {
                btnView.setSelected(true);
                btnView.setClickable(true);
            } else {
                btnView.setSelected(false);
                btnView.setClickable(false);
            }
        }
    }

    /**
     * 设置移出按钮状态
     *
     * @param enabled
     */
    public final void setMoveOutEnabled(boolean enabled) {
        // Same rule as setDeleteEnabled, for the moveout button.
        View btnView = menuViews.get("moveout");
        if (btnView != null) {
            if (enabled) {
                btnView.setSelected(true);
                btnView.setClickable(true);
            } else {
                btnView.setSelected(false);
                btnView.setClickable(false);
            }
        }
    }

    /**
     * 设置保存按钮状态
     *
     * @param enabled
     */
    public final void setSaveToEnabled(boolean enabled) {
        // Same rule as setDeleteEnabled, for the saveto button, which only exists in other-share
        // lists.
        View btnView = menuViews.get("saveto");
        if (btnView != null) {
            if (enabled) {
                btnView.setSelected(true);
                btnView.setClickable(true);
            } else {
                btnView.setSelected(false);
                btnView.setClickable(false);
            }
        }
    }

    /**
     * 设置导出按钮状态
     *
     * @param enabled
     */
    public final void setExportEnabled(boolean enabled) {
        // Same rule as setDeleteEnabled, for the exportToFile button.
        View btnView = menuViews.get("exportToFile");
        if (btnView != null) {
            if (enabled) {
                btnView.setSelected(true);
                btnView.setClickable(true);
            } else {
                btnView.setSelected(false);
                btnView.setClickable(false);
            }
        }
    }

    /**
     * 显示底部操作 移出,导出,删除等
     */
    public final void showBottomMenu() {
        // Showing and clearing the bar are wrapped so that a failure there still lets the buttons
        // be built. The buttons are recreated on each entry, so menuViews always points at views
        // that are on screen.
        try {
            binding.actionLayout.setVisibility(View.VISIBLE);
            binding.actionLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isOtherShare()) {
            View btnView = addFunctionView(ResourceUtils.getString2(R.string.saveto_jaldetra_title), R.drawable.ic_function_saveto, "saveto");
            menuViews.put("saveto", btnView);
        } else {
            View btnView = addFunctionView(ResourceUtils.getString2(R.string.album_group_moveout_title), R.drawable.ic_function_moveout, "moveout");
            menuViews.put("moveout", btnView);
            btnView = addFunctionView(ResourceUtils.getString2(R.string.album_export_tofile_text), R.drawable.ic_function_export, "exportToFile");
            menuViews.put("exportToFile", btnView);
            btnView = addFunctionView(ResourceUtils.getString2(R.string.popup_del_tilte), R.drawable.ic_function_delete, "del");
            menuViews.put("del", btnView);
        }
        // editing is raised here and lowered in hideBottomMenu, so it follows the visibility of
        // the bottom action bar.
        editing = true;
    }

    /**
     * 添加底部菜单项及其点击事件
     *
     * @param btnText
     * @return
     */
    public final View addFunctionView(String btnText, int btnImageResource, String tag) {
        // 加载布局
        View item_album_function = LayoutInflater.from(getContext()).inflate(R.layout.album_detail_fragment_3, binding.actionLayout, false);
        TextView tv_title = item_album_function.findViewById(R.id.text_view);
        ImageView iv_icon = item_album_function.findViewById(R.id.image_view);
        // 设置内容
        tv_title.setText(btnText);
        iv_icon.setImageResource(btnImageResource);
        // 设置点击事件并加到布局中
        item_album_function.setTag(tag);
        // The tag stored on the view selects the action at click time, so one listener serves
        // every button built by this method.
        item_album_function.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug("addFunctionView", "-----tag:" + view.getTag());
                if (getActivity() == null) {
                    return;
                }
                try {
                    // The selection is read when the button is tapped, so each action works on
                    // whatever is selected at that moment.
                    List<HiPhotoAlbumListBean> list = getSelectedAlbums();
                    switch ((String) view.getTag()) {
                        case "moveout":
                            List<Long> ids = new ArrayList<>();
                            for (HiPhotoAlbumListBean bean : list) {
                                ids.add(bean.getAlbumId());
                            }
                            albumViewModel.deleteAlbumsByIds(ids);
                            // Move out sends every selected id in one call, then leaves edit mode.
                            // The ids were gathered before exitEditMode clears the select flags.
                            exitEditMode();
                            break;
                        case "del":
                            // 移出相册对话框
                            showMoveDialog(list);
                            // The dialog keeps its own reference to the selected beans, so leaving
                            // edit mode right away does not change which albums it acts on.
                            exitEditMode();
                            break;
                        case "share":
                            // Share, rename and enjoy only act when exactly one album is selected;
                            // with more selected nothing happens and edit mode stays on.
                            if (list.size() == 1) {
                                HiPhotoAlbumListBean iAlbum = list.get(0);
                                if (iAlbum != null) {
                                    if (iAlbum.getShare() == null) {
                                        // 展示分享弹窗
                                        showCoverDialog(iAlbum);
                                    } else {
                                        // 展示分享设置弹窗
                                        showEnjoySettingDialog(iAlbum);
                                    }
                                }
                                exitEditMode();
                            }
                            break;
                        case "rename":
                            if (list.size() == 1) {
                                HiPhotoAlbumListBean iAlbum = list.get(0);
                                showRenameDialog(iAlbum, true);
                                exitEditMode();
                            }
                            break;
                        case "enjoy":
                            if (list.size() == 1) {
                                HiPhotoAlbumListBean iAlbum = list.get(0);
                                if (iAlbum != null) {
                                    showEnjoyDialog(iAlbum);
                                }
                                exitEditMode();
                            }
                            break;
                        case "exportToFile":
                            // Edit mode is left first, but list was captured beforehand; for
                            // example, ids 4 and 9 become the long array holding 4 and 9.
                            exitEditMode();
                            List<Long> albumIds = new ArrayList<>();
                            for (HiPhotoAlbumListBean bean : list) {
                                albumIds.add(bean.getAlbumId());
                            }
                            exportAlbums(albumIds.stream().mapToLong(Long::longValue).toArray());
                            break;
                        case "saveto":
                            exitEditMode();
                            List<Long> albumIds2 = new ArrayList<>();
                            for (HiPhotoAlbumListBean bean : list) {
                                albumIds2.add(bean.getAlbumId());
                            }
                            saveShareToGroup(albumIds2);
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {

                }
            }
        });

        // Buttons are inflated without attaching and then appended, so they appear in the order
        // showBottomMenu adds them.
        binding.actionLayout.addView(item_album_function);
        return item_album_function;
    }

    /**
     * 显示移出相册弹窗
     *
     * @param albums
     */
    public final void showMoveDialog(List<HiPhotoAlbumListBean> albums) {
        // Does nothing for a null or empty list. move_only calls updateAlbumsInBatches with false,
        // and move_both calls it with true, on the same album list.
        if (albums == null || albums.size() == 0) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        ListDialog.ListItem itemMoveOut = new ListDialog.ListItem(ResourceUtils.getString2(R.string.album_del_operate_only), "move_only", getActivity().getResources().getColor(R.color.warning_red, null));
        ListDialog.ListItem itemMoveOutAndDel = new ListDialog.ListItem(ResourceUtils.getString2(R.string.album_del_operate_both), "move_both", getActivity().getResources().getColor(R.color.warning_red, null));
        new ListDialog.Builder2()
                .setTitle(ResourceUtils.getString2(R.string.album_del_operate_title))
                .setMessage(ResourceUtils.getString2(R.string.photo_del_tips))
                .addItem(itemMoveOut)
                .addItem(itemMoveOutAndDel)
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        String moveType = item.getValue();
                        switch (moveType) {
                            case "move_only":
                                albumViewModel.updateAlbumsInBatches(albums, false);
                                break;
                            case "move_both":
                                albumViewModel.updateAlbumsInBatches(albums, true);
                                break;
                        }

                    }
                }).create(getActivity()).show();
    }

    /**
     * 进入编辑模式
     */
    public void enterEditMode() {
        // Hides the main bottom bar, builds the action bar, switches the adapter to select mode,
        // then the top bar. The adapter flag must be on before taps are treated as selection.
        setMainBottomVisible(false);
        showBottomMenu();
        adapter.setSelectMode(true);
        updateBottomBar(true);
    }

    /**
     * 退出编辑模式
     */
    @Override
    public void exitEditMode() {
        // deselectAll runs after the adapter leaves select mode. Its updateSelectionState
        // therefore restores the album name as the title and disables the buttons, before
        // hideBottomMenu clears them.
        setMainBottomVisible(true);
        adapter.setSelectMode(false);
        deselectAll();
        hideBottomMenu();
        updateBottomBar(false);
    }

    /**
     * 隐藏底部操作
     */
    public final void hideBottomMenu() {
        // menuViews is cleared along with hiding the bar, so later set*Enabled calls do nothing
        // until the next showBottomMenu.
        if (binding.actionLayout != null) {
            binding.actionLayout.setVisibility(View.GONE);
            menuViews.clear();
            editing = false;
        }
    }

    /**
     * 更新状态
     */
    public final void updateSelectionState() {
        // Recounts from the adapter data each time rather than keeping a counter, so the title and
        // buttons always match the select flags.
        List<HiPhotoAlbumListBean> selectedAlbums = getSelectedAlbums();
        updateTitleText(selectedAlbums.size());
        updateButtonStates(selectedAlbums);
    }

    /**
     * 获取当前选中的相册列表
     *
     * @return
     */
    public final List<HiPhotoAlbumListBean> getSelectedAlbums() {
        // Linear scan over all loaded items; the result keeps list order and is a new list, so
        // later changes to the adapter do not alter it.
        List<HiPhotoAlbumListBean> albums = adapter.getData();
        List<HiPhotoAlbumListBean> selectedAlbums = new ArrayList<>();
        for (HiPhotoAlbumListBean album : albums) {
            if (album.isSelect()) {
                selectedAlbums.add(album);
            }
        }
        return selectedAlbums;
    }

    /**
     * 选择全部相册
     */
    public void selectAll() {
        // Selects every loaded album except the news album; for example, five albums including the
        // news one give four selected.
        List<HiPhotoAlbumListBean> selectedAlbums = adapter.getData();
        for (HiPhotoAlbumListBean album : selectedAlbums) {
            if (!album.isNewsPhotoAlbum()) {
                album.setSelect(true);
            }
        }
        adapter.notifyDataSetChanged();
        updateSelectionState();
    }

    /**
     * 取消全部相册
     */
    public void deselectAll() {
        // Clears every flag, the news album's included, then refreshes the whole list and the
        // selection state.
        List<HiPhotoAlbumListBean> selectedAlbums = adapter.getData();
        for (HiPhotoAlbumListBean album : selectedAlbums) {
            album.setSelect(false);
        }
        adapter.notifyDataSetChanged();
        updateSelectionState();
    }

    @Override
    public View onCreateView() {
        // Creates the binding that every view method reads, so it must run before bindListeners.
        binding = RefreshHeaderBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void loadData() {
        if (binding.headerLayout != null) {
            // The first page is requested 100 ms later on the UI thread through headerLayout's
            // post queue. If headerLayout is null, nothing is requested.
            binding.headerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFirstPage();
                }
            }, 100L);
        }
    }

    /**
     * 加载相册
     */
    public final void loadFirstPage() {
        // Requests page one (first flag false) for the parent album, so album must be non-null. A
        // received share uses the share's device id and never asks for enjoy info. The own list
        // uses the current user id, with needEnjoy false only in other-enjoy mode. No request is
        // made without a user id, or for a share without device info.
        if (isOtherShare()) {
            if (shareResponse != null
                    && shareResponse.getBasic() != null && shareResponse.getBasic().getDevice() != null) {
                String deviceId = shareResponse.getBasic().getDevice().getId();
                albumViewModel.submitAlbumTask(
                        false,
                        false,
                        album.getAlbumId(), deviceId, false);

            }
        } else {
            String sign = AccountManager.getInstance().getCurrentUid();
            if (!TextUtils.isEmpty(sign)) {
                boolean needEnjoy = true;
                if (isOtherEnjoy()) {
                    needEnjoy = false;
                }
                albumViewModel.submitAlbumTask(false, false, album.getAlbumId(), sign, needEnjoy);
            }
        }
    }

    /**
     * 加载更多
     */
    public final void loadMorePage() {
        // Mirrors loadFirstPage but passes true as the first flag, so the view model returns the
        // next page. The own-list branch sends the user id without checking it.
        if (isOtherShare()) {
            if (shareResponse != null && shareResponse.getBasic() != null
                    && shareResponse.getBasic().getDevice() != null) {
                String deviceId = shareResponse.getBasic().getDevice().getId();
                albumViewModel.submitAlbumTask(
                        true,
                        false,
                        album.getAlbumId(), deviceId, false);

            }
        } else {
            String sign = AccountManager.getInstance().getCurrentUid();
            boolean needEnjoy = true;
            if (isOtherEnjoy()) {
                needEnjoy = false;
            }
            albumViewModel.submitAlbumTask(true, false, album.getAlbumId(), sign, needEnjoy);
        }
    }

    @Override
    public void onPullRefresh() {
        // Pull-to-refresh reloads from the first page, which onAlbumLoadState then uses to replace
        // the list.
        loadFirstPage();
    }

    @Override
    public void initViewModel() {
        // 初始化ViewModel
        albumViewModel = new ViewModelProvider(this).get(HiPhotoAlbumListViewModel.class);
        // The album view model is scoped to this fragment, so each nested list has its own.
        // MainViewModel comes from the activity and is shared with other screens of that activity.
        getLifecycle().addObserver(albumViewModel);
        albumViewModel.injectLifecycleProvider(this);
        if (getActivity() != null) {
            mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
        }
    }

    /**
     * Each LiveData result is tied to this fragment's lifecycle and routed to one handler further
     * down.
     */
    @Override
    public void observeData() {

        // 相册列表页
        albumViewModel.uiEvents.albumPageLive.observe(this, result -> {
            onAlbumLoadState(result);
        });
        albumViewModel.uiEvents.totalCountLive.observe(this, count -> {
            onTotalCountLoaded(count);
        });
        albumViewModel.uiEvents.loadStatusLive.observe(this, status -> {
            onLoadStatus(status);
        });
        albumViewModel.uiEvents.albumDetailLive.observe(this, album -> {
            onAlbumSelected(album);
        });
        albumViewModel.uiEvents.renameResultLive.observe(this, result -> {
            onRenameResult(result);
        });
        albumViewModel.uiEvents.updateResultLive.observe(this, result -> {
            onAlbumUpdated(result);
        });
        albumViewModel.uiEvents.updatedAlbumsLive.observe(this, updatedAlbums -> {
            onAlbumsAdded(updatedAlbums);
        });
        albumViewModel.uiEvents.clearStatusLive.observe(this, result -> {
            onCreateResult(result);
        });

        albumViewModel.uiEvents.uploadCountLive.observe(this, albumBean -> {
            onAlbumItemChanged(albumBean);
        });
        // The only forever observer, so album info updates keep arriving while the fragment is
        // stopped, until onDestroy removes the observer.
        albumViewModel.uiEvents.albumInfoLive.observeForever(albumInfoObserver);
        albumViewModel.uiEvents.shareNotifyLive.observe(this, result -> {
            onShareNotified(result);
        });
        albumViewModel.uiEvents.md5AddStatusLive.observe(this, result -> {
            onMd5AddResult(result);
        });
        albumViewModel.uiEvents.uploadStatusLive.observe(this, result -> {
            onUploadStatusResult(result);
        });
        // Each RxBus subscription is disposed on DESTROY and passed through schedulersTransformer
        // before its consumer runs. Errors go to the empty static handlers below.
        RxBus.getDefault()
                .toObservable(TransferProgress.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<TransferProgress>() {
                    @Override
                    public void accept(TransferProgress event) throws Exception {
                        if (event == null) {
                            return;
                        }
                        // Transfer event types: 1 and 2 pass getTimestamp() to reloadAlbumInfo as
                        // the album id; 4 and 5 adjust the counts for one transfer; 6 zeroes all
                        // uploading counts; 7 subtracts per-album amounts. Other types are
                        // ignored.
                        if (event.getType() == 1) {
                            reloadAlbumInfo(event.getTimestamp());
                        } else if (event.getType() == 2) {
                            reloadAlbumInfo(event.getTimestamp());
                        } else if (event.getType() == 4) {
                            // 上传完成
                            onUploadFinished(event.getInfo());
                        } else if (event.getType() == 5) {
                            // 从上传列表中移除
                            onUploadRemoved(event.getInfo());
                        } else if (event.getType() == 6) {
                            clearUploadingCount();
                        } else if (event.getType() == 7) {
                            decreaseUploadingNums(event.getCounts());
                        }
                    }
                }, PhotoAlbumListFragment::onTransferError);
        RxBus.getDefault()
                .toObservable(AlbumTask.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumTask>() {
                    @Override
                    public void accept(AlbumTask event) throws Exception {
                        if (event == null) {
                            return;
                        }
                        // Album task types: 8 and 6 reload one album by getTimestamp(); 7 reloads
                        // the parent through the group task; 9 refreshes from page one; 10 renames
                        // an item in place when the event carries an album.
                        if (event.getType() == 8) {
                            reloadAlbumInfo(event.getTimestamp());
                        } else if (event.getType() == 6) {
                            reloadAlbumInfo(event.getTimestamp());
                        } else if (event.getType() == 7) {
                            reloadGroupAlbum();
                        } else if (event.getType() == 9) {
                            onPullRefresh();
                        } else if (event.getType() == 10) {
                            HiPhotoAlbumListBean albumBean = event.getAlbum();
                            if (albumBean != null) {
                                renameAlbumItem(albumBean);
                            }
                        }
                    }
                }, PhotoAlbumListFragment::onAlbumTaskError);
        RxBus.getDefault()
                .toObservable(AlbumToggle.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumToggle>() {
                    @Override
                    public void accept(AlbumToggle event) throws Exception {
                        if (event == null) {
                            return;
                        }
                        // A selected toggle removes the item's share info, and an unselected one
                        // copies the event album's share onto the matching item.
                        if (event.isSelected()) {
                            clearShareInfo(event.getAlbum());
                        } else {
                            setShareInfo(event.getAlbum());
                        }
                    }
                }, PhotoAlbumListFragment::onToggleError);

        RxBus.getDefault()
                .toObservable(AlbumChoice.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumChoice>() {
                    @Override
                    public void accept(AlbumChoice event) throws Exception {
                        if (event == null) {
                            return;
                        }
                        // The selected flag is passed as isEnjoy, so selected clears the item's
                        // enjoy info and unselected copies it from the event album.
                        if (event.isSelected()) {
                            setEnjoyInfo(event.getAlbum(), true);
                        } else {
                            setEnjoyInfo(event.getAlbum(), false);
                        }
                    }
                }, PhotoAlbumListFragment::onChoiceError);
        RxBus.getDefault()
                .toObservable(NameHolder.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<NameHolder>() {
                    @Override
                    public void accept(NameHolder nameHolder) throws Exception {
                        // Empty values are dropped; otherwise the first loaded album whose saveto
                        // list holds this async id is reloaded.
                        if (nameHolder == null || TextUtils.isEmpty(nameHolder.getValue())) {
                            return;
                        }
                        findAlbumBySavetoId(nameHolder.getValue());
                    }
                }, PhotoAlbumListFragment::onNameError);
        RxBus.getDefault()
                .toObservable(IndexHolder.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<IndexHolder>() {
                    @Override
                    public void accept(IndexHolder indexHolder) throws Exception {
                        if (indexHolder == null) {
                            return;
                        }
                        // Index 1 or 3 reloads the first page, 2 closes this screen, and other
                        // values are ignored.
                        if (indexHolder.getIndex() == 1 || indexHolder.getIndex() == 3) {
                            // 重新加载第一页
                            onPullRefresh();
                        } else if (indexHolder.getIndex() == 2) {
                            popBackStack();
                        }
                    }
                }, PhotoAlbumListFragment::onIndexError);
    }

    /**
     * Error handlers for the RxBus subscriptions in observeData; each one does nothing.
     */
    public static void onTransferError(Object error) throws Exception {
    }

    public static void onAlbumTaskError(Object error) throws Exception {
    }

    public static void onToggleError(Object error) throws Exception {
    }

    public static void onChoiceError(Object error) throws Exception {
    }

    public static void onNameError(Object error) throws Exception {
    }

    public static void onIndexError(Object error) throws Exception {
    }

    /**
     * 上传状态结果
     *
     * @param result
     */
    private void onUploadStatusResult(String result) {
        // Only the exact string ok counts as success: an EmptyRecord is posted and the screen
        // closes. Anything else, null included, shows the import failure toast.
        if (result != null && TextUtils.equals(result, "ok")) {
            try {
                RxBus.getDefault().post(new EmptyRecord());
                popBackStack();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.show(ResourceUtils.getString2(R.string.file_import_fail));
        }
    }

    /**
     * 照片按md5添加到相册的结果，成功时返回目标相册id
     *
     * @param result
     */
    private void onMd5AddResult(String result) {
        // The loading dialog is closed first. A result other than null or fail is parsed as the
        // target album id; text that is not a number ends in the catch, with no toast and the
        // screen left open. For example, 42 posts a type 2 progress event for 42 and another for
        // the parent album's id, after a 500 ms pause on the calling thread, then closes the
        // screen.
        dismissLoading();
        if (result != null && !TextUtils.equals(result, "fail")) {
            try {
                long albumId = Long.parseLong(result);
                ToastUtils.show(ResourceUtils.getString2(R.string.file_import_success));
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                RxBus.getDefault().post(new TransferProgress(2, albumId));
                RxBus.getDefault().post(new TransferProgress(2, album.getAlbumId()));
                RxBus.getDefault().post(new EmptyRecord());
                popBackStack();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.show(ResourceUtils.getString2(R.string.file_import_fail));
        }
    }

    /**
     * 加载状态处理，失败时重新加载
     *
     * @param status
     */
    private void onLoadStatus(String status) {
        // The two failure codes retry the same request at once. Any other status removes the
        // upload bar and enables the empty view in its error look.
        if (TextUtils.equals(status, "all_loaddata_fail")) {
            loadFirstPage();
        } else if (TextUtils.equals(status, "all_loadmore_fail")) {
            loadMorePage();
        } else {
            removeEmptyView();
            updateEmptyView(true);
            adapter.setUseEmpty(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 相册列表加载结果，未加载完时继续加载下一页
     */
    private void onAlbumLoadState(HiPhotoAlbumListViewModel.AlbumListResult result) {
        // Every result enables the empty view in its normal look. A first page replaces the list
        // and later pages are appended. When a result is not the last page, the next one is
        // requested straight away, so all pages load in a chain; three pages, for example, take
        // three requests with no scrolling needed.
        removeEmptyView();
        updateEmptyView(false);
        adapter.setUseEmpty(true);
        if (result != null) {
            if (!result.isLoadMore()) {
                adapter.setList(result.getItems());
            } else {
                adapter.addData(result.getItems());
            }
            if (!result.isLastPage()) {
                loadMorePage();
            }
        }
    }

    /**
     * 加载图片数据总数处理
     *
     * @param totalCount
     */
    private void onTotalCountLoaded(Integer totalCount) {
        updateAlbumCount(totalCount);
    }

    /**
     * 相册信息刷新
     *
     * @param info
     */
    private void onAlbumInfoRefreshed(HiPhotoAlbumListBean info) {
        // Results from the forever observer that are null are ignored.
        if (info != null) {
            Logger.debug("PhotoAlbum", "---refres albuminfo-11---");
            refreshAlbumInfo(info);
        }
    }

    /**
     * 创建空视图来显示状态
     *
     * @return
     */
    public final View createEmptyView() {
        // Inflated against recyclerView without attaching, so recyclerView must already exist.
        // emptyTitleView is bound to the subtitle id and emptyHintView to the title id.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.photo_album_list_fragment_2, recyclerView, false);
        emptyImageView = (ImageView) emptyView.findViewById(R.id.icon_2);
        emptyTitleView = (TextView) emptyView.findViewById(R.id.subtitle);
        emptyHintView = (TextView) emptyView.findViewById(R.id.title);
        emptyButton = (Button) emptyView.findViewById(R.id.button_3);
        // 设置初始状态
        if (emptyImageView != null) {
            emptyImageView.setImageResource(R.drawable.img_default_album4); // 默认图片
        }
        if (emptyTitleView != null) {
            emptyTitleView.setText(R.string.album_empty_self_title);
        }
        if (emptyHintView != null) {
            emptyHintView.setText(R.string.album_empty_self_tips);
        }
        if (emptyButton != null) {
            // Other-share and other-enjoy lists never show the create button. Without a user id
            // the button text changes, and a tap shows the login prompt instead of the create
            // dialog; the id is checked again at tap time.
            if (isOtherEnjoy() || isOtherShare()) {
                emptyButton.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                emptyButton.setText(R.string.album_empty_more_btn);
            } else {
                emptyButton.setText(R.string.hiphoto_newalbum_defname);
            }
            emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                        showCreateAlbumDialog(false);
                    } else {
                        showRenameDialog(null, false);
                    }

                }
            });
        }

        return emptyView;
    }

    /**
     * 更新空视图数据
     *
     * @param isError
     */
    public final void updateEmptyView(boolean isError) {
        // Error look: failure image and failure hint, with the title and button hidden. Normal
        // look: restores the default image, title and hint, and shows the button only for the
        // owner's own list.
        if (isError) {
            if (emptyImageView != null) {
                emptyImageView.setImageResource(R.drawable.empty_ic);
            }
            if (emptyTitleView != null) {
                emptyTitleView.setVisibility(View.GONE);
            }
            if (emptyHintView != null) {
                emptyHintView.setText(R.string.file_loadfail_hint);
            }
            if (emptyButton != null) {
                emptyButton.setVisibility(View.GONE); // 隐藏按钮
            }
        } else {
            if (emptyImageView != null) {
                emptyImageView.setImageResource(R.drawable.img_default_album4); // 空状态图片
            }
            if (emptyTitleView != null) {
                emptyTitleView.setVisibility(View.VISIBLE);
                emptyTitleView.setText(R.string.album_empty_self_title);
            }
            if (emptyHintView != null) {
                emptyHintView.setText(R.string.album_empty_self_tips);
            }
            if (emptyButton != null) {
                if (!isOtherEnjoy() && !isOtherShare()) {
                    emptyButton.setVisibility(View.VISIBLE);
                } else {
                    emptyButton.setVisibility(View.GONE); // 隐藏按钮
                }
            }
        }
    }


    /**
     * A result from albumDetailLive is handled like a click in picker mode; otherwise the album
     * opens as a new nested list.
     */
    private void onAlbumSelected(HiPhotoAlbumListBean albumBean) {
        if (albumBean != null) {
            if (AlbumPickerFragment.isAlbumUploadSource(operationType)) {
                handleAlbumClick(albumBean);
            } else {
                openAlbumInfo(albumBean);
            }
        }
    }

    /**
     * 打开相册信息页
     *
     * @param albumBean
     */
    public final void openAlbumInfo(HiPhotoAlbumListBean albumBean) {
        // Pickers never open a nested list from here.
        if (AlbumPickerFragment.isAlbumUploadSource(operationType)) {
            return;
        }
        startFragment(PhotoAlbumListFragment.newInstance(albumBean));
    }

    /**
     * 点击相册处理
     *
     * @param album1
     */
    public final void handleAlbumClick(HiPhotoAlbumListBean album1) {
        // In picker mode the clicked album becomes the target for the pending items, and the news
        // album is refused with a toast. Otherwise a detail screen opens. Share lists use the
        // share detail screen. Own and enjoy lists pass page mode 1 for enjoy and 0 otherwise, and
        // the news album also gets the parent album's id.
        if (AlbumPickerFragment.isAlbumUploadSource(operationType)) {
            if (album1.isNewsPhotoAlbum()) {
                // 上传相册不能作为添加目标
                ToastUtils.show("不能添加到这里");
                return;
            }
            if (TextUtils.equals(operationType, "photo_to_album")) {
                // 图片添加到相册
                if (mediaPhotos != null && mediaPhotos.size() > 0) {
                    List<String> md5List = new ArrayList<>();
                    List<ObdeRixPhotoBean> uniqueList = new ArrayList<>();

                    // Local photos are uploaded through MainViewModel, and the others are added by
                    // md5 through the album view model. For example, 3 local and 2 cloud photos
                    // start an upload of 3 and an md5 add of 2, and the screen stays open until
                    // onMd5AddResult.
                    for (ObdeRixPhotoBean photo : mediaPhotos) {
                        if (photo.isLocalPhoto()) {
                            uniqueList.add(photo);
                        } else {
                            md5List.add(photo.getMd5());
                        }
                    }
                    if (uniqueList.size() > 0) {
                        mainViewModel.uploadPhotosToFolder(uniqueList, album1.getAlbumId(), album1.getOwner(), null);
                        // When every photo was local there is no md5 result to wait for, so
                        // success is reported and the screen closes right after the upload starts.
                        if (md5List.size() == 0) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.file_import_add_finish));
                            RxBus.getDefault().post(new EmptyRecord());
                            popBackStack();
                        }
                    }

                    if (md5List.size() > 0) {
                        // 已在云端的照片按md5添加到相册
                        showLoading(getActivity(), ResourceUtils.getString2(R.string.dealing_tips));
                        albumViewModel.addMd5sToAlbum(album1.getAlbumId(), md5List, toAlbumId);
                    }
                }
            } else if (TextUtils.equals(operationType, "file_to_album")) {
                // 文件添加到相册
                if (fileInfos != null && fileInfos.size() > 0) {
                    // Nothing is sent when fileInfos is null or empty.
                    albumViewModel.addFilesToAlbum(album1, fileInfos);
                }
            } else if (TextUtils.equals(operationType, "file_upload_to_album")) {
                // Pending uploads are handed to MainViewModel and the screen closes at once,
                // without waiting for a result.
                mainViewModel.uploadPendingFiles(album1.getAlbumId(), album1.getOwner(), null);
                RxBus.getDefault().post(new EmptyRecord());
                popBackStack();
            }
        } else {
            if (isOtherShare()) {
                startFragment(PhotoAlbumDetailFragment.newAlbumInstance(shareResponse, album1));
            } else {
                int pageMode = 0;
                if (isOtherEnjoy()) {
                    pageMode = 1;
                } else {
                    pageMode = 0;
                }
                if (album1.isNewsPhotoAlbum()) {
                    startFragment(AlbumDetailFragment.newInstance(album1, pageMode, album.getAlbumId()));
                } else {
                    startFragment(AlbumDetailFragment.newInstanceForMode(album1, pageMode));
                }
            }
        }
    }

    /**
     * Each album reported through updatedAlbumsLive is removed from the list by removeAlbumItem.
     */
    private void onAlbumsAdded(List<HiPhotoAlbumListBean> updatedAlbums) {
        if (updatedAlbums != null && updatedAlbums.size() > 0) {
            for (HiPhotoAlbumListBean bean : updatedAlbums) {
                removeAlbumItem(bean);
            }
        }
    }

    /**
     * 新建相册结果
     *
     * @param result
     */
    private void onCreateResult(String result) {
        // On ok the list reloads from page one and a library diff sync starts; any other result is
        // ignored.
        if (TextUtils.equals(result, "ok")) {
            onPullRefresh();
            PhotoSyncManager.syncCurrentLibraryDiff();
        }
    }

    /**
     * 上传的文件被移除，上传中数量减一
     *
     * @param info
     */
    public final void onUploadRemoved(TransferFileInfo info) {
        // The transfer's getOffset value is compared with album ids. Only the first match is
        // changed: its uploading count drops by one, it is redrawn, and a TimestampHolder with its
        // id is posted.
        if (info == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<HiPhotoAlbumListBean> list = adapter.getData();
        if (list != null && list.size() > 0) {
            for (int k = 0; k < list.size(); k++) {
                HiPhotoAlbumListBean bean = list.get(k);
                if (bean.getAlbumId() == info.getOffset()) {
                    Logger.debug("PhotoAlbum", "---refres UploadDelOne----");
                    bean.setUploadingNum(bean.getUploadingNum() - 1);
                    adapter.notifyItemChanged(k);
                    RxBus.getDefault().post(new TimestampHolder(bean.getAlbumId()));
                    return;
                }
            }
        }
    }

    /**
     * 上传完成一个文件，数量加一，上传中数量减一
     *
     * @param info
     */
    public final void onUploadFinished(TransferFileInfo info) {
        // Moves one file from uploading to done on the first matching album; for example, count 10
        // with 3 uploading becomes 11 with 2.
        if (info == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<HiPhotoAlbumListBean> list = adapter.getData();
        if (list != null && list.size() > 0) {
            for (int k = 0; k < list.size(); k++) {
                HiPhotoAlbumListBean bean = list.get(k);
                if (bean.getAlbumId() == info.getOffset()) {
                    Logger.debug("PhotoAlbum", "---refres UploadFinishOne----");
                    int count = bean.getCount() + 1;
                    int num = bean.getUploadingNum() - 1;
                    bean.setCount(count);
                    bean.setUploadingNum(num);
                    adapter.notifyItemChanged(k);
                    RxBus.getDefault().post(new TimestampHolder(bean.getAlbumId()));
                    return;
                }
            }
        }
    }

    /**
     * 按相册减少上传中数量
     *
     * @param chageMap
     */
    public final void decreaseUploadingNums(Map<Long, Integer> chageMap) {
        // Subtracts each album's amount from the map; for example, a map holding 2 for album 7
        // turns its uploading count of 5 into 3. Every matching item is handled, and no
        // TimestampHolder is posted.
        if (chageMap == null || chageMap.size() == 0) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<HiPhotoAlbumListBean> list = adapter.getData();
        if (list != null && list.size() > 0) {
            for (int k = 0; k < list.size(); k++) {
                HiPhotoAlbumListBean bean = list.get(k);
                if (chageMap.get(bean.getAlbumId()) != null) {
                    int num = bean.getUploadingNum() - chageMap.get(bean.getAlbumId());
                    bean.setUploadingNum(num);
                    adapter.notifyItemChanged(k);
                }
            }
        }
    }

    /**
     * 清空上传中数量
     */
    public final void clearUploadingCount() {
        // Only items with a positive count are reset to zero and redrawn, so untouched cells are
        // not rebound.
        if (adapter == null) {
            return;
        }
        List<HiPhotoAlbumListBean> list = adapter.getData();
        if (list != null && list.size() > 0) {
            for (int k = 0; k < list.size(); k++) {
                HiPhotoAlbumListBean item = list.get(k);
                if (item.getUploadingNum() > 0) {
                    item.setUploadingNum(0);
                    adapter.notifyItemChanged(k);
                }
            }
        }
    }

    /**
     * 清除分享
     *
     * @param album
     */
    public final void clearShareInfo(HiPhotoAlbumListBean album) {
        // Removes the share info from the loaded item with the same id. The event album is only
        // used for its id.
        if (adapter == null) {
            return;
        }
        if (album == null) {
            return;
        }
        List<HiPhotoAlbumListBean> list = adapter.getData();
        if (list != null && list.size() > 0) {
            for (int k = 0; k < list.size(); k++) {
                HiPhotoAlbumListBean localAlbum = list.get(k);
                if (localAlbum.getAlbumId() == album.getAlbumId()) {
                    localAlbum.setShare(null);
                    adapter.notifyItemChanged(k);
                    return;
                }
            }
        }
    }

    /**
     * 设置分享信息,本地数据
     *
     * @param album
     */
    public final void setShareInfo(HiPhotoAlbumListBean album) {
        // Copies the event album's share onto the first loaded item with the same id.
        if (adapter == null) {
            return;
        }
        if (album == null) {
            return;
        }
        List<HiPhotoAlbumListBean> list = adapter.getData();
        if (list != null && list.size() > 0) {
            for (int k = 0; k < list.size(); k++) {
                HiPhotoAlbumListBean localAlbum = list.get(k);
                if (localAlbum.getAlbumId() == album.getAlbumId()) {
                    localAlbum.setShare(album.getShare());
                    adapter.notifyItemChanged(k);
                    return;
                }
            }
        }
    }

    /**
     * 设置共享信息,本地数据
     *
     * @param album
     */
    public final void setEnjoyInfo(HiPhotoAlbumListBean album, boolean isEnjoy) {
        // isEnjoy true clears the item's enjoy info, and false copies it from the event album.
        if (adapter == null) {
            return;
        }
        if (album == null) {
            return;
        }
        List<HiPhotoAlbumListBean> list = adapter.getData();
        if (list != null && list.size() > 0) {
            for (int k = 0; k < list.size(); k++) {
                HiPhotoAlbumListBean localAlbum = list.get(k);
                if (localAlbum.getAlbumId() == album.getAlbumId()) {
                    if (isEnjoy) {
                        localAlbum.setEnjoy(null);
                    } else {
                        localAlbum.setEnjoy(album.getEnjoy());
                    }

                    adapter.notifyItemChanged(k);
                    return;
                }
            }
        }
    }

    private void onAlbumItemChanged(HiPhotoAlbumListBean albumBean) {
        if (albumBean != null) {
            notifyItemChangedById(albumBean);
        }
    }

    /**
     * 按相册id刷新对应的列表项
     *
     * @param albumBean
     */
    public final void notifyItemChangedById(HiPhotoAlbumListBean albumBean) {
        // Copies nothing from albumBean: only the first item with the same id is redrawn, using
        // the data the list already holds.
        if (adapter == null) {
            return;
        }
        List<HiPhotoAlbumListBean> list = adapter.getData();
        if (list != null && list.size() > 0) {
            for (int k = 0; k < list.size(); k++) {
                if (list.get(k).getAlbumId() == albumBean.getAlbumId()) {
                    adapter.notifyItemChanged(k);
                    return;
                }
            }
        }
    }

    /**
     * 用最新的相册信息更新列表项
     *
     * @param info
     */
    public final void refreshAlbumInfo(HiPhotoAlbumListBean info) {
        // Copies ten fields into the existing list bean instead of replacing it. The adapter keeps
        // the same object, and its select flag, which is not copied, survives.
        if (info == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<HiPhotoAlbumListBean> list = adapter.getData();
        if (list != null && list.size() > 0) {
            for (int k = 0; k < list.size(); k++) {
                HiPhotoAlbumListBean bean = list.get(k);
                if (bean.getAlbumId() == info.getAlbumId()) {
                    Logger.debug("PhotoAlbum", "---refres albuminfo----");
                    bean.setCount(info.getCount());
                    bean.setUploadingNum(info.getUploadingNum());
                    bean.setName(info.getName());
                    bean.setParam(info.getParam());
                    bean.setHomePicList(info.getHomePicList());
                    bean.setType(info.getType());
                    bean.setEnjoy(info.getEnjoy());
                    bean.setShare(info.getShare());
                    bean.setSavetoBeans(info.getSavetoBeans());
                    bean.setContentUpdateTime(info.getContentUpdateTime());
                    adapter.notifyItemChanged(k);
                    RxBus.getDefault().post(new TimestampHolder(bean.getAlbumId()));
                    return;
                }
            }
        }
    }

    /**
     * 重命名结果
     *
     * @param detailBean
     */
    private void onRenameResult(HiPhotoAlbumListBean detailBean) {
        // A null detail means the rename failed; otherwise the new name is applied in place.
        if (detailBean == null) {
            ToastUtils.show(ResourceUtils.getString2(R.string.hiphoto_albumrename_fail));
        } else {
            renameAlbumItem(detailBean);
        }
    }

    /**
     * 相册从列表中移除的结果
     *
     * @param detailBean
     */
    private void onAlbumUpdated(HiPhotoAlbumListBean detailBean) {
        // A null detail means the update failed; otherwise the album is removed from the list.
        if (detailBean == null) {
            ToastUtils.show(ResourceUtils.getString2(R.string.hiphoto_album_del_fail));
        } else {
            removeAlbumItem(detailBean);
        }
    }

    /**
     * 从列表中移除相册，只剩空的上传相册时一并移除
     *
     * @param albumBean
     */
    public final void removeAlbumItem(HiPhotoAlbumListBean albumBean) {
        // If only one item remains after removal and it is an empty news album, it is removed too,
        // leaving the list empty. The count then shows the remaining size, for example 0.
        adapter.remove(albumBean);
        if (adapter.getData().size() == 1) {
            HiPhotoAlbumListBean first = adapter.getData().get(0);
            if (first != null && first.isNewsPhotoAlbum() && first.getCount() == 0) {
                adapter.remove(first);
            }
        }
        updateAlbumCount(adapter.getData().size());
    }

    private void onShareNotified(String result) {
        // Any share result only closes the loading dialog opened by showCoverDialog.
        dismissLoading();
    }

    /**
     * 重新加载单个相册信息
     *
     * @param albumId
     */
    public final void reloadAlbumInfo(long albumId) {
        // Results come back through albumInfoLive to refreshAlbumInfo; the false flag is passed
        // through unchanged.
        albumViewModel.loadAlbumInfo(albumId, false);
    }

    /**
     * 加载群组相册信息
     */
    public final void reloadGroupAlbum() {
        // Reloads the parent album through the group task; album must be non-null.
        albumViewModel.submitGroupAlbumTask(false, album.getAlbumId());
    }

    /**
     * 重命名相册item
     *
     * @param albumBean
     */
    public final void renameAlbumItem(HiPhotoAlbumListBean albumBean) {
        // A group album result renames this screen's parent album and its title. Otherwise the
        // first child with the same id is renamed in place.
        if (albumBean.isAlbumGroup()) {
            album.setName(albumBean.getName());
            binding.countText.setText(albumBean.getName());
        } else {
            List<HiPhotoAlbumListBean> list = adapter.getData();
            if (list != null && list.size() > 0) {
                for (int k = 0; k < list.size(); k++) {
                    HiPhotoAlbumListBean bean = list.get(k);
                    if (bean.getAlbumId() == albumBean.getAlbumId()) {
                        bean.setName(albumBean.getName());
                        adapter.notifyItemChanged(k);
                        return;
                    }
                }
            }
        }

    }

    /**
     * 找到保存任务对应的相册并刷新
     *
     * @param asyncId
     */
    public final void findAlbumBySavetoId(String asyncId) {
        // Searches each item's saveto entries for the async id and reloads only the first album
        // that has it.
        if (adapter != null && !TextUtils.isEmpty(asyncId)) {
            List<HiPhotoAlbumListBean> list = adapter.getData();
            if (list != null && list.size() > 0) {
                for (int k = 0; k < list.size(); k++) {
                    HiPhotoAlbumListBean bean = list.get(k);
                    if (bean != null && bean.getSavetoBeans() != null) {
                        for (SavetoBean savetoBean : bean.getSavetoBeans()) {
                            if (TextUtils.equals(savetoBean.getAsyncId(), asyncId)) {
                                reloadAlbumInfo(bean.getAlbumId());
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存分享的相册
     *
     * @param response
     */
    public final void saveShareToDevice(HiShareRespBean<List<HiPhotoAlbumListBean>> response) {
        // Saves the whole share. A missing device gives an empty device id, and the first content
        // album supplies the name and count, or empty text and 0. -1 is passed as the target id
        // along with the share's tag.
        if (response != null && response.getBasic() != null) {
            String deviceId = response.getBasic().getDevice() != null ? response.getBasic().getDevice().getId() : "";
            String shareId = response.getBasic().getShare_id();
            List<HiPhotoAlbumListBean> content = (List) response.getBasic().getContent();
            HiPhotoAlbumListBean first;
            int count;
            String name;
            if (content != null && content.size() > 0 && (first = content.get(0)) != null) {
                name = first.getName();
                count = first.getCount();
            } else {
                name = "";
                count = 0;
            }
            albumViewModel.saveSharedAlbumToDevice(shareId, deviceId, -1L, name, count, response.getBasic().getTag());
        }
    }

    /**
     * 保存分享中选中的相册
     *
     * @param albumIds
     */
    public final void saveShareToGroup(List<Long> albumIds) {
        // Saves the given album ids from the current share. The request is named after the share's
        // first album, or empty text when there is none.
        if (shareResponse != null && shareResponse.getBasic() != null) {
            HiShareRespBean.BasicBean.DeviceBean device = shareResponse.getBasic().getDevice();
            String name = "";
            String deviceId = device != null ? shareResponse.getBasic().getDevice().getId() : "";
            String shareId = shareResponse.getBasic().getShare_id();
            List<HiPhotoAlbumListBean> content = (List) shareResponse.getBasic().getContent();
            if (content != null && content.size() > 0) {
                HiPhotoAlbumListBean first = content.get(0);
                if (first != null) {
                    name = first.getName();
                }
            }
            albumViewModel.saveSharedAlbumToGroup(shareId, deviceId, name, albumIds);
        }
    }

    @Override
    public void onDestroy() {
        if (albumViewModel != null && albumViewModel.uiEvents != null) {
            // The forever observer is detached by reference; it must run before super.onDestroy
            // while the view model is still reachable.
            albumViewModel.uiEvents.albumInfoLive.removeObserver(albumInfoObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 显示相册属性弹窗
     *
     * @param album
     * @param isEnjoy
     */
    public final void showFileInfo(HiPhotoAlbumListBean album, boolean isEnjoy) {
        // Chooses what the info dialog shows. Own albums use the current device id and the private
        // label. Enjoy adds the owner's nickname as the first line. Other-share uses the share's
        // device id when present, the owner's nickname as the second line and an empty first line.
        String imageId = album.getOwner();
        String imageSign = DeviceRepository.getInstance().getCurrentDeviceId();
        String infoFirst = null;
        if (isEnjoy) {
            infoFirst = AccountManager.getInstance().getUserNickname(album.getOwner());
        }
        String typeLabelID = ResourceUtils.getString2(R.string.albumlist_private_title);
        String typeInfoText = "";
        if (isEnjoy) {
            typeLabelID = ResourceUtils.getString2(R.string.albumlist_enjoy_title);
        } else if (isOtherShare()) {
            typeLabelID = ResourceUtils.getString2(R.string.albumlist_share_title);
            if (shareResponse.getBasic().getDevice() != null) {
                imageSign = shareResponse.getBasic().getDevice().getId();
            }
            if (shareResponse.getBasic().getOwner() != null) {
                typeInfoText = shareResponse.getBasic().getOwner().getNickname();
                infoFirst = "";
            } else {
                infoFirst = "";
            }
        }
        new AlbumInfoDialog.AlbumInfoBuilder()
                .setActivity(getActivity())
                .setImageSign(imageSign)
                .setImageKey(imageId)
                .setTypeLabel(typeLabelID)
                .setInfoFirst(infoFirst)
                .setInfoSecond(typeInfoText)
                .setAlbum(album)
                .build(getActivity()).show();
    }

    /**
     * 共享成员设置弹窗
     *
     * @param album
     */
    public void showEnjoyDialog(HiPhotoAlbumListBean album) {
        // The member dialog is read-only for group albums. Confirm sends the chosen members and
        // the int value to setAlbumEnjoyPermission, and cancel passes the album to deleteAlbum.
        new MemberSelectDialog.MemberSelectDialogBuilder()
                .setEnjoyBean(album.getEnjoy())
                .setReadOnly(album.isAlbumGroup())
                .setConfirmCallback(new MemberSelectDialog.MemberSelectCallback() {
                    @Override
                    public void onSelect(Dialog dialog, View v, List<MemberSelectDialog.Member> members, int i) {
                        dialog.dismiss();
                        albumViewModel.setAlbumEnjoyPermission(album, members, i);
                    }
                })
                .setCancelCallback(new MemberSelectDialog.MemberSelectCallback() {
                    @Override
                    public void onSelect(Dialog dialog, View v, List<MemberSelectDialog.Member> members, int i) {
                        dialog.dismiss();
                        albumViewModel.deleteAlbum(album);
                    }
                })
                .create(getActivity()).show();
    }

    /**
     * 显示Loading对话框
     */
    public final void showLoading(Context context, String msg) {
        // Any existing dialog is dismissed first and the field set to null, so the check that
        // follows always passes and a new dialog with the new message is shown.
        if (context == null) {
            return;
        }
        dismissLoading();
        if (progressDialog == null) {
            progressDialog = new QMUITipDialog.Builder(context)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(msg)
                    .create(true);
            progressDialog.show();
        }
    }

    /**
     * 隐藏Loading对话框
     */
    public final void dismissLoading() {
        // The field is cleared even when the dialog was not showing, so the next showLoading
        // always builds a fresh one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

}
