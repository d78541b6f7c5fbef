/*
 * Shows a grid of photo albums in one of two modes: the user's own albums, or albums other users
 * have shared with them. A factory method sets the mode flags and the row list before the view
 * exists. onVisibleChanged then builds the grid, the spacing, the header and the one adapter that
 * mode needs, and loadData hands that adapter its rows. Clicks open detail pages; long presses
 * open popup menus for info, saving a share to the current device, or leaving a share. View-model
 * LiveData and RxBus events update rows in place, and the fragment pops itself once the last share
 * is removed.
 */
package album;

import app.zenmevo.DeviceListFragment;
import app.model.AlbumChoice;
import app.model.AlbumShareResult;
import app.model.AlbumTask;
import app.model.AlbumToggle;
import app.album.BasePhotoFragment;
import app.album.AlbumDetailFragment;
import app.album.PhotoAlbumDetailFragment;
import app.album.PhotoAlbumDetailFragment2;
import app.album.PhotoAlbumListFragment;
import app.album.ui.AlbumListAdapter;
import app.album.ui.ShareAlbumAdapter;
import app.binding.RecyclerListBinding;
import app.dialog.AlbumInfoDialog;
import app.dialog.ConfirmDialog;
import app.dialog.ListDialog;
import app.dialog.PopupList;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import app.storage.Logger;
import app.util.ResourceUtils;
import io.reactivex.functions.Consumer;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.filetask.AccountManager;
import me.goldze.mvvmhabit.bus.RxBus;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.trello.rxlifecycle3.android.FragmentEvent;
import jaldetra.api.DeviceRepository;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumListViewModel;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AlbumShareFragment extends BasePhotoFragment {

    public RecyclerListBinding binding;
    /**
     * Rows for the two album modes. They are shown by loadData, and the RxBus handlers update them
     * through the album adapter's data.
     */
    public List<HiPhotoAlbumListBean> albumList;
    /**
     * Rows for share mode. removeShareFromList deletes entries from this list in place, and
     * checkEmptyShareList pops the fragment when it becomes null or empty.
     */
    public List<HiShareRespBean<List<HiPhotoAlbumListBean>>> shareAlbumList;
    public AlbumListAdapter albumAdapter;
    public ShareAlbumAdapter shareAdapter;
    public HiPhotoAlbumListViewModel viewModel;
    /**
     * Chooses which adapter onVisibleChanged builds. Only one of albumAdapter and shareAdapter is
     * created per instance and the other stays null, which is why the row-update methods and
     * onShareUpdated check their adapter for null.
     */
    public boolean isShareMode;
    public boolean isTablet;
    /**
     * Stays 0 until bindListeners converts 7 dp to pixels, so the item decorations read the field
     * at layout time rather than capturing it.
     */
    public int itemSpacing = 0;

    /**
     * Tablet album mode: three columns, hidden counts, no long-press menu, and a click opens the
     * mode 1 page of PhotoAlbumDetailFragment2.
     */
    public static AlbumShareFragment newAlbumInstance(List<HiPhotoAlbumListBean> list) {
        AlbumShareFragment fragment = new AlbumShareFragment();
        fragment.setShareMode(false);
        fragment.setTablet(true);
        fragment.setAlbumList(list);
        return fragment;
    }

    /**
     * Phone album mode: isTablet keeps its default false, giving two columns, the long-press info
     * menu and the openAlbumDetail route on click.
     */
    public static AlbumShareFragment newAlbumInstanceNoEdit(List<HiPhotoAlbumListBean> list) {
        AlbumShareFragment fragment = new AlbumShareFragment();
        fragment.setShareMode(false);
        fragment.setAlbumList(list);
        return fragment;
    }

    /**
     * Share mode ignores isTablet; the grid is always two columns and the header uses the share
     * colours, icons and texts.
     */
    public static AlbumShareFragment newShareInstance(List<HiShareRespBean<List<HiPhotoAlbumListBean>>> list) {
        AlbumShareFragment fragment = new AlbumShareFragment();
        fragment.setShareMode(true);
        fragment.setShareAlbumList(list);
        return fragment;
    }

    /**
     * Called after each handled share result, so removing the last shared album closes this screen
     * rather than leaving an empty grid.
     */
    public final void checkEmptyShareList() {
        if (shareAlbumList == null || shareAlbumList.size() == 0) {
            popBackStack();
        }
    }

    @Override
    public View onCreateView() {
        binding = RecyclerListBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initViewModel() {
        // ViewModelProvider(this) scopes the view model to this fragment, so it survives
        // configuration changes. Adding it as a lifecycle observer and injecting the fragment as
        // its lifecycle provider ties it to this screen's lifecycle.
        viewModel = new ViewModelProvider(this).get(HiPhotoAlbumListViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }

    @Override
    public void bindListeners() {
        // Every item gets this inset on all four sides, so neighbouring cells are two insets
        // apart. For example, at a display density of 2.0, 7 dp is about 14 px, leaving about 28
        // px between cards and 14 px at the grid edges.
        itemSpacing = QMUIDisplayHelper.dp2px(getActivity(), 7);
        bindAddClick();
        // Share mode is checked first, so a share fragment shows the share title even if isTablet
        // were set.
        if (isShareMode) {
            binding.title.setText(R.string.album_title_share);
        } else if (isTablet) {
            binding.title.setText(R.string.album_header_tablet_title);
        } else {
            binding.title.setText(R.string.album_name);
        }
        // Builds the grid and its adapter; loadData dereferences whichever adapter this creates,
        // so this must run first.
        onVisibleChanged();
    }

    public final void bindAddClick() {
        // The binding's image acts as the back control: tapping it pops this fragment off the back
        // stack.
        binding.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumShareFragment.this.popBackStack();
            }
        });
    }

    @Override
    public void onVisibleChanged() {
        // Share mode always uses two columns; album mode uses three on tablet and two otherwise.
        int spanCount = 2;
        if (isShareMode) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            binding.list.setLayoutManager(layoutManager);
            binding.list.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    rect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
                }
            });
            shareAdapter = new ShareAlbumAdapter();
            shareAdapter.setActivity(getActivity());
            shareAdapter.setUseEmpty(false);
            binding.list.setAdapter(shareAdapter);
            // Only the view with id share_album inside each row reports clicks and long clicks;
            // taps elsewhere in the row fire neither listener.
            shareAdapter.addChildClickViewIds(R.id.share_album);
            shareAdapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> onShareItemChildClick(baseQuickAdapter, view, position));
            shareAdapter.addChildLongClickViewIds(R.id.share_album);
            shareAdapter.setOnItemChildLongClickListener((baseQuickAdapter, view, position) -> onShareItemChildLongClick(baseQuickAdapter, view, position));
            // Rows count as the same item only when they are the same object, and equals decides
            // whether content changed. A new list of equal but distinct beans is therefore diffed
            // as removals and insertions rather than in-place changes.
            shareAdapter.setDiffCallback(new DiffUtil.ItemCallback<HiShareRespBean<List<HiPhotoAlbumListBean>>>() {
                @Override
                public boolean areItemsTheSame(@NonNull HiShareRespBean<List<HiPhotoAlbumListBean>> oldItem,
                        @NonNull HiShareRespBean<List<HiPhotoAlbumListBean>> newItem) {
                    return oldItem == newItem;
                }

                @Override
                public boolean areContentsTheSame(@NonNull HiShareRespBean<List<HiPhotoAlbumListBean>> oldItem,
                        @NonNull HiShareRespBean<List<HiPhotoAlbumListBean>> newItem) {
                    return oldItem.equals(newItem);
                }
            });
           // The header is built with isShare true, so it gets the share background colour, icons
           // and texts whatever isTablet holds.
           shareAdapter.setHeaderView(createHeaderView(true));
        } else {
            if (isTablet)
                spanCount = 3;

            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
            binding.list.setLayoutManager(layoutManager);
            binding.list.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    rect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
                }
            });
            albumAdapter = new AlbumListAdapter();
            albumAdapter.setActivity(getActivity());
            albumAdapter.setHeaderView(createHeaderView(false));
            albumAdapter.setUseEmpty(false);
            // Tablet rows hide their count.
            albumAdapter.setHideCount(isTablet);
            binding.list.setAdapter(albumAdapter);
            albumAdapter.addChildClickViewIds(R.id.share_album);
            albumAdapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> onAlbumItemChildClick(baseQuickAdapter, view, position));
            albumAdapter.addChildLongClickViewIds(R.id.share_album);
            albumAdapter.setOnItemChildLongClickListener((baseQuickAdapter, view, position) -> onAlbumItemChildLongClick(baseQuickAdapter, view, position));
            albumAdapter.setDiffCallback(new DiffUtil.ItemCallback<HiPhotoAlbumListBean>() {
                @Override
                public boolean areItemsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                    return oldItem == newItem;
                }

                @Override
                public boolean areContentsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                    return oldItem.equals(newItem);
                }
            });
        }
    }
    public final View createHeaderView(boolean isShare) {
        // Inflating against binding.list with attachToRoot false gives the header RecyclerView
        // layout params without adding it to the list; the adapter places it as its header.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.album_share_header, binding.list, false);
        QMUIRoundLinearLayout layout = view.findViewById(R.id.root);
        ImageView imageTop = view.findViewById(R.id.image_1);
        ImageView imageMiddle = view.findViewById(R.id.image_2);
        ImageView imageBottom = view.findViewById(R.id.image_3);
        TextView titleTop = view.findViewById(R.id.title_2);
        TextView titleBottom = view.findViewById(R.id.title_3);
        if (layout != null) {
            // The background of the root layout must be a QMUIRoundButtonDrawable, or this cast
            // throws ClassCastException. Only its fill colour is replaced, so the corner shape
            // from the layout is kept.
            if (isShare) {
                ((QMUIRoundButtonDrawable) layout.getBackground()).setBgData(ColorStateList.valueOf(getResources().getColor(R.color.album_share_bg_color, null)));
             } else {
                int colorRes = isTablet ? R.color.album_bg_tablet_color :  R.color.album_bg_color;
                ((QMUIRoundButtonDrawable)layout.getBackground()).setBgData(ColorStateList.valueOf(getResources().getColor(colorRes, null)));
            }
        }
        if (imageTop != null) {
            // Each header view picks from three variants, with share taking precedence over
            // tablet. For example, isShare false and isTablet true selects the tablet icon, and
            // isShare true ignores isTablet. A view missing from the layout is skipped.
            imageTop.setImageResource(isShare ?  R.drawable.album_share_icon_top : (isTablet ?  R.drawable.album_tablet_icon_top : R.drawable.album_phone_icon_top));
        }
        if (imageMiddle != null) {
            imageMiddle.setImageResource(isShare ?  R.drawable.album_share_icon_middle : (isTablet ?  R.drawable.album_tablet_icon_middle : R.drawable.album_phone_icon_middle));
        }
        if (imageBottom != null) {
            imageBottom.setImageResource(isShare ?  R.drawable.album_share_icon_bottom : (isTablet ?  R.drawable.album_tablet_icon_bottom : R.drawable.album_phone_icon_bottom));
        }
        if (titleTop != null) {
            titleTop.setText(isShare ?  R.string.album_header_share_title :(isTablet ? R.string.album_header_tablet_title : R.string.album_header_phone_title));
        }
        if (titleBottom != null) {
            titleBottom.setText(isShare ?  R.string.album_header_share_note : (isTablet ? R.string.album_header_tablet_note : R.string.album_header_phone_note));
        }
        return view;
    }

    @Override
    public void observeData() {
        // Both LiveData observers use the fragment as owner, so they are delivered only while it
        // is at least started and are dropped when it is destroyed.
        viewModel.uiEvents.taskStatusLive.observe(this, (str)-> onShareRefresh(str));
        viewModel.uiEvents.shareInfoLive.observe(this, (albumHiShareRespBean) -> onShareUpdated(albumHiShareRespBean));
        // Each bus subscription ends at the fragment's DESTROY event. Under RxJava rules, an error
        // reaching the error consumer also ends that subscription, so later events of that type
        // are no longer handled.
        RxBus.getDefault().toObservable(AlbumTask.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumTask>() {
                    @Override
                    public void accept(AlbumTask albumTask) throws Exception {
                        if (albumTask == null)
                            return;
                        // type 12 carries an album whose cover pictures changed
                        if (albumTask.getType() == 12 && albumTask.getAlbum() != null) {
                            AlbumShareFragment.this.updateAlbumItem(albumTask.getAlbum());
                        }
                    }
                }, throwable -> {
                    onShareError(throwable);
                });
        RxBus.getDefault().toObservable(AlbumChoice.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumChoice>() {
                    @Override
                    public void accept(AlbumChoice albumChoice) throws Exception {
                        if (albumChoice == null)
                            return;
                        // A selected choice tells that the enjoy setting was removed and clears the
                        // state; an unselected one carries the new setting, which is set.
                        // The boolean is passed as the cancel flag, so selected means cancel.
                        if (albumChoice.isSelected())
                            updateAlbumEnjoy(albumChoice.getAlbum(), true);
                        else
                            updateAlbumEnjoy(albumChoice.getAlbum(), false);
                    }
                }, throwable -> {
                    onEnjoyError(throwable);
                });
        RxBus.getDefault().toObservable(AlbumToggle.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumToggle>() {
                    @Override
                    public void accept(AlbumToggle albumToggle) throws Exception {
                        if (albumToggle == null)
                            return;
                        // Mirrors the enjoy handler: a selected toggle clears the matching row's
                        // share state, and an unselected one copies the share from the event's
                        // album.
                        if (albumToggle.isSelected())
                            updateAlbumShare(albumToggle.getAlbum(), true);
                        else
                            updateAlbumShare(albumToggle.getAlbum(), false);
                    }
                }, throwable -> {
                    onShareStateError(throwable);
                });
    }

    public static void onShareError(Object throwable) throws Exception {
    }

    public static void onEnjoyError(Object throwable) throws Exception {
    }

    public static void onShareStateError(Object throwable) throws Exception {
    }

    @Override
    public void loadData() {
        // The empty view stays disabled while the adapter is being set up and is enabled only when
        // rows are delivered, so an empty list shows it after loading rather than before. The
        // adapter for the current mode must already exist.
        if (isShareMode) {
            shareAdapter.setUseEmpty(true);
            shareAdapter.setNewData(shareAlbumList);
        } else {
            albumAdapter.setUseEmpty(true);
            albumAdapter.setNewData(albumList);
        }
    }
    private void onShareRefresh(String refresh) {
        // Only the exact status "ok" redraws every share row; null or any other value is ignored,
        // because equals is called on the literal.
        if ("ok".equals(refresh)) {
            shareAdapter.notifyDataSetChanged();
        }
    }

    private void onShareUpdated(HiShareRespBean<List<HiPhotoAlbumListBean>> bean) {
        // A result arriving while no share adapter exists, as in album mode, or with a null bean,
        // is dropped.
        if (bean != null && shareAdapter != null) {
            handleShareResult(bean);
        }
    }

    private boolean onShareItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returning true consumes the long press, so a normal click does not also fire after the
        // menu opens.
        HiShareRespBean<List<HiPhotoAlbumListBean>> item = (HiShareRespBean<List<HiPhotoAlbumListBean>>) adapter.getItem(position);
        showShareMenu(view, item);
        return true;
    }

    private void onShareItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        HiShareRespBean<List<HiPhotoAlbumListBean>> item = (HiShareRespBean<List<HiPhotoAlbumListBean>>) adapter.getItem(position);
        int id = view.getId();
        if (id == R.id.share_album) {
            // Opening is blocked only when the share's device is known and reported offline. A
            // share without basic data or device falls through to openShareAlbumDetail, which
            // returns on missing basic data or content.
            if (item != null && item.getBasic() != null && item.getBasic().getDevice() != null && !item.getBasic().getDevice().isOnline()) {
                return;
            }
            openShareAlbumDetail(item);
        }
    }

    private boolean onAlbumItemChildLongClick(BaseQuickAdapter a, View view, int position) {
        HiPhotoAlbumListBean item = (HiPhotoAlbumListBean) a.getItem(position);
        // On tablet the long press is still consumed but shows no menu.
        if (!isTablet) {
            showAlbumMenu(view, item);
        }
        return true;
    }

    private void onAlbumItemChildClick(BaseQuickAdapter a, View view, int position) {
        HiPhotoAlbumListBean album = (HiPhotoAlbumListBean) a.getItem(position);
        int id = view.getId();
        if (id == R.id.share_album) {
            // Tablet opens the page in mode 1 directly. Phone goes through openAlbumDetail as
            // owner, which may pick mode 2, the group list or the owner detail page instead.
            if (isTablet) {
                startFragment(PhotoAlbumDetailFragment2.newInstance(album, 1));
            } else {
                openAlbumDetail(album, true);
            }
        }
    }

    /**
     * Matches by album id in the adapter's current data and replaces only the cover picture list
     * of the first match. For example, with rows holding ids 3, 5 and 8 and an event for id 5, row
     * index 1 gets the new covers, is notified and the search stops. An id of 9 changes nothing.
     */
    public final void updateAlbumItem(HiPhotoAlbumListBean mode) {
        if (mode == null || albumAdapter == null)
            return;
        List<HiPhotoAlbumListBean> items = albumAdapter.getData();
        for (int i = 0; i < items.size(); i++) {
            HiPhotoAlbumListBean item = items.get(i);
            if (item.getAlbumId() == mode.getAlbumId()) {
                item.setHomePicList(mode.getHomePicList());
                albumAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Read by onVisibleChanged, bindListeners and loadData, so it must be set before the view is
     * created, as the factories do.
     */
    public void setShareMode(boolean isShareMode) {

        this.isShareMode = isShareMode;
    }

    public void setTablet(boolean isTablet) {
        this.isTablet = isTablet;
    }

    public void setAlbumList(List<HiPhotoAlbumListBean> beanList) {

        this.albumList = beanList;
    }

    public void setShareAlbumList(List<HiShareRespBean<List<HiPhotoAlbumListBean>>> shareAlbumList) {
        this.shareAlbumList = shareAlbumList;
    }
    /**
     * Builds a menu of info, save-to-me, a header item and a danger-coloured quit entry. The save
     * entry is disabled when the device is offline or when the share's basic data or device is
     * missing, since deviceOnline is then false.
     */
    public final void showShareMenu(View sourceView, HiShareRespBean<List<HiPhotoAlbumListBean>> bean) {
        if (bean == null) {
            return;
        }
        List<PopupList.Item> items = new ArrayList<>();
        String infoTitle = ResourceUtils.getString2(R.string.fm_value_info);
        // A share without a basic part is treated as having no content. The first album in the
        // content decides whether the title says group.
        List<HiPhotoAlbumListBean> albumList = bean.getBasic() != null ? bean.getBasic().getContent() : null;
        if (albumList != null && albumList.size() > 0) {
            HiPhotoAlbumListBean album = albumList.get(0);
            if (album != null && album.isAlbumGroup()) {
                infoTitle = ResourceUtils.getString2(R.string.file_group_info);
            }
        }
        items.add(new PopupList.Item("fileinfo", infoTitle, R.drawable.list_icon_info));
        boolean deviceOnline = bean.getBasic() != null && bean.getBasic().getDevice() != null && bean.getBasic().getDevice().isOnline();
        String saveTitle = ResourceUtils.getString2(R.string.mine_save_to_me);
        PopupList.Item saveItem = new PopupList.Item("saveto", saveTitle, R.drawable.list_icon_cloud);
        // saving is unavailable while the sharing device is offline
        saveItem.setDisabled(!deviceOnline);
        items.add(saveItem);
        // A bare item flagged as header, added between the save entry and the quit entry.
        PopupList.Item headerItem = new PopupList.Item();
        headerItem.setHeader(true);
        items.add(headerItem);
        String quitTitle = ResourceUtils.getString2(R.string.mine_quit_album);
        PopupList.Item quitItem = new PopupList.Item("quitshare", quitTitle, R.drawable.list_icon_delete);
        quitItem.textColor = getResources().getColor(R.color.danger, null);
        items.add(quitItem);
        new PopupList.Builder().addItems(items)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList popup, PopupList.Item clicked) {
                        popup.dismiss();
                        // Dispatch compares getTitle() with the same strings passed first to the
                        // item constructors. Items whose title is empty, such as the bare header
                        // item, do nothing.
                        if (!TextUtils.isEmpty(clicked.getTitle())) {
                            String mode = clicked.getTitle();
                            switch (mode) {
                                case "fileinfo":
                                    AlbumShareFragment.this.showShareInfo(bean);
                                    break;
                                case "saveto": {
                                    // With no current device selected, the user is offered the
                                    // device list instead of saving; otherwise the share is saved
                                    // to that device.
                                    String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
                                    if (TextUtils.isEmpty(deviceId)) {
                                        AlbumShareFragment.this.showSaveDialog(true);
                                    } else {
                                        AlbumShareFragment.this.saveShareToMe(bean);
                                    }
                                }
                                break;
                                case "quitshare":
                                    AlbumShareFragment.this.showQuitShareDialog(bean);
                                    break;
                            }
                        }
                    }
                }).create(getActivity()).show(sourceView);
    }
    /**
     * Any item click removes the share through the view model. The item's key is not checked, and
     * the only item is the quit entry.
     */
    public final void showQuitShareDialog(HiShareRespBean<List<HiPhotoAlbumListBean>> bean) {
        if (getActivity() == null || bean == null) {
            return;
        }
        new ListDialog.Builder2()
                .setMessage(ResourceUtils.getString2(R.string.mine_quit_album_message))
                .addItem(ResourceUtils.getString2(R.string.mine_quit_album), "cancelenjoy", getResources().getColor(R.color.danger, null))
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        // The dialog is dismissed before removeShare is called.
                        dialog.dismiss();
                        viewModel.removeShare(bean);
                    }
                }).create(getActivity()).show();
    }
    /**
     * Shows info for the first album of the share only. A share with no basic data, empty content
     * or a null first album opens nothing.
     */
    public final void showShareInfo(HiShareRespBean<List<HiPhotoAlbumListBean>> bean) {
        if (bean == null || bean.getBasic() == null)
            return;
        HiPhotoAlbumListBean album = null;
        List<HiPhotoAlbumListBean> albumList = bean.getBasic().getContent();
        if (albumList != null && albumList.size() > 0) {
            album = albumList.get(0);
        }
        if (album == null)
            return;
        // Owner id and name stay empty strings when the share has no owner, and the device id
        // stays empty without a device. The dialog still opens with these values.
        String albumOwnerId = "";
        String albumOwnerName = "";
        if (bean.getBasic().getOwner() != null) {
            albumOwnerId = bean.getBasic().getOwner().getId();
            albumOwnerName = bean.getBasic().getOwner().getNickname();
        }
        String deviceId = "";
        if (bean.getBasic().getDevice() != null)
            deviceId = bean.getBasic().getDevice().getId();
        // Unlike showAlbumInfo, the image sign here is the sharing device's id, not the current
        // device's.
        new AlbumInfoDialog.AlbumInfoBuilder()
                .setActivity(getActivity())
                .setImageSign(deviceId)
                .setImageKey(albumOwnerId)
                .setTypeLabel(ResourceUtils.getString2(R.string.album_title_share))
                .setAlbum(album)
                .setInfoSecond(albumOwnerName)
                .build(getActivity()).show();
    }

    /**
     * The menu holds a single info entry, titled as group info when the album is a group.
     */
    public final void showAlbumMenu(View sourceView, HiPhotoAlbumListBean data) {

        if (data == null)
            return;
        List<PopupList.Item> items = new ArrayList<>();
        String infoTitle = ResourceUtils.getString2(R.string.fm_value_info);
        if (data.isAlbumGroup()) {
            infoTitle = ResourceUtils.getString2(R.string.file_group_info);
        }
        items.add(new PopupList.Item("fileinfo", infoTitle, R.drawable.list_icon_info));
        new PopupList.Builder().addItems(items)
                .setOutsideTouchable(true).setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList popup, PopupList.Item clicked) {
                        popup.dismiss();
                        if (!TextUtils.isEmpty(clicked.getTitle())) {
                            String mode = clicked.getTitle();
                            switch (mode) {
                                case "fileinfo":
                                    AlbumShareFragment.this.showAlbumInfo(data, true, false);
                                    break;
                                case "savetome":
                                    viewModel.submitTaskById(data.getAlbumId());
                                    break;
                            }
                        }
                    }
                }).create(getActivity()).show(sourceView);
    }

    /**
     * album must be non-null, since its owner is read at once. The label order is isSecret, then
     * deviceShare, then media_create. For example, (true, false) gives the album-name label plus
     * the owner's nickname, while (false, true) gives the share-from label with no first info
     * line.
     */
    public final void showAlbumInfo(HiPhotoAlbumListBean album, boolean isSecret, boolean deviceShare) {
        String albumOwnerId = album.getOwner();
        String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();

        String typeLabel = ResourceUtils.getString2(R.string.media_create);
        if (isSecret)
            typeLabel = ResourceUtils.getString2(R.string.album_name);
        else if (deviceShare)
            typeLabel = ResourceUtils.getString2(R.string.album_share_from);

        AlbumInfoDialog.AlbumInfoBuilder builder = new AlbumInfoDialog.AlbumInfoBuilder()
                .setActivity(getActivity())
                .setImageSign(deviceId)
                .setImageKey(albumOwnerId)
                .setTypeLabel(typeLabel)
                .setInfoFirst(isSecret ? AccountManager.getInstance().getUserNickname(album.getOwner()) : null)
                .setAlbum(album);

        builder.build(getActivity()).show();
    }

    /**
     * The order matters: the adapter is updated first, then the matching share is removed from the
     * backing list. Next, an AlbumShareResult is posted for other listeners, and the emptiness
     * check runs last, so removing the final share pops the fragment.
     */
    public final void handleShareResult(HiShareRespBean<List<HiPhotoAlbumListBean>> bean) {

        shareAdapter.updateShare(bean);
        removeShareFromList(bean);
        RxBus.getDefault().post(new AlbumShareResult(bean));
        checkEmptyShareList();
    }

    /**
     * Matches on share id with TextUtils.equals, which treats two null ids as equal. Only the
     * first match is removed; returning right after the removal keeps the loop from reading
     * shifted indexes.
     */
    public final void removeShareFromList(HiShareRespBean<List<HiPhotoAlbumListBean>> bean) {
        if (bean == null || bean.getBasic() == null)
            return;
        if (shareAlbumList != null && shareAlbumList.size() > 0) {
            for (int i = 0; i < shareAlbumList.size(); i++) {
                HiShareRespBean<List<HiPhotoAlbumListBean>> b = shareAlbumList.get(i);
                if (b != null && b.getBasic() != null) {
                    // For example, with shares whose ids are a, b and c and a result carrying id
                    // b, index 1 is removed and the list becomes a, c.
                    if (TextUtils.equals(b.getBasic().getShare_id(), bean.getBasic().getShare_id())) {
                        shareAlbumList.remove(i);
                        return;
                    }
                }
            }
        }
    }
    /**
     * isShareData picks the save-to-me wording; false picks the second title and message pair.
     * Within this class it is only ever passed true.
     */
    public final void showSaveDialog(boolean isShareData) {
        if (getActivity() == null)
            return;
        String title = "";
        String message = "";
        if (isShareData) {
            title =  ResourceUtils.getString2(R.string.mine_save_to_me);
            message = ResourceUtils.getString2(R.string.file_save_dialog_message);
        }
        else {
            title = ResourceUtils.getString2(R.string.file_save_dialog_title2);
            message =  ResourceUtils.getString2(R.string.file_save_dialog_message2);
        }
        new ConfirmDialog.Builder()
                .setTitle(title)
                .setMessage(message)
                .setNegativeText(ResourceUtils.getString2(R.string.btn_function_save_later))
                .setPositiveText(ResourceUtils.getString2(R.string.btn_function_save_now))
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View v) {
                        if (dialog != null)
                            dialog.dismiss();
                        // The positive button dismisses the dialog and opens the device list so
                        // the user can pick a device; the negative button only dismisses.
                        startFragment(DeviceListFragment.newInstance(false));
                    }
                })
                .setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View v) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                })
                .create(getActivity()).show();
    }
    /**
     * Reads the name and image count from the first album only, defaulting to an empty name and 0
     * when the content list or its first entry is missing. The device id defaults to an empty
     * string when the share has no device.
     */
    public final void saveShareToMe(HiShareRespBean<List<HiPhotoAlbumListBean>> data) {
        if (data == null || data.getBasic() == null) {
            return ;
        }
        String deviceId = "";
        if (data.getBasic().getDevice() != null)
            deviceId = data.getBasic().getDevice().getId();
        String shareId = data.getBasic().getShare_id();
        String albumName = "";
        int imageCount = 0;
        List<HiPhotoAlbumListBean> albums = data.getBasic().getContent();
        if (albums != null && albums.size() > 0) {
            HiPhotoAlbumListBean item = albums.get(0);
            if (item != null) {
                albumName = item.getName();
                imageCount = item.getCount();
            }
        }
        // The share id may be null if the basic data carries none; it is passed on as is, together
        // with the share's tag.
        viewModel.saveSharedAlbumToDevice(shareId, deviceId, -1L, albumName, imageCount, data.getBasic().getTag());
    }
    /**
     * Needs basic data with a non-empty content list and a non-null first album; otherwise nothing
     * opens.
     */
    public final void openShareAlbumDetail(HiShareRespBean<List<HiPhotoAlbumListBean>> item) {
        if (item == null || item.getBasic() == null)
            return;
        Logger.log("PhotoAlbum", "---dealShareAlbumItemClick -11---");
        // getBasic() is known to be non-null here.
        List<HiPhotoAlbumListBean> albums = item.getBasic().getContent();
        if (albums == null || albums.size() == 0)
            return;
        Logger.log("PhotoAlbum", "---dealShareAlbumItemClick -11---");
        HiPhotoAlbumListBean album = albums.get(0);
        if (album == null)
            return;
        // The first album decides the page: a group opens the album list in the other-share
        // operation mode, and a single album opens its detail page built from the whole share
        // bean.
        if (album.isAlbumGroup())
            startFragment(PhotoAlbumListFragment.newInstanceForShare(item, "operat_type_other_share"));
        else
            startFragment(PhotoAlbumDetailFragment.newInstance(item));
    }

    /**
     * album must be non-null, since its source type is read first.
     */
    public final void openAlbumDetail(HiPhotoAlbumListBean album, boolean isOwner) {
        // source types 6 and 7 open the action page in mode 2
        if (album.getSourceType() == 6
                || album.getSourceType() == 7) {
            startFragment(PhotoAlbumDetailFragment2.newInstance(album, 2));
            return;
        }
        if (album.isAlbumGroup()) {
            startFragment(PhotoAlbumListFragment.newInstanceWithOperation(album, "operat_type_other_enjoy"));
        } else {
            // isOwner maps to mode 1 and false to mode 0. For example, a non-group album of source
            // type 3 opened from a phone click opens in mode 1, while source type 6 never reaches
            // here because it opens the mode 2 page.
            startFragment(AlbumDetailFragment.newInstanceForMode(album, isOwner ? 1 : 0));
        }

    }
    /**
     * Does nothing in share mode, where albumAdapter is null, or when no row has the album's id.
     */
    public final void updateAlbumEnjoy(HiPhotoAlbumListBean data, boolean cancel)
    {
        if (data == null)
            return ;
        if (albumAdapter == null)
            return ;
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            HiPhotoAlbumListBean a = list.get(i);
            // Only the first row with a matching id is changed and notified. For example, a cancel
            // event for album 5 sets that row's enjoy to null, and a non-cancel event copies the
            // event album's enjoy value.
            if (a.getAlbumId() == data.getAlbumId()) {
                if (cancel)
                    a.setEnjoy(null);
                else
                    a.setEnjoy(data.getEnjoy());
                albumAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Same pattern as updateAlbumEnjoy, but for the share field, driven by AlbumToggle events. It
     * does nothing without the album adapter or a matching id.
     */
    public final void updateAlbumShare(HiPhotoAlbumListBean data, boolean cancel)
    {
        if (data == null)
            return ;
        if (albumAdapter == null) {
            return;
        }
        List<HiPhotoAlbumListBean> list = albumAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            HiPhotoAlbumListBean a = list.get(i);
            if (a.getAlbumId() == data.getAlbumId()) {
                // cancel clears the row's share, and otherwise the event album's share value
                // replaces it before the row is notified.
                if (cancel)
                    a.setShare(null);
                else
                    a.setShare(data.getShare());
                albumAdapter.notifyItemChanged(i);
                return;
            }
        }
    }
}
