/*
 * Shows the signed-in user's own photo albums in a two-column grid. Every page is loaded in turn
 * through HiPhotoAlbumListViewModel and rendered by AlbumGridAdapter, whose data list and
 * per-album select flags are the shared state most methods here read and patch. Taps, long
 * presses, the per-album popup menu, the select-mode function bar and outside menu actions open
 * dialogs whose callbacks hand the work to the view model, and the results come back through the
 * uiEvents LiveData wired in observeData. RxBus events for uploads, shares, member settings and
 * renames update single rows in place by matching albumId instead of reloading the list. Nearly
 * every method dereferences binding, albumAdapter or viewModel, so onCreateView, bindListeners
 * (which builds the adapter via onVisibleChanged) and initViewModel must have run before any
 * request or event is handled.
 */
package app.album;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.base.MainFragment;

import app.storage.Logger;
import app.util.ResourceUtils;

import app.share.ConfigManager;

import app.selectimage.ProgressListener;

import app.model.AlbumChoice;
import app.model.AlbumShareStatus;
import app.model.AlbumTask;
import app.model.AlbumToggle;
import app.model.CommandHolder;
import app.model.IndexHolder;
import app.model.NameHolder;
import app.model.NumberHolder;
import app.model.TimestampHolder;
import app.model.TransferProgress;

import app.cloud.model.TransferFileInfo;

import app.dialog.AlbumInfoDialog;
import app.dialog.ConfirmDialog;
import app.dialog.InputDialog2;
import app.dialog.ListDialog;
import app.dialog.MemberSelectDialog;
import app.dialog.PopupList;
import app.dialog.ShareOptionsDialog;
import app.dialog.ShareSettingsDialog;
import app.dialog.UserGuideDialog;

import app.account.AppSettings;

import app.binding.PullRefreshListBinding;

import app.album.ui.AlbumGridAdapter;

import app.photos.PhotoSyncManager;

import jaldetra.api.DeviceRepository;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import app.filetask.AccountManager;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import me.goldze.mvvmhabit.bus.RxBus;

import com.obderix.jaldetra.view.HiDraggableScrollBarRev;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import io.reactivex.functions.Consumer;

import com.trello.rxlifecycle3.android.FragmentEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.bean.SavetoBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumListViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiAlbumOfSelfFragment extends BasePhotoFragment {

    /**
     * Created in onCreateView and used for every view access (recyclerView, emptyLayout,
     * functionBar, refreshLayout), so any method reached before onCreateView would fail on it.
     */
    public PullRefreshListBinding binding;
    /**
     * Optional observer of select mode: enterSelectMode calls onStart, exitEditMode calls onStop,
     * and updateSelectionSummary reports the selected count through onStatusChanged. When it is
     * null, select mode still works but nobody outside is told.
     */
    public ProgressListener selectModeListener;

    /**
     * Built in onVisibleChanged. Its data list is the only copy of the albums shown, and each
     * bean's select flag is the selection state, so selection survives in-place field updates but
     * not a setNewData replacement.
     */
    public AlbumGridAdapter albumAdapter;

    /**
     * Armed by onAlbumCreated and consumed once by onResume, which clears it before calling
     * showFeatureTip, so the guide is shown at most once per creation.
     */
    public boolean showTipOnResume;
    /**
     * Pixel offset applied to all four sides of every grid cell, so two neighbouring cells are
     * twice this apart. It stays 0 until bindListeners converts 7dp; at a density of 2 that is
     * about 14px per side and 28px between cells.
     */
    public int itemSpacing = 0;
    /**
     * At most one loading tip is tracked here; dismissDialog closes it and sets the field back to
     * null.
     */
    public QMUITipDialog loadingDialog;
    /**
     * Holds the most recent rename/create dialog, because its confirm listener reads the typed
     * text through this field rather than through a local variable.
     */
    public InputDialog2 inputDialog;
    /**
     * Placeholder that addPlaceholderView puts into emptyLayout; it is taken out by
     * removePlaceholderView once a page loads or a load fails with a non-retry code.
     */
    public View loadingView;
    /**
     * Maps a bar button's tag to its view so the setXxxEnabled methods can find it.
     * showFunctionBar fills the keys "addToGroupView", "exportToFile" and "del", and
     * hideFunctionBar clears the map, which turns those setters into no-ops while the bar is
     * hidden.
     */
    public Map<String, View> functionViews = new HashMap<String, View>();
    public boolean functionBarShown;

    /**
     * The four empty-view widgets are assigned in createFunctionHeader and stay null before that,
     * which is why setEmptyState checks each one separately.
     */
    public ImageView emptyIcon;
    public TextView emptyTitle2;
    public TextView emptyMessage;
    public Button emptyButton;

    /**
     * Obtained in initViewModel. Requests go out through its methods, and results return through
     * its uiEvents LiveData observed in observeData.
     */
    public HiPhotoAlbumListViewModel viewModel;

    @Override
    public void onVisibleChanged() {
        // The grid always has two columns; the span count is not taken from screen width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Reads itemSpacing at layout time, not when the decoration is created, so the
                // value set in bindListeners is the one used.
                outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
            }
        });
        albumAdapter =new  AlbumGridAdapter();
        albumAdapter.setActivity(getActivity());
        // Only the cover image and the more button report child clicks; onAlbumChildClick tells
        // them apart by view id, and any other view in the cell is ignored.
        albumAdapter.addChildClickViewIds(R.id.iv_cover, R.id.btn_more);
        albumAdapter.setOnItemChildClickListener(this::onAlbumChildClick);
        // Only the cover reacts to long presses, and onAlbumChildLongClick opens the popup menu
        // only outside select mode.
        albumAdapter.addChildLongClickViewIds(R.id.iv_cover);
        albumAdapter.setOnItemChildLongClickListener(this::onAlbumChildLongClick);
        albumAdapter.setDiffCallback(new DiffUtil.ItemCallback<HiPhotoAlbumListBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull HiPhotoAlbumListBean oldData, @NonNull HiPhotoAlbumListBean newData) {
                // Rows are the same album when their albumId values match, so a rename or a count
                // change animates as a change of that row and not as a remove followed by an
                // insert.
                return oldData.getAlbumId() == newData.getAlbumId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull HiPhotoAlbumListBean oldData, @NonNull HiPhotoAlbumListBean newData) {
                // Only count, uploadingNum and name decide equal contents. A new list where just
                // share, enjoy or the cover list changed counts as unchanged for the diff, which
                // is why the in-place update methods below rebind rows with notifyItemChanged
                // themselves.
                boolean newx = oldData.getCount() == newData.getCount() &&
                        oldData.getUploadingNum() == newData.getUploadingNum();
                boolean name = TextUtils.equals(oldData.getName(), newData.getName());
                return newx && name;
            }
        });
        SimpleItemAnimator animator = (SimpleItemAnimator) binding.recyclerView.getItemAnimator();
        // Change animations are turned off so the frequent notifyItemChanged and
        // notifyDataSetChanged calls rebind cells directly instead of cross-fading them; the cast
        // is null-checked because a RecyclerView can have no animator.
        if (animator != null) {animator.setSupportsChangeAnimations(false);}
        binding.recyclerView.setAdapter(albumAdapter);
        // The create-album prompt from createFunctionHeader becomes the adapter's empty view,
        // shown whenever the data list is empty.
        albumAdapter.setEmptyView(createFunctionHeader());
        // Load-more stays off until onAlbumsLoaded turns it on after the first page has arrived.
        albumAdapter.getLoadMoreModule().setEnableLoadMore(false);
    }

    @Override
    public void loadData() {
        if (binding.emptyLayout != null) {
            // The request is posted on emptyLayout, so it runs on the UI thread 100ms later. If
            // emptyLayout is null, nothing is requested at all.
            binding.emptyLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestAlbums();
                }
            }, 100);
        }

    }


    public final void requestAlbums() {
        // Without a signed-in uid there is nothing to fetch: the list is cleared so the empty
        // prompt (with its login label) shows, and no request is sent.
        if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
            albumAdapter.getLoadMoreModule().setEnableLoadMore(true);
            albumAdapter.setNewData(null);
            return;
        }
        // Asks for the first page, since the first flag is false; the result arrives through
        // albumPageLive in onAlbumsLoaded, which replaces the whole list.
        viewModel.submitAlbumPageTask(false, false,-1);
    }

    public final void showAlbumLoadMore() {
        // Same request with the first flag set to true. onAlbumsLoaded appends this page and calls
        // here again until isLastPage is true, so all pages load one after another without any
        // scrolling.
        viewModel.submitAlbumPageTask(true, false,-1);
    }

    /**
     * 刷新分享相册item
     */
    public final void refreshSharedAlbumInfo(HiPhotoAlbumListBean data) {
        // Only rebinds the row whose albumId matches; no field is copied from data, so the row
        // shows whatever its own bean already holds. The scan stops at the first match, and an
        // empty list or missing adapter returns at once.
        if (albumAdapter == null) {return;}
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            HiPhotoAlbumListBean item = list.get(i);
            if (item.getAlbumId() == data.getAlbumId()) {
                albumAdapter.notifyItemChanged(i);
                break;
            }
        }

    }

    /**
     * 刷新item信息
     */
    public final void refreshAlbumInfo(HiPhotoAlbumListBean data) {
        // Instead of swapping in the new bean, ten fields are copied onto the existing one, so the
        // row keeps its select flag and any field not listed here.
        if (data == null) {return;}
        if (albumAdapter == null) {return;}
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            HiPhotoAlbumListBean item = list.get(i);
            if (item.getAlbumId() == data.getAlbumId()) {
                Logger.log("PhotoAlbum","---refres albuminfo----");
                item.setCount(data.getCount());
                item.setUploadingNum(data.getUploadingNum());
                item.setName(data.getName());
                item.setParam(data.getParam());
                item.setHomePicList(data.getHomePicList());
                item.setType(data.getType());
                item.setEnjoy(data.getEnjoy());
                item.setShare(data.getShare());
                item.setSavetoBeans(data.getSavetoBeans());
                item.setContentUpdateTime(data.getContentUpdateTime());
                albumAdapter.notifyItemChanged(i);
                // After the row is rebound, a TimestampHolder carrying the album id is posted on
                // RxBus for other subscribers; it is posted only when a matching row was found.
                RxBus.getDefault().post(new TimestampHolder(item.getAlbumId()));
                break;
            }
        }
    }


    public void onMenuAction(String action) {
        // Action strings arrive from outside this class. Both create actions need a signed-in uid
        // and otherwise show the login prompt; unknown actions fall through and do nothing.
        switch (action) {
            case "newAlbum":
                if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                    showLoginRequiredDialog(false);
                } else {
                    // isNewDir false makes showRenameDialog create a plain album; "newAlbumGroup"
                    // below passes true to create a group.
                    showRenameDialog(null, false, false);
                }
                break;
            case "newAlbumGroup":
                if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                    showLoginRequiredDialog(false);
                } else {
                    showRenameDialog(null, false, true);
                }
                break;
            case "select":
                // Select mode is not offered to a signed-out user or for an empty list, and both
                // cases return without any message.
                if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                    return;
                }
                if (albumAdapter == null) {return;}
                if (albumAdapter.getData().size() == 0) {return;}
                enterSelectMode();
                break;
        }
    }

    public final void showFeatureTip() {
        // The guide dialog is built and shown only while AppSettings reports that the guide is
        // still needed.
        if (AppSettings.needGuideAlbumNew()) {
            new UserGuideDialog.Builder().setStep(8).build(getContext()).show();
        }
    }

    @Override
    public void exitEditMode() {
        // The order matters here. clearSelection runs while functionViews still holds the bar
        // buttons, so its updateSelectionSummary turns them off and reports a count of 0 before
        // hideFunctionBar empties the map and onStop is sent.
        setMainBottomVisible(true);
        albumAdapter.setSelectMode(false);
        clearSelection();
        hideFunctionBar();
        if (selectModeListener != null) {
            selectModeListener.onStop();
        }
    }

    public void enterSelectMode() {
        // The function bar is rebuilt before the adapter switches mode. No selection summary is
        // computed here, so the new buttons keep their freshly inflated state until the next
        // updateSelectionSummary, which the "selectMore" menu path calls right away.
        setMainBottomVisible(false);
        showFunctionBar();
        albumAdapter.setSelectMode(true);
        if (selectModeListener != null) {
            selectModeListener.onStart();
        }
    }

    public void setSelectModeListener(ProgressListener listener) {
        selectModeListener = listener;
    }

    public void exitSelectModeIfActive() {
        // Does nothing when the adapter has not been built yet or select mode is already off, so
        // it can be called at any time.
        if (albumAdapter != null && albumAdapter.isSelectMode()) {
            exitEditMode();
        }
    }

    public void onSelectionReset() {
        clearSelection();
    }

    public void onBackKey() {
        exitEditMode();
    }

    public void selectAll() {
        selectAllAlbumsItems();
    }

    public final void setEmptyState(boolean showEmpty) {
        // true gives the no-content look with no title and no button, used when a load fails.
        // false restores the create-album prompt, which onAlbumsLoaded sets on every successful
        // load.
        if (showEmpty) {
            if (emptyIcon != null) {emptyIcon.setImageResource(R.drawable.pic_album_empty);}
            if (emptyTitle2 != null) {emptyTitle2.setVisibility(View.GONE);}
            if (emptyMessage != null) {emptyMessage.setText(R.string.str_no_image_in_dir);}
            if (emptyButton != null) {emptyButton.setVisibility(View.GONE);}
        } else {
            if (emptyIcon != null) {emptyIcon.setImageResource(R.drawable.ic_add_circle);}
            if (emptyTitle2 != null) {
                emptyTitle2.setVisibility(View.VISIBLE);
                emptyTitle2.setText(R.string.no_album);
            }
            if (emptyMessage != null) {emptyMessage.setText(R.string.create_album_tip_message);}
            if (emptyButton != null) {emptyButton.setVisibility(View.VISIBLE);}
        }
    }

    public final View createFunctionHeader() {
        // attachToRoot is false because the adapter, not the RecyclerView, takes ownership of the
        // view as its empty view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_album_empty, binding.recyclerView, false);
        emptyIcon = (ImageView) view.findViewById(R.id.iv_empty);
        emptyTitle2 = (TextView) view.findViewById(R.id.tv_empty_title);
        emptyMessage = (TextView) view.findViewById(R.id.tv_empty_message);
        emptyButton = (Button) view.findViewById(R.id.btn_empty);
        if (emptyIcon != null) {emptyIcon.setImageResource(R.drawable.ic_add_circle);}
        if (emptyTitle2 != null) {emptyTitle2.setText(R.string.no_album);}
        if (emptyMessage != null) {emptyMessage.setText(R.string.create_album_tip_message);}
        if (emptyButton != null) {
            // The button label is chosen once, when the view is built, so it does not follow later
            // login changes. The click handler below checks the uid again at tap time, so the
            // action still matches the current login state.
            if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                emptyButton.setText(R.string.str_login);
            } else {
                emptyButton.setText(R.string.album);
            }
            emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                        showLoginRequiredDialog(false);
                    } else {
                        showRenameDialog(null, false, false);
                    }
                }
            });
        }
        return view;
    }

    public final void openAlbumDetail(HiPhotoAlbumListBean album, boolean isMember) {
        // Groups open a list of their albums; a plain album opens its detail page, with mode 1 for
        // member viewing and 0 otherwise. Every call in this class passes false.
        if (album.isAlbumGroup()) {
            startFragment(PhotoAlbumListFragment.newInstance(album));
        }else {
            startFragment(AlbumDetailFragment.newInstanceForMode(album,isMember?1:0));
        }
    }

    /**
     * 清空资源
     */
    public final void resetViewLibraryState() {
        // Any exception, for example from a not-yet-built adapter, is swallowed so the
        // CommandHolder handler can still go on to onPullRefresh.
        try {
            albumAdapter.getLoadMoreModule().setEnableLoadMore(false);
            albumAdapter.setNewData(null);
        } catch (Exception e) {

        }
    }

    public void removePlaceholderView() {
        if (loadingView != null && binding.emptyLayout != null) {
            binding.emptyLayout.removeView(loadingView);
            // Setting the field to null makes repeated calls harmless once the view has been
            // removed.
            loadingView = null;
        }

    }

    public void addPlaceholderView() {
        // The placeholder is only shown to a signed-in user, because requestAlbums sends no
        // request for a signed-out one and nothing would ever remove it.
        if (!TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid()) ) {
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.item_file_loading, binding.emptyLayout, false);
            binding.emptyLayout.addView(loadingView);
        }
    }

    /**
     * 显示相册操作菜单
     */
    public final void showAlbumMoreMenu(View view, HiPhotoAlbumListBean album) {
        // Each menu item carries a key as its first constructor argument. getTitle returns that
        // key, and the switch in the click listener matches on it, while the second argument is
        // the visible label.
        if( album == null) {return;}
        List<PopupList.Item> items = new ArrayList<PopupList.Item>();
        // A hidden album only offers info and export; every other action is left out for it,
        // matching the toast shown when it is tapped in select mode.
        if (album.isNewsPhotoAlbum()) {
            items.add(new PopupList.Item("fileinfo", ResourceUtils.getString2(R.string.file_info), R.drawable.ic_menu_info));
            items.add(new PopupList.Item("exportToFile", ResourceUtils.getString2(R.string.export_file), R.drawable.ic_album_option_export));
        } else {
            items.add(new PopupList.Item("selectMore", ResourceUtils.getString2(R.string.select_more), R.drawable.ic_posistion));
            // Exactly one of each pair is offered: settings when a share (or enjoy) record exists,
            // or the create action when it is null. Group albums get group labels for share, info
            // and delete.
            if (album.getShare() != null) {
                items.add(new PopupList.Item("shareSetting", ResourceUtils.getString2(R.string.str_share_setting), R.drawable.ic_album_option_share));
            }else {
                items.add(new PopupList.Item("share", album.isAlbumGroup() ? ResourceUtils.getString2(R.string.album_share) : ResourceUtils.getString2(R.string.share), R.drawable.ic_album_option_menber));
            }
            if (album.getEnjoy() != null) {
                items.add(new PopupList.Item("enjoySetting", ResourceUtils.getString2(R.string.str_mega_setting), R.drawable.ic_album_option_membership));
            }else {
                items.add(new PopupList.Item("enjoy", ResourceUtils.getString2(R.string.str_family_share), R.drawable.ic_album_option_member));
            }
            items.add(new PopupList.Item("exportToFile", ResourceUtils.getString2(R.string.export_file), R.drawable.ic_album_option_export));
            if (!album.isAlbumGroup()) {
                items.add(new PopupList.Item("add_to_group", ResourceUtils.getString2(R.string.move_to_group), R.drawable.ic_function_move_line));
            }
            items.add(new PopupList.Item("rename", ResourceUtils.getString2(R.string.str_rename), R.drawable.ic_rename));
            items.add(new PopupList.Item("fileinfo", album.isAlbumGroup() ? ResourceUtils.getString2(R.string.group_info) : ResourceUtils.getString2(R.string.file_info), R.drawable.ic_menu_info));
            // An item flagged as header acts as the divider that separates the delete entry from
            // the rest of the menu.
            PopupList.Item line = new PopupList.Item();
            line.setHeader(true);
            items.add(line);
            PopupList.Item del = new PopupList.Item("del", album.isAlbumGroup() ? ResourceUtils.getString2(R.string.group_delete) : ResourceUtils.getString2(R.string.del), R.drawable.ic_function_delete_line);
            del.setTextGravity(getResources().getColor(R.color.common_red, null));
            items.add(del);
        }
        new PopupList.Builder().addItems(items).setOutsideTouchable(true).setListener(new PopupList.ItemClickListener() {
            @Override
            public void onItemClick(PopupList popup, PopupList.Item item) {
                // The popup is dismissed before handling, so a dialog or fragment opened by the
                // action is not covered by it.
                popup.dismiss();
                if (!TextUtils.isEmpty(item.getTitle())) {
                    switch (item.getTitle()) {
                        case "savetome":
                            viewModel.submitTaskById(album.getAlbumId());
                            break;
                        case "shareSetting"://相册分享设置
                            showAlbumRemoveDialog(album);
                            break;
                        case "share"://相册分享
                            showAlbumPicker(album);
                            break;
                        case "enjoy"://成员相册
                        case "enjoySetting": //相册成员设置
                            showAlbumEnjoy(album);
                            break;
                        case "selectMore": //多选
                            // The pressed album is marked before select mode starts, so the mode
                            // opens with one item chosen; the full rebind shows the check, and the
                            // summary enables the bar buttons.
                            album.setSelect(true);
                            enterSelectMode();
                            albumAdapter.notifyDataSetChanged();
                            updateSelectionSummary();
                            break;
                        case "fileinfo"://文件详情
                            showProfileDialog(album, false);
                            break;
                        case "rename"://重命名
                            showRenameDialog(album, true, false);
                            break;
                        case "del"://删除
                            // A group gets the single-choice delete dialog that calls
                            // deleteAlbumsByParent. A plain album goes to the two-choice dialog in
                            // showMoveDialog, wrapped in a one-element list.
                            if (album.isAlbumGroup()) {
                                showDeleteDialog(album);
                            } else {
                                List<HiPhotoAlbumListBean> arrayList = new ArrayList<HiPhotoAlbumListBean>();
                                arrayList.add(album);
                                showMoveDialog(arrayList);
                            }
                            break;
                        case "add_to_group":{//添加到分组
                            List<Long> groupAlbumIds = new ArrayList<Long>();
                            groupAlbumIds.add(album.getAlbumId());
                            addAlbumsToGroup(groupAlbumIds);
                            break;
                        }
                        case "exportToFile"://导出相册
                            // The single album is passed as a one-element long array, the same
                            // form the function bar builds from several selected albums.
                            long[] exportIds = new long[] { album.getAlbumId() };
                            exportAlbums(exportIds);
                            break;
                    }
                }
            }
        }).create(getActivity()).show(view);

    }


    private void onAlbumChildClick(BaseQuickAdapter adapter, View view, int position) {
        HiPhotoAlbumListBean albumItem = (HiPhotoAlbumListBean) adapter.getItem(position);
        boolean isSelectMode = ((AlbumGridAdapter) adapter).isSelectMode();
        switch (view.getId()) {
            case R.id.iv_cover:
                // In select mode a cover tap toggles that album's select flag. A hidden album
                // refuses and shows a toast, so it can never be selected by tapping, and
                // selectAllAlbumsItems skips it as well.
                if (isSelectMode) {
                    if (albumItem.isNewsPhotoAlbum()) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.hideen_album_limit_operation));
                        return;
                    }
                    if (albumItem.isSelect()) {
                        albumItem.setSelect(false);
                    } else {
                        albumItem.setSelect(true);
                    }
                    // The whole list is rebound rather than one row; the summary then recounts the
                    // selection for the listener and the bar buttons.
                    adapter.notifyDataSetChanged();
                    updateSelectionSummary();
                } else {
                    openAlbumDetail(albumItem,false);
                }
                break;
            case R.id.btn_more:
                // The more button is ignored in select mode. When both an enjoy and a share record
                // exist, a chooser offers both settings; with only enjoy, the member dialog opens;
                // in every other case, including when neither is set, the share settings dialog
                // opens.
                if (!isSelectMode) {
                    if (albumItem.getEnjoy() != null && albumItem.getShare() != null) {
                        showEnjoyCancelDialog(albumItem);
                        return;
                    }
                    if (albumItem.getEnjoy() != null) {
                        showAlbumEnjoy(albumItem);
                    }else {
                        showAlbumRemoveDialog(albumItem);
                    }
                }
                break;
        }

    }

    private boolean onAlbumChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        boolean isSelectMode = ((AlbumGridAdapter) adapter).isSelectMode();
        if(!isSelectMode){
            HiPhotoAlbumListBean albumItem = (HiPhotoAlbumListBean) adapter.getItem(position);
            showAlbumMoreMenu(view, albumItem);
        }
        // Returning true consumes the long press, so a short click is not fired on release, even
        // in select mode where nothing else happens.
        return true;
    }

    /**
     * 重命名对话框
     */
    public void showRenameDialog(HiPhotoAlbumListBean album, boolean isReanmed, boolean isNewDir) {
        // Three modes come from the flags: isReanmed true renames the given album, which must then
        // be non-null because its name is read below; otherwise a new album is created, or a group
        // when isNewDir is true. Renaming gets an empty default text, and creating gets the mode's
        // label.
        if (getContext() == null) return;
        String title = null;
        String defaultText = null;
        String note = null;

        if (isNewDir) {
            if (isReanmed) {
                title = ResourceUtils.getString2(R.string.album_rename_title);
            } else {
                title = ResourceUtils.getString2(R.string.album_group);
                defaultText = ResourceUtils.getString2(R.string.album_group);
            }
            note = ResourceUtils.getString2(R.string.album_group_tip);
        } else {
            if (isReanmed) {
                title = ResourceUtils.getString2(R.string.album_rename_title);
            } else {
                title = ResourceUtils.getString2(R.string.album);
                defaultText = ResourceUtils.getString2(R.string.album);
            }
            note = ResourceUtils.getString2(R.string.album_rename_tip);
        }
        inputDialog = new InputDialog2.InputDialogBuilder()
                .setTitle(title)
                .setNote(note)
                .setDefaultText(defaultText)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (inputDialog == null) {
                            return;
                        }
                        String editName="";
                        // When the dialog shows a tag, its text is used instead of the input
                        // field, so the name comes from whichever of the two the dialog displays.
                        if (inputDialog.isTagShown()){
                            editName = inputDialog.getTagText();
                        }else {
                            editName = inputDialog.getInputText();
                        }
                        // An empty name only shows a toast and keeps the dialog open so the user
                        // can retry; a null name is handled the same way.
                        if (editName == null || editName.length() <= 0) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.album_rename_error));
                        } else {
                            if (isReanmed) {
                                // Renaming to the unchanged name is rejected with a toast and
                                // leaves the dialog open; no request is sent.
                                if (TextUtils.equals(editName, album.getName())) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.rename_same_error));
                                    return;
                                }
                                // The dialog is dismissed before the request. The rename result
                                // comes back through renameResultLive to onAlbumRenamed, which
                                // shows an error toast on a null result.
                                inputDialog.dismiss();
                                viewModel.renameAlbum(album.getAlbumId(), editName);
                            } else {
                                inputDialog.dismiss();
                                viewModel.createAlbumWithType(editName, isNewDir);
                            }
                        }
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (inputDialog != null) { inputDialog.dismiss();}
                    }
                })
                .create(getActivity());
        inputDialog.show();
        // For a rename, the current name is filled in after show() and the cursor is put at its
        // end; for the name "Trip" the selection index is 4, and for a null name it is 0.
        if (isReanmed) {
            String editText = album.getName();
            EditText inputView = inputDialog.getInputView();
            inputView.setText(editText);
            int len = 0;
            if (editText != null) {len = editText.length();}
            inputView.setSelection(len);
        }
        inputDialog.showKeyboard();

    }

    public final void showLoginRequiredDialog(boolean expired) {
        if (getActivity() == null) {
            return;
        }
        String title;
        String message;
        // The flag only chooses between the expired-session and not-signed-in texts; every call in
        // this class passes false.
        if (expired) {
            title = ResourceUtils.getString2(R.string.login_expired_title);
            message = ResourceUtils.getString2(R.string.login_expired_message);
        } else {
            title = ResourceUtils.getString2(R.string.not_login_title);
            message = ResourceUtils.getString2(R.string.not_login_message);
        }
        new ConfirmDialog.Builder().setTitle(title).setMessage(message)
                .setNegativeText(ResourceUtils.getString2(R.string.login_cancel))
                .setPositiveText(ResourceUtils.getString2(R.string.login_confirm))
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The dialog is dismissed before toLogin, so it is not left open behind
                        // the login screen.
                        toLogin();
                    }
                })
                .setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .create(getActivity()).show();
    }

    public final void showEnjoyCancelDialog(HiPhotoAlbumListBean album) {
        if (getActivity() == null) {
            return;
        }
        new ListDialog.Builder2().setMessage("\u53ef\u4ee5\u64cd\u4f5c\u5206\u4eab\u8bbe\u7f6e\u548c\u5171\u4eab\u8bbe\u7f6e")
                .addItem(ResourceUtils.getString2(R.string.str_share_setting), "cancelShare", getResources().getColor(R.color.text_main, null))
                .addItem(ResourceUtils.getString2(R.string.str_mega_setting), "cancelEnjoy", getResources().getColor(R.color.text_main, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        // The item values select which settings dialog opens: "cancelEnjoy" opens
                        // the member dialog and "cancelShare" opens the share settings dialog.
                        String key = item.getValue();
                        if (key.equals("cancelEnjoy")) {
                            showAlbumEnjoy(album);
                        } else if (key.equals("cancelShare")) {
                            showAlbumRemoveDialog(album);
                        }
                    }
                }).create(getActivity()).show();
    }

    public final void showAlbumPicker(HiPhotoAlbumListBean album) {
        if (getActivity() == null) {
            return;
        }
        List<String> homePicList = album.getHomePicList();
        // The first picture in homePicList is the cover shown in the share options; it is null
        // when the list is null or empty.
        String coverUrl = homePicList != null && homePicList.size() > 0 ? homePicList.get(0) : null;
        new ShareOptionsDialog.ShareOptionsBuilder().setTitle(album.getName()).setSubtitle(ResourceUtils.getString2(R.string.album_share_title))
                .setActivity(getActivity()).setImageUrl(coverUrl).setPublic(false)
                .setCallback(new ShareOptionsDialog.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(Dialog dialog, View view, int type, boolean checked) {
                        // The loading tip shown here stays until shareNotifyLive fires and
                        // dismissProgressDialog closes it; the options dialog is closed after the
                        // request is sent.
                        showLoadingDialog(getActivity(), ResourceUtils.getString2(R.string.str_loading));
                        viewModel.shareAlbum(album, type, checked, getActivity());
                        dialog.dismiss();
                    }
                }).build(getActivity()).show();
    }

    public final void showAlbumRemoveDialog(HiPhotoAlbumListBean album) {
        if (getActivity() == null) {
            return;
        }
        new ShareSettingsDialog.ShareDialogBuilder().setExpired(false).setAlbumInfo(album).setActivity(getActivity())
                .setDismissListener(new ShareSettingsDialog.ShareDismissListener() {
                    @Override
                    public void onDismiss(Dialog dialog) {
                        dialog.dismiss();
                        viewModel.cancelAlbumShare(album);
                    }
                }).build(getActivity()).show();
    }

    public final void showLoadingDialog(Context context, String message) {
        if (context == null) {
            return;
        }
        // dismissDialog always sets loadingDialog to null, so the check below always passes, and
        // each call replaces any tip still showing with a new one carrying the new message.
        dismissDialog();
        if (loadingDialog == null) {
            loadingDialog = new QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(message).create(true);
            loadingDialog.show();
        }
    }

    public final void updateAlbumTypeInList(HiPhotoAlbumListBean album) {
        if (album == null) {return;}
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        if (list == null || list.size() <= 0) {
            return;
        }
        // Only type and param are copied onto the matching bean, and no notify call is made here,
        // so the row is not rebound by this method.
        for (int i = 0; i < list.size(); i++) {
            HiPhotoAlbumListBean item = list.get(i);
            if (item.getAlbumId() == album.getAlbumId()) {
                item.setType(album.getType());
                item.setParam(album.getParam());
                break;
            }
        }

    }

    /**
     * 重命名item列表
     */
    public final void renameAlbumInList(HiPhotoAlbumListBean album) {
        // album is not null-checked here; both callers check it first.
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            HiPhotoAlbumListBean item = list.get(i);
            if (item.getAlbumId() == album.getAlbumId()) {
                item.setName(album.getName());
                albumAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public final void insertAlbum(HiPhotoAlbumListBean album) {
        // The list size after adding decides the next step: if exactly one album remains and it is
        // an empty hidden album, addOrRemove is applied to that entry as well. The count label is
        // then set from the final size.
        albumAdapter.addOrRemove(album);
        if (albumAdapter.getData().size() == 1) {
            HiPhotoAlbumListBean item = albumAdapter.getData().get(0);
            if (item != null) {
                if (item.isNewsPhotoAlbum()) {
                    if (item.getCount() == 0) {
                        albumAdapter.addOrRemove(item);
                    }
                }
            }
        }
        updateAlbumCountLabel(albumAdapter.getData().size());
    }

    /**
     * 相册显示回掉
     */
    private void onAlbumsLoaded(HiPhotoAlbumListViewModel.AlbumListResult albumListResult) {
        // On every result the placeholder goes, the empty view returns to the create prompt, and
        // load-more is enabled; a null result stops after these three steps.
        removePlaceholderView();
        setEmptyState(false);
        albumAdapter.getLoadMoreModule().setEnableLoadMore(true);
        if (albumListResult != null) {
            // The first page replaces the list, which also drops every select flag; later pages
            // are appended to it.
            if (!albumListResult.isLoadMore()) {
                albumAdapter.setNewData(albumListResult.getItems());
            } else {
                albumAdapter.addData(albumListResult.getItems());
            }
            if (!albumListResult.isLastPage()) {
                showAlbumLoadMore();
            } else {
                // A pending open of a shared album waits for the last page, so the search in
                // openSharedAlbum covers every album. The stored title is used as the share id,
                // and both ConfigManager values are cleared so it happens only once.
                if (ConfigManager.getInstance().isFromAlbum()) {
                    ConfigManager.getInstance().setFromAlbum(false);
                    openSharedAlbum(ConfigManager.getInstance().getCurrentTitle());
                    ConfigManager.getInstance().setCurrentTitle(null);
                }
            }
        }
    }



    private void updateAlbumCount(Integer count) {
        updateAlbumCountLabel(count);
    }

    /**
     * The message is ignored; any value from shareNotifyLive simply closes the loading tip.
     */
    private void dismissProgressDialog(String msg) {
        dismissDialog();
    }


    /**
     * 复用失败事件回调
     */
    private void onLoadFailed(String hiDataHolder) {
        Logger.log("FailEvent", "-------loadDataFailEvent:" + hiDataHolder);
        // Two codes retry at once: "all_loaddata_fail" asks for the first page again,
        // "all_loadmore_fail" asks for the next page. Any other value ends loading and shows the
        // no-content empty state.
        if (TextUtils.equals(hiDataHolder,"all_loaddata_fail")){
            requestAlbums();
        } else if (TextUtils.equals(hiDataHolder,"all_loadmore_fail")){
            showAlbumLoadMore();
        }else {
            removePlaceholderView();
            setEmptyState(true);
            albumAdapter.getLoadMoreModule().setEnableLoadMore(true);
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除相册回掉
     */
    private void onDeleteResult(String msg) {
        // Only "ok" reloads the list from the first page; any other message leaves the list as it
        // is.
        if (TextUtils.equals(msg,"ok")){
            requestAlbums();
        }
    }

    /**
     * 相册重命名回掉
     */
    private void onAlbumRenamed(HiPhotoAlbumListBean albumInfo) {
        if (albumInfo == null) {
            ToastUtils.show(ResourceUtils.getString2(R.string.rename_error));
        } else {
            renameAlbumInList(albumInfo);
        }
    }

    /**
     * 新建相册回掉
     */
    private void onAlbumInserted(HiPhotoAlbumListBean albumInfo) {
        // A null album means creating it failed; otherwise it is added to the grid and the count
        // label is updated.
        if (albumInfo == null) {
            ToastUtils.show(ResourceUtils.getString2(R.string.create_album_error));
        } else {
            insertAlbum(albumInfo);
        }
    }

    /**
     * 新建分组
     */
    private void onAlbumCreated(HiPhotoAlbumListBean albumInfo){
        if (albumInfo != null) {
            // A new album or group leads straight to filling it: a group opens the album picker
            // and a plain album opens the add-photos page. The feature guide is armed for the next
            // onResume.
            openAlbumGroup(albumInfo);
            showTipOnResume = true;
        }

    }

    /**
     * 批量新建相册
     */
    private void onAlbumsInserted(List<HiPhotoAlbumListBean> ss_albums) {
        // Albums are inserted one at a time, so the count label and the empty-hidden-album check
        // in insertAlbum run after each one.
        if (ss_albums != null && ss_albums.size() > 0) {
            for (HiPhotoAlbumListBean data : ss_albums) {
                insertAlbum(data);
            }
        }
    }

    /**
     * 打开相册分组
     */
    public final void openAlbumGroup(HiPhotoAlbumListBean album) {
        if (album.isAlbumGroup()) {
            startFragment(AlbumPickerFragment.newInstanceWithTarget(album, "album_group_new_sel"));
        } else {
            startFragment(PhotoAlbumAddFragment.newInstance(album));
        }
    }

    private void onEnjoyResult(String msg){
        if (TextUtils.equals(msg,"ok")){
            // A successful result reloads the album list and also starts a library diff sync
            // through PhotoSyncManager.
            onPullRefresh();
            PhotoSyncManager.syncCurrentLibraryDiff();
        }
    }

    private void onAlbumUpdated(HiPhotoAlbumListBean albumInfo){
        if (albumInfo != null) {
            refreshSharedAlbumInfo(albumInfo);
        }
    }

    private void onAlbumRefreshed(HiPhotoAlbumListBean albumInfo){
        if (albumInfo != null) {
            Logger.log("PhotoAlbum","---refres albuminfo-11---");
            refreshAlbumInfo(albumInfo);
        }
    }

    public final View addFunctionView(String title, int iconRes, String tag) {
        // Each button is inflated into functionBar with its key as the view tag. The click handler
        // reads the tag again at tap time and builds the selected list then, so it always acts on
        // the current selection.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_function_view, binding.functionBar, false);
        TextView titleView = (TextView) view.findViewById(R.id.tv_function_name);
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_function_icon);
        titleView.setText(title);
        iconView.setImageResource(iconRes);
        view.setTag(tag);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("addFunctionView", "-----tag:" + v.getTag());
                if (getActivity() == null) {
                    return;
                }
                try {
                    List<HiPhotoAlbumListBean> selectedList = getSelectedAlbumList();
                    switch ((String) v.getTag()) {
                        case "enjoy":
                            // The single-album actions only run when exactly one album is
                            // selected; with any other count the tap does nothing and select mode
                            // stays on.
                            if (selectedList.size() == 1) {
                                HiPhotoAlbumListBean album = selectedList.get(0);
                                if (album != null) {
                                    showAlbumEnjoy(album);
                                }
                                exitEditMode();
                            }
                            break;
                        case "share":
                            if (selectedList.size() == 1) {
                                HiPhotoAlbumListBean album = selectedList.get(0);
                                if (album != null) {
                                    if (album.getShare() == null) {
                                        showAlbumPicker(album);
                                    } else {
                                        showAlbumRemoveDialog(album);
                                    }
                                }
                                exitEditMode();
                            }
                            break;
                        case "rename":
                            if (selectedList.size() == 1) {
                                HiPhotoAlbumListBean album = selectedList.get(0);
                                showRenameDialog(album, true, false);
                                exitEditMode();
                            }
                            break;
                        case "del":
                            // The delete dialog gets selectedList before exitEditMode clears the
                            // select flags. The list is a separate copy of the bean references, so
                            // clearing the flags does not empty it.
                            showMoveDialog(selectedList);
                            exitEditMode();
                            break;
                        case "exportToFile": {
                            exitEditMode();
                            // Ids are collected from selectedList after select mode ends; this
                            // still works because the list was built before the flags were
                            // cleared.
                            List<Long> exportIds = new ArrayList<Long>();
                            for (HiPhotoAlbumListBean album : selectedList) {
                                exportIds.add(album.getAlbumId());
                            }
                            // The boxed ids are turned into a long array, the form exportAlbums
                            // takes; for ids 3 and 8 it becomes {3, 8}.
                            exportAlbums(exportIds.stream().mapToLong(Long::longValue).toArray());
                            break;
                        }
                        case "addToGroupView": {
                            exitEditMode();
                            List<Long> groupAlbumIds = new ArrayList<Long>();
                            for (HiPhotoAlbumListBean album : selectedList) {
                                groupAlbumIds.add(album.getAlbumId());
                            }
                            addAlbumsToGroup(groupAlbumIds);
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
        binding.functionBar.addView(view);
        return view;
    }

    /**
     * 根据选中的相册更新底部功能按钮状态
     */
    public final void updateFunctionEnabled(List<HiPhotoAlbumListBean> list) {
        // Delete and move-to-group need at least one selected album and no group among the
        // selection; export only needs a non-empty selection. For two albums plus one group,
        // export is on and the other two are off.
        boolean addToGroupEnabled = list.size() > 0;
        boolean deleteEnabled = list.size() > 0;
        for (HiPhotoAlbumListBean album : list) {
            if (album.isAlbumGroup()) {
                addToGroupEnabled = false;
                deleteEnabled = false;
                break;
            }
        }
        setDeleteEnabled(deleteEnabled);
        setExportEnabled(list.size() > 0);
        setAddToGroupEnabled(addToGroupEnabled);
    }

    public final void addAlbumsToGroup(List<Long> albumIds) {
        startFragment(AlbumPickerFragment.newInstanceWithIds("album_add_to_group", albumIds));
    }

    public final void showFunctionBar() {
        // removeAllViews is needed because hideFunctionBar only hides the bar; without it each
        // entry into select mode would add another three buttons.
        try {
            binding.functionBar.setVisibility(View.VISIBLE);
            binding.functionBar.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bar always holds three buttons in this order (move to group, export, delete), each
        // stored in functionViews under the same key it carries as a tag.
        View addToGroupView = addFunctionView(ResourceUtils.getString2(R.string.move_to_group), R.drawable.ic_function_move, "addToGroupView");
        functionViews.put("addToGroupView", addToGroupView);
        View exportView = addFunctionView(ResourceUtils.getString2(R.string.export_file), R.drawable.ic_function_export, "exportToFile");
        functionViews.put("exportToFile", exportView);
        View deleteView = addFunctionView(ResourceUtils.getString2(R.string.del), R.drawable.ic_function_delete, "del");
        functionViews.put("del", deleteView);
        functionBarShown = true;
    }

    public final void hideFunctionBar() {
        if (binding.functionBar != null) {
            // The child views stay in the bar while it is hidden; showFunctionBar removes them on
            // the next entry.
            binding.functionBar.setVisibility(View.GONE);
            functionViews.clear();
            functionBarShown = false;
        }
    }

    public final void setAddToGroupEnabled(boolean enabled) {
        View view = functionViews.get("addToGroupView");
        if (view != null) {
            if (enabled) {
                // Enabled means selected and clickable; a view that is not clickable ignores taps,
                // so its click handler in addFunctionView never runs.
                view.setSelected(true);
                view.setClickable(true);
            } else {
                view.setSelected(false);
                view.setClickable(false);
            }
        }
    }

    public final void setDeleteEnabled(boolean enabled) {
        View view = functionViews.get("del");
        if (view != null) {
            if (enabled) {
                view.setSelected(true);
                view.setClickable(true);
            } else {
                view.setSelected(false);
                view.setClickable(false);
            }
        }
    }

    public final void setExportEnabled(boolean enabled) {
        View view = functionViews.get("exportToFile");
        if (view != null) {
            if (enabled) {
                view.setSelected(true);
                view.setClickable(true);
            } else {
                view.setSelected(false);
                view.setClickable(false);
            }
        }
    }

    /**
     * 获取选中的相册数据
     */
    public final List<HiPhotoAlbumListBean> getSelectedAlbumList(){
        // Returns a new list in adapter order, holding only beans whose select flag is set; it is
        // empty, never null, when nothing is selected, but the adapter must already exist.
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        List<HiPhotoAlbumListBean> selectedList = new ArrayList<HiPhotoAlbumListBean>();
        for (HiPhotoAlbumListBean child: list ) {
            if (child.isSelect()) {
                selectedList.add(child);
            }
        }
        return selectedList;
    }

    /**
     * 更新分享状态
     */
    public final void updateAlbumShareInList(HiPhotoAlbumListBean album) {
        if (albumAdapter == null) {return;}
        if (album == null) {return;}
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            HiPhotoAlbumListBean item = list.get(i);
            if (item.getAlbumId() == album.getAlbumId()) {
                // The share record is copied onto the existing bean and only that row is rebound;
                // AlbumToggle events with isSelected false arrive here.
                item.setShare(album.getShare());
                albumAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 清除item分享状态
     */
    public final void clearAlbumShareInList(HiPhotoAlbumListBean album) {
        if (albumAdapter == null) {return;}
        if (album == null) {return;}
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            HiPhotoAlbumListBean item = list.get(i);
            if (item.getAlbumId() == album.getAlbumId()) {
                // The share record is set to null, so the menu offers "share" again instead of
                // "shareSetting" for this album.
                item.setShare(null);
                albumAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 更新成员相册item列表
     */
    public final void updateAlbumEnjoyInList(HiPhotoAlbumListBean album, boolean isCllect) {
        if (albumAdapter == null) { return; }
        if (album == null) { return; }
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            HiPhotoAlbumListBean item = list.get(i);
            if (item.getAlbumId() == album.getAlbumId()) {
                // isCllect true removes the enjoy record, and false copies the one from the event.
                // AlbumChoice passes its isSelected value straight through as this flag.
                if (isCllect) {
                    item.setEnjoy(null);
                }else{
                    item.setEnjoy(album.getEnjoy());
                }
                albumAdapter.notifyItemChanged(i);
                break;
            }
        }

    }

    /**
     * 选中所有相册item数据
     */
    public void selectAllAlbumsItems(){
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        for (HiPhotoAlbumListBean data: list ) {
            // Hidden albums are skipped, matching the tap handler, which refuses to select them;
            // the full rebind and the summary then enable the bar.
            if (!data.isNewsPhotoAlbum()) {
                data.setSelect(true);
            }
        }
        albumAdapter.notifyDataSetChanged();
        updateSelectionSummary();
    }

    public void clearSelection(){
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        for (HiPhotoAlbumListBean data: list ) {
            // Every flag is cleared, hidden albums included, and the summary reports 0, which
            // turns off all three bar buttons.
            data.setSelect(false);
        }
        albumAdapter.notifyDataSetChanged();
        updateSelectionSummary();
    }

    //----------------------------------------以下是上传文件的处理-----------------------------

    /**
     * 更新所有相册上传文件数量
     */
    public final void updateUploadingCounts(Map<Long, Integer> map){
        if (map == null || map.size() == 0) {return;}
        if (albumAdapter == null) {return;}
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                HiPhotoAlbumListBean item = list.get(i);
                // Each album listed in the map has its uploadingNum reduced by the mapped amount;
                // for 5 uploading and a value of 3 the row shows 2. Albums missing from the map
                // are left alone, and this method sets no lower limit on the result.
                if (map.get(item.getAlbumId()) != null) {
                    item.setUploadingNum(item.getUploadingNum() - map.get(item.getAlbumId()));
                    albumAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    public final void onUploadDeleteOne(TransferFileInfo transferFileInfo){
        if (transferFileInfo == null) {return;}
        if (albumAdapter == null) { return; }
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                HiPhotoAlbumListBean item = list.get(i);
                // The album is matched by comparing its id with the transfer info's getOffset
                // value. One finished deletion lowers uploadingNum by 1, and a TimestampHolder is
                // posted for that album.
                if (item.getAlbumId() == transferFileInfo.getOffset()) {
                    Logger.log("PhotoAlbum","---refres UploadDelOne----");
                    item.setUploadingNum(item.getUploadingNum() - 1);
                    albumAdapter.notifyItemChanged(i);
                    RxBus.getDefault().post(new TimestampHolder(item.getAlbumId()));
                    break;
                }
            }
        }
    }

    /**
     * 单个文件上传完成更新相册
     */
    public final void onUploadFinishOne(TransferFileInfo transferFileInfo){
        if (transferFileInfo == null) {return;}
        if (albumAdapter == null) { return; }
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                HiPhotoAlbumListBean item = list.get(i);
                if (item.getAlbumId() == transferFileInfo.getOffset()) {
                    Logger.log("PhotoAlbum","---refres UploadFinishOne----");
                    // One finished upload moves one file from uploading to stored; an album with
                    // count 10 and uploadingNum 3 becomes 11 and 2.
                    int count = item.getCount() + 1;
                    int uploadingNum = item.getUploadingNum() - 1;
                    item.setCount(count);
                    item.setUploadingNum(uploadingNum);
                    albumAdapter.notifyItemChanged(i);
                    RxBus.getDefault().post(new TimestampHolder(item.getAlbumId()));
                    break;
                }
            }
        }
    }

    //清除所有相册上传中的状态
    public final void clearUploadingCounts(){
        if (albumAdapter == null) { return; }
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                HiPhotoAlbumListBean item = list.get(i);
                // Only rows that actually had uploads in progress are reset to 0 and rebound; the
                // others are not touched.
                if (item.getUploadingNum() > 0) {
                    item.setUploadingNum(0);
                    albumAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    public final void refreshAsyncAlbumItems(String asyncId) {
        if (albumAdapter == null || TextUtils.isEmpty(asyncId)) { return; }
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        if (list == null || list.size() <= 0) {
            return;
        }
        // The first album whose savetoBeans contain this asyncId is reloaded, and the method then
        // returns, so later albums with the same id are not refreshed.
        for (int i = 0; i < list.size(); i++) {
            HiPhotoAlbumListBean item = list.get(i);
            if (item == null || item.getSavetoBeans() == null) {
                continue;
            }
            for (SavetoBean savetoBean : item.getSavetoBeans()) {
                if (TextUtils.equals(savetoBean.getAsyncId(), asyncId)) {
                    refreshAlbum(item.getAlbumId());
                    return;
                }
            }
        }
    }

    public final void refreshAlbum(long albumId){
        // Asks the view model to reload one album's info, with false as the second argument; no
        // row is changed here.
        viewModel.loadAlbumInfo(albumId,false);
    }

    public final void reloadAlbumsQuietly() {
        // Calls submitGroupAlbumTask with false and -1; unlike requestAlbums, it neither checks
        // the login nor clears the list.
        viewModel.submitGroupAlbumTask(false, -1L);
    }

    /**
     * 跳转到分享相册
     */
    public final void openSharedAlbum(String shareId) {
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        if (list == null || list.size() <= 0) {
            return;
        }
        // Albums without a share record are skipped; the first album whose share id equals shareId
        // opens as a non-member detail page, and no match opens nothing.
        for (int i = 0; i < list.size(); i++) {
            HiPhotoAlbumListBean item = list.get(i);
            if (item.getShare() != null) {
                if (TextUtils.equals(shareId, item.getShare().getShareId())) {
                    openAlbumDetail(item,false);
                    break;
                }
            }
        }
    }


    public final void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The field is set to null even when the dialog was not showing, so showLoadingDialog
        // always builds a fresh one.
        loadingDialog = null;
    }

    //相册数量显示
    public final void updateAlbumCountLabel(Integer albumsCount) {
        int count = 0;
        // A null count is shown as 0; the formatted string goes into the pull-refresh header.
        if (albumsCount != null) {
            count = albumsCount.intValue();
        }
        String msg = ResourceUtils.getFormattedString(R.string.photos_count, count);
        binding.refreshLayout.setPhotoNumText(msg);
    }

    /**
     * 更新选中状态
     */
    public final void updateSelectionSummary() {
        // One selection count feeds both the outside listener and the bar buttons, so the two
        // cannot disagree.
        List<HiPhotoAlbumListBean> list = getSelectedAlbumList();
        if (selectModeListener != null) {
            selectModeListener.onStatusChanged(list.size());
        }
        updateFunctionEnabled(list);
    }

    public final void onShareResponse(HiShareRespBean<List<HiPhotoAlbumListBean>> shareResp) {
        if (shareResp != null) {
            // The first album in the shared content decides the target page: a group opens the
            // shared list page, a plain album opens the shared detail page. An empty list, or a
            // null first album, opens nothing.
            List<HiPhotoAlbumListBean> content = (List) shareResp.getBasic().getContent();
            if (content != null && content.size() != 0) {
                Logger.log("PhotoAlbum", "---dealShareAlbumItemClick -11---");
                HiPhotoAlbumListBean album = content.get(0);
                if (album != null) {
                    if (album.isAlbumGroup()) {
                        startFragment(PhotoAlbumListFragment.newInstanceForShare(shareResp, "operat_type_other_share"));
                    } else {
                        startFragment(PhotoAlbumDetailFragment.newInstance(shareResp));
                    }
                }
            }
        }
    }

    public final void onShareRecordAdded(HiShareRespBean<List<HiPhotoAlbumListBean>> shareResp) {
        if (shareResp != null && shareResp.getBasic() != null) {
            // A missing device gives an empty device id, and an empty content list gives an empty
            // name and a count of 0, so a record is still saved with those defaults.
            String deviceId = shareResp.getBasic().getDevice() != null ? shareResp.getBasic().getDevice().getId() : "";
            String shareId = shareResp.getBasic().getShare_id();
            List<HiPhotoAlbumListBean> content = (List) shareResp.getBasic().getContent();
            HiPhotoAlbumListBean album;
            int count;
            String name;
            if (content != null && content.size() > 0 && (album = content.get(0)) != null) {
                name = album.getName();
                count = album.getCount();
            } else {
                name = "";
                count = 0;
            }
            viewModel.saveSharedAlbumToDevice(shareId, deviceId, -1L, name, count, shareResp.getBasic().getTag());
        }
    }

    public final void showProfileDialog(HiPhotoAlbumListBean album, boolean isMember) {
        String owner = album.getOwner();
        // The current device id and the album owner are passed to the info dialog as image sign
        // and key. Member mode also shows the owner's nickname; every call in this class passes
        // false.
        String userId = DeviceRepository.getInstance().getCurrentDeviceId();
        String albumInfoTitle = ResourceUtils.getString2(R.string.album_info);
        String title = isMember ? ResourceUtils.getString2(R.string.album_member_info) : albumInfoTitle;
        new AlbumInfoDialog.AlbumInfoBuilder().setActivity(getActivity()).setImageSign(userId).setImageKey(owner).setTypeLabel(title)
                .setInfoFirst(isMember ? AccountManager.getInstance().getUserNickname(album.getOwner()) : null).setAlbum(album)
                .build(getActivity()).show();
    }

    public final void showMoveDialog(List<HiPhotoAlbumListBean> albums) {
        // A null or empty list, or a missing activity, shows nothing. Despite the method name,
        // this is the delete dialog with two red choices.
        if (albums != null && albums.size() != 0 && getActivity() != null) {
            ListDialog.ListItem onlyItem = new ListDialog.ListItem(ResourceUtils.getString2(R.string.album_delete_only), "move_only",
                    getActivity().getResources().getColor(R.color.common_red, null));
            ListDialog.ListItem bothItem = new ListDialog.ListItem(ResourceUtils.getString2(R.string.album_delete_with_photos), "move_both",
                    getActivity().getResources().getColor(R.color.common_red, null));
            new ListDialog.Builder2().setTitle(ResourceUtils.getString2(R.string.album_delete_title))
                    .setMessage(ResourceUtils.getString2(R.string.album_delete_tip))
                    .addItem(onlyItem).addItem(bothItem).setItemClickListener(new ListDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                            dialog.dismiss();
                            String key = item.getValue();
                            // "move_both", the delete-with-photos choice, passes true to
                            // updateAlbumsInBatches; "move_only" passes false.
                            if (key.equals("move_both")) {
                                viewModel.updateAlbumsInBatches(albums, true);
                            } else if (key.equals("move_only")) {
                                viewModel.updateAlbumsInBatches(albums, false);
                            }
                        }
                    }).create(getActivity()).show();
        }
    }

    public final void showDeleteDialog(HiPhotoAlbumListBean album) {
        if (album != null && getActivity() != null) {
            ListDialog.ListItem deleteItem = new ListDialog.ListItem(ResourceUtils.getString2(R.string.group_delete_confirm), "del",
                    getActivity().getResources().getColor(R.color.common_red, null));
            new ListDialog.Builder2().setTitle(ResourceUtils.getFormattedString(R.string.group_delete_title, album.getName()))
                    .setMessage(ResourceUtils.getString2(R.string.group_delete_tip))
                    .addItem(deleteItem).setItemClickListener(new ListDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                            dialog.dismiss();
                            String key = item.getValue();
                            if (key.equals("del")) {
                                // The whole group is deleted by passing its own id to
                                // deleteAlbumsByParent; onDeleteResult reloads the list on "ok".
                                viewModel.deleteAlbumsByParent(album.getAlbumId());
                            }
                        }
                    }).create(getActivity()).show();
        }
    }

    public void showAlbumEnjoy(HiPhotoAlbumListBean album) {
        if (album == null) {
            return;
        }
        // The member dialog is read-only for groups. Confirm sends the chosen members and type to
        // setAlbumEnjoyPermission; the cancel callback closes the dialog and calls
        // viewModel.deleteAlbum with this album.
        new MemberSelectDialog.MemberSelectDialogBuilder().setEnjoyBean(album.getEnjoy()).setReadOnly(album.isAlbumGroup())
                .setConfirmCallback(new MemberSelectDialog.MemberSelectCallback() {
                    @Override
                    public void onSelect(Dialog dialog, View view, List<MemberSelectDialog.Member> members, int type) {
                        dialog.dismiss();
                        viewModel.setAlbumEnjoyPermission(album, members, type);
                    }
                })
                .setCancelCallback(new MemberSelectDialog.MemberSelectCallback() {
                    @Override
                    public void onSelect(Dialog dialog, View view, List<MemberSelectDialog.Member> members, int type) {
                        dialog.dismiss();
                        viewModel.deleteAlbum(album);
                    }
                }).create(getActivity()).show();
    }


    @Override
    public View onCreateView() {
        // The binding is created here and held in a field, because every later lifecycle step and
        // event handler reaches views through it.
        binding = PullRefreshListBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }


    @Override
    public void bindListeners() {
        // The spacing must be set before the grid decoration first lays out cells; the placeholder
        // is added before onVisibleChanged builds the adapter and its empty view.
        itemSpacing = QMUIDisplayHelper.dp2px(getActivity(),7) ;
        setupPullRefresh(binding.refreshLayout);
        addPlaceholderView();
        onVisibleChanged();
        //分割线配置
        HiDraggableScrollBarRev decorationConfig = new HiDraggableScrollBarRev(0,0,QMUIDisplayHelper.dp2px(getContext(),2));
        decorationConfig.setEnableScrollBarFadeInOut(true);
        decorationConfig.setEnableScrollBar(true);
        // The scroll bar fades in and out and uses the divider drawable; both drag callbacks are
        // left empty, so dragging has no side effects here.
        decorationConfig.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.shape_divider_line ,null));
        decorationConfig.setCallback(new HiDraggableScrollBarRev.Callback() {
            @Override
            public void onDragStarted() { }

            @Override
            public void onDragEnd() { }
        });
        decorationConfig.attachToRecyclerView(binding.recyclerView);

    }

    @Override
    public void initViewModel() {
        // The view model is scoped to this fragment and registered as a lifecycle observer, so it
        // follows the same lifecycle events as the fragment.
        viewModel = new ViewModelProvider(this).get(HiPhotoAlbumListViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);

    }

    @Override
    public void observeData() {
        // Each LiveData goes to one handler. The handlers use the names given here, so for example
        // uploadStatusLive drives onEnjoyResult and shareNotifyLive only closes the loading tip.
        viewModel.uiEvents.albumPageLive.observe(this, value -> onAlbumsLoaded(value));
        viewModel.uiEvents.totalCountLive.observe(this, value -> updateAlbumCount(value));
        viewModel.uiEvents.loadStatusLive.observe(this, value -> onLoadFailed(value));
        viewModel.uiEvents.albumDetailLive.observe(this, value -> onAlbumCreated(value));
        viewModel.uiEvents.renameResultLive.observe(this, value -> onAlbumRenamed(value));
        viewModel.uiEvents.selectedAlbumLive.observe(this, value -> onAlbumInserted(value));
        viewModel.uiEvents.updatedAlbumsLive.observe(this, value -> onAlbumsInserted(value));
        viewModel.uiEvents.uploadStatusLive.observe(this, value -> onEnjoyResult(value));
        viewModel.uiEvents.uploadCountLive.observe(this, value -> onAlbumUpdated(value));
        // This observer is bound to the fragment's lifecycle like the others, so it stops
        // delivering and is removed when the fragment is destroyed.
        viewModel.uiEvents.albumInfoLive.observe(this, value -> onAlbumRefreshed(value));
        viewModel.uiEvents.shareNotifyLive.observe(this, value -> dismissProgressDialog(value));
        viewModel.uiEvents.clearStatusLive.observe(this, value -> onDeleteResult(value));

        // Each RxBus subscription below ends at the fragment's DESTROY event and has an empty
        // error consumer, so an error ends that stream silently instead of reaching RxJava's
        // global error handler.
        RxBus.getDefault().toObservable(TransferProgress.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<TransferProgress>() {
                    @Override
                    public void accept(TransferProgress t) throws Exception {
                        if (t != null) {
                            // Type codes choose the row update: 1 and 2 reload the album whose id
                            // is carried as the timestamp; 4 and 5 adjust one album's counts from
                            // the transfer info; 6 clears all upload counts; 7 subtracts per-album
                            // amounts. Other codes are ignored.
                            if (t.getType() == 1) {
                                refreshAlbum(t.getTimestamp());
                            } else if (t.getType() == 2) {
                                refreshAlbum(t.getTimestamp());
                            } else if (t.getType() == 4) {//单个文件上传完成
                                onUploadFinishOne(t.getInfo());
                            } else if (t.getType() == 5) {
                                onUploadDeleteOne(t.getInfo());
                            } else if (t.getType() == 6) { //清除所有相册上传中的状态
                                clearUploadingCounts();
                            }else if (t.getType() == 7){ //更新多个相册上传数量
                                updateUploadingCounts(t.getCounts());
                            }
                        }

                    }
                }, error -> { });



        RxBus.getDefault().toObservable(AlbumTask.class)
                .compose(RxUtils.bindUntilEvent(this,FragmentEvent.DESTROY) )
                .compose(RxUtils.schedulersTransformer()).subscribe( new Consumer<AlbumTask>() {
                    @Override
                    public void accept(AlbumTask t) throws Exception {
                        if (t != null) {
                            // Codes 6 and 8 reload one album by the timestamp id, 7 calls
                            // reloadAlbumsQuietly, 9 reloads the whole list, 10 renames a row in
                            // place and 13 updates a row's type; events for 10 and 13 without an
                            // album are ignored.
                            if (t.getType() == 8) {
                                refreshAlbum(t.getTimestamp());
                            }else if (t.getType() == 6){
                                refreshAlbum(t.getTimestamp());
                            }else if (t.getType() == 7){
                                reloadAlbumsQuietly();
                            }else if (t.getType() == 9){
                                onPullRefresh();
                            }else if (t.getType() == 10){
                                HiPhotoAlbumListBean albumInfo = t.getAlbum();
                                if (albumInfo != null) {
                                    renameAlbumInList (albumInfo);
                                }
                            }else if (t.getType() == 13){
                                HiPhotoAlbumListBean albumInfo = t.getAlbum();
                                if (albumInfo != null) {
                                    updateAlbumTypeInList(albumInfo);
                                }
                            }
                        }
                    }

                },error -> { });

        RxBus.getDefault().toObservable(AlbumShareStatus.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<AlbumShareStatus>() {
                    @Override
                    public void accept(AlbumShareStatus t) throws Exception {
                        if (t != null) {
                            if (t.isStatusTwo()) {
                                try {
                                    // The Handler is created on the thread running this consumer,
                                    // which schedulersTransformer makes the main thread. The one-second delay
                                    // is followed by a check that MainFragment is still active
                                    // before acting. Posting NumberHolder(2) comes before opening
                                    // the album.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (MainFragment.isForeground) {
                                                RxBus.getDefault().post(new NumberHolder(2));
                                                onShareResponse(t.getResult());
                                                if (t.isFlag()) {
                                                    onShareRecordAdded(t.getResult());
                                                }
                                            }
                                        }
                                    },1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (t.isStatusOne()) {
                                // Status one follows the same delayed, foreground-checked path as
                                // status two, but only opens the album whose share id is the event
                                // message and saves no share record.
                                Logger.log("MainFragment","----isShowSelf-1---");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.log("MainFragment","----isShowSelf-2---");
                                        if (MainFragment.isForeground) {
                                            Logger.log("MainFragment","----isShowSelf-3---");
                                            RxBus.getDefault().post(new NumberHolder(2));
                                            openSharedAlbum(t.getMessage());
                                        }
                                    }
                                },1000);
                            }
                        }
                    }
                }, error -> { });



        RxBus.getDefault().toObservable(AlbumToggle.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<AlbumToggle>() {
                    @Override
                    public void accept(AlbumToggle t) throws Exception {
                        if (t != null) {
                            // isSelected true clears the row's share record; false copies the
                            // record carried by the event.
                            if (t.isSelected()) {
                                clearAlbumShareInList(t.getAlbum());
                            }else {
                                updateAlbumShareInList(t.getAlbum());
                            }
                        }

                    }
                }, error -> { });


        RxBus.getDefault().toObservable(AlbumChoice.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<AlbumChoice>() {
                    @Override
                    public void accept(AlbumChoice t) throws Exception {
                        if (t != null) {
                            if (t.isSelected()) {
                                updateAlbumEnjoyInList(t.getAlbum(), true);
                            }else {
                                updateAlbumEnjoyInList(t.getAlbum(),false);
                            }
                        }

                    }
                }, error -> { });


        RxBus.getDefault().toObservable(CommandHolder.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<CommandHolder>() {
                    @Override
                    public void accept(CommandHolder t) throws Exception {
                        if ( t!= null) {
                            // Any non-null command cancels the view model's refresh tasks, empties
                            // the list and then asks for the first page again, in that order.
                            viewModel.disposeRefreshTasks();
                            resetViewLibraryState();
                            onPullRefresh();
                        }
                    }
                }, error -> { });

        RxBus.getDefault().toObservable(NameHolder.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<NameHolder>() {
                    @Override
                    public void accept(NameHolder t) throws Exception {
                        // A blank value is ignored; otherwise the first album linked to that
                        // asyncId is reloaded.
                        if ( t== null||TextUtils.isEmpty(t.getValue())) {return;}
                        refreshAsyncAlbumItems(t.getValue());
                    }
                }, error -> { });

        RxBus.getDefault().toObservable(IndexHolder.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<IndexHolder>() {
                    @Override
                    public void accept(IndexHolder t) throws Exception {
                        // Only indexes 1, 2 and 3 trigger a full reload; every other value is
                        // ignored.
                        if ( t== null|| (t.getIndex() != 1&& t.getIndex() != 2&& t.getIndex() != 3) ) {return;}
                        onPullRefresh();
                    }
                }, error -> { });
    }

    @Override
    public void onPullRefresh() {
        // Pull-to-refresh and the RxBus and LiveData handlers above all reload the list through
        // here, so they share the login check in requestAlbums.
        requestAlbums();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("HiAlbumOfSelfFragment","----------onResume------");
        // A pending shared-album response is opened first. Its share record is saved only when the
        // hidden flag is set and a user is signed in, and both flags are then cleared so it is
        // handled once.
        if (ConfigManager.getInstance().isSingleMode()) {
            onShareResponse(ConfigManager.getInstance().getAlbumListResp());
            //保存分享记录
            if (ConfigManager.getInstance().isHidden() && !TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                onShareRecordAdded(ConfigManager.getInstance().getAlbumListResp());
            }
            ConfigManager.getInstance().setSingleAndHidden(false, false);
        } else if (ConfigManager.getInstance().isLocked()) {
            // The lock flag is cleared first so this runs once. Signed out, the pending local
            // files are dropped and a login toast shows; signed in, the album picker opens to
            // choose where those files are uploaded.
            ConfigManager.getInstance().setLocked(false);
            if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUid())) {
                ConfigManager.getInstance().setLocalFileItems(null);
                MainViewModel.showLoginRequiredToast();
            } else {
                startFragment(AlbumPickerFragment.newInstance(("file_upload_to_album")));
            }
        }
        if (showTipOnResume) {
            // The flag is cleared before the guide is shown, so the tip appears at most once per
            // group creation.
            showTipOnResume = false;
            showFeatureTip();
        }
    }

}
