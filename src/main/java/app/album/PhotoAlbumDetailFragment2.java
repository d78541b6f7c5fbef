/*
 * Shows one photo album as a screen with a collapsing header above a sticky, time-sectioned photo
 * grid, and runs the album's actions from it: paging, selection, sharing, enjoy permissions,
 * relation labels, cover, rename, download and move-out. bindListeners wires the header controls,
 * creates the section adapter and its PhotoSelectController in onVisibleChanged, and then builds
 * the grid. loadData and loadMore ask HiPhotoAlbumDetailViewModel for pages, and observeData
 * routes its LiveData results back into the private onXxx handlers. The album bean and sourceType,
 * set through newInstance, are read by most methods and decide which menus and buttons appear.
 * RxBus events from other screens patch the album's share, name, relation, enjoy state and removed
 * photos in place.
 */
package app.album;

import app.model.AlbumChoice;
import app.model.AlbumSelection;
import app.model.AlbumTask;
import app.model.AlbumToggle;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.account.AppSettings;
import app.album.ui.PhotoSectionAdapter2;
import app.album.ui.PhotoSelectController;
import app.binding.CollapsingTopBarBinding;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import app.dialog.AlbumInfoDialog;
import app.dialog.ChoiceDialog;
import app.dialog.ConfirmDialog;
import app.dialog.InputDialog2;
import app.dialog.ListDialog;
import app.dialog.MemberSelectDialog;
import app.dialog.PopupList;
import app.dialog.ShareOptionsDialog;
import app.dialog.ShareSettingsDialog;
import app.image.ImageLoader;
import app.frp.download.ShareMemberFragment;
import app.photos.PhotoUtils;
import app.photos.VideoPlayCache;
import com.obderix.jaldetra.view.HiDraggableScrollBar;
import app.share.ConfigManager;
import app.share.ShareHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import app.filetask.AccountManager;
import app.util.FileUtils;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PermissionUtils;
import app.util.ResourceUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.VideoPlayActivity;
import com.obderix.jaldetra.bean.ClassifyCountBean;
import com.obderix.jaldetra.bean.EnjoyBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoSectionHeader;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.bean.VideoPlayBean;
import com.obderix.jaldetra.fragment.photo.HiFiPhotoShowListFragment;
import com.obderix.jaldetra.model.retrofit.group.GroupUserBean;
import com.obderix.jaldetra.model.retrofit.photo.HiAiConfigRespBean;
import com.obderix.jaldetra.model.retrofit.photo.HiFiPhotoInfoBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumAiViewModel;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumDetailViewModel;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.section.QMUISection;

import me.goldze.mvvmhabit.bus.RxBus;
import jaldetra.api.DeviceRepository;
import io.reactivex.functions.Consumer;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in public fields that the helpers below share. album must be set before
 * bindListeners runs; with no album, loadData and bindListeners only show the empty view.
 */
public class PhotoAlbumDetailFragment2 extends BasePhotoFragment {
    /**
     * Updated in place by updateAlbumName, updateAlbumRelation, applyShare, clearShareInfo and
     * updateEnjoyState, so later redraws read the patched bean.
     */
    public HiPhotoAlbumListBean album;//相册详情
    /**
     * Role code read by isOwner, isFamily, isPersonal and isShared; any value other than 0 to 3
     * makes all four predicates false.
     */
    public int sourceType = 0;
    /**
     * Grid adapter created in onVisibleChanged and null until then, which removeDeletedPhotos and
     * enterSelectMode check before using it.
     */
    public PhotoSectionAdapter2 mediaAdapter;
    /**
     * Wraps mediaAdapter and the sticky section layout; it holds the loaded sections and answers
     * selection, image and video queries, so most data reads go through it.
     */
    public PhotoSelectController listAdapter;

    public HiPhotoAlbumDetailViewModel viewModel;
    public MainViewModel mainViewModel;
    /**
     * Pixel inset on each side of a grid cell, set to 1dp in bindListeners before setupRecycler
     * installs the decoration that reads it.
     */
    public int itemSpacing = 0;
    /**
     * Latest share details from shareInfo LiveData; null hides the expiry and visitor rows and
     * makes openShareQrCode do nothing.
     */
    public HiShareRespBean<List<HiPhotoAlbumListBean>> shareResponse;

    /**
     * Kept in a field so the confirm and cancel listeners, built before the dialog exists, can
     * read its input and dismiss it.
     */
    public InputDialog2 renameDialog;
    /**
     * Spinner shown while a share request runs; dismissLoading nulls it, so each showLoadingDialog
     * call builds a fresh one.
     */
    public QMUITipDialog loadingDialog;
    /**
     * Empty-state view added by showEmptyView and removed by hideEmptyView.
     */
    public View loadingView;

    public CollapsingTopBarBinding binding;
    /**
     * Bottom-bar action views keyed by their tag, filled by showMenu and cleared by hideMenu; a
     * setXxxEnabled call for a key that is absent, such as moveout in a personal album, does
     * nothing.
     */
    public Map<String, View> actionViews = new HashMap<>();

    /**
     * These two are registered with observeForever, which LiveData does not tie to a lifecycle, so
     * they are held in fields and removed in onDestroy.
     */
    private final Observer<List> removedObserver = removed -> onAlbumDeleted(removed);
    private final Observer<String> coverObserver = md5s -> onCoverChanged(md5s);

    /**
     * Posts an AlbumTask with code 8 for this album only when no uploads are pending and the
     * reported total differs from album.getCount(); with 3 uploads in progress, or a total of 120
     * against a count of 120, nothing is posted.
     */
    private void onPhotoCountChanged(Integer count) {
        if (album != null) {
            if (album.getUploadingNum() <= 0 && count.intValue() != album.getCount()) {
                RxBus.getDefault().post(new AlbumTask(8, album.getAlbumId()));
            }
        }
    }

    /**
     * Receives the deletePhotosFromAlbum result: null means the request failed and only a toast
     * appears; a list posts the AlbumTask refresh and then removes those md5s from the grid.
     */
    private void onAlbumDeleted(List list) {
        Logger.debug("hiPhotoAlbumDelEvent", "------observe------");
        if (list == null) {
            ToastUtils.show("移出失败");
        } else {
            RxBus.getDefault().post(new AlbumTask(8, album.getAlbumId()));

            removeDeletedPhotos(list);
        }
    }

    private void onFaceListChanged(List list) {
        updateFaces(list);
    }

    /**
     * Fires on shareStatus and ends the spinner that showSaveDialog and showShareDialog open
     * before calling the view model; the message itself is ignored.
     */
    private void onLoadingDismiss(final String msg) {
        dismissLoading();
    }

    private void onCoverChanged(final String list) {
        loadCover();
    }

    /**
     * Null responses are ignored, so an earlier shareResponse stays until clearShareInfo resets
     * it.
     */
    private void onShareLoaded(HiShareRespBean response) {
        if (response != null) {
            shareResponse = response;
            updateShareInfo();
        }
    }

    private void onClassifyCount(ClassifyCountBean bean) {
        updateClassifyCount(bean);
    }

    /**
     * The AI config carries the custom relations that showRelationPicker appends after the
     * built-in ones.
     */
    private void onAiConfigLoaded(HiAiConfigRespBean response) {
        showRelationPicker(response);
    }

    /**
     * A first page replaces the sections, refreshes the select-mode counters, collapses the header
     * when it brought no photos and redraws the empty state; a later page only appends its
     * sections. Photos are grouped into time sections by PhotoUtils.groupByTime with mode 2 before
     * they reach the controller.
     */
    private void onPhotosLoaded(HiPhotoAlbumDetailViewModel.PhotoPageData result) {
        // Removes the placeholder that bindListeners added before the first page arrived.
        hideEmptyView();
        if (!result.isLoadMore()) {
            List<ObdeRixPhotoBean> photos = result.getPhotos();
            if (photos != null && photos.size() > 0) {
                List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections = PhotoUtils.groupByTime(photos, 2);
                listAdapter.setSections(sections);
            }
            // After a reload in select mode, the title count and bottom-bar states are recomputed
            // from the new sections and the select-all toggle returns to its select-all state.
            if (mediaAdapter.isSelectMode()) {
                refreshSelectionUi();
                resetSelectAllButton();
            }
            // 未加载完时继续加载下一页
            if (!result.isHasMore()) {
                loadMore();
            }
            if (photos == null || photos.size() == 0) {
                binding.appBarLayout.setExpanded(false);
            }
            // Passes false as the last argument, whereas the fallback in onLoadFailed passes true.
            updateEmptyView(binding.stickySection, listAdapter, false);
        } else {
            List<ObdeRixPhotoBean> photos = result.getPhotos();
            if (photos != null && photos.size() > 0) {
                List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections = PhotoUtils.groupByTime(photos, 2);
                listAdapter.addItems(sections);
            }
            if (!result.isHasMore()) {
                loadMore();
            }
        }
    }

    /**
     * Two status strings retry the matching request, the first page or the next page; any other
     * status leaves the grid as it is, collapses the header if nothing was loaded, and redraws the
     * empty state with true as its last argument.
     */
    private void onLoadFailed(String status) {
        if (TextUtils.equals(status, "all_loaddata_fail")) {
            loadData();
        } else if (TextUtils.equals(status, "all_loadmore_fail")) {
            loadMore();
        } else {
            hideEmptyView();
            if (listAdapter.getSections() == null || listAdapter.getSections().size() == 0) {
                mediaAdapter.notifyDataSetChanged();
                binding.appBarLayout.setExpanded(false);
            }
            updateEmptyView(binding.stickySection, listAdapter, true);
        }
    }

    // MD5集合，选照片的分享
    public final void showSaveDialog(final List<ObdeRixPhotoBean> dataList) {
        // Partial-share path: each selected photo contributes its md5, the first md5 becomes the
        // dialog image, and on confirmation the spinner shows and the request goes out by album
        // source type, 6 through shareFaceAlbum and 7 through shareTagAlbum. An unnamed album is
        // refused with a hint toast before anything else.
        if (getActivity() == null) return;
        if (TextUtils.isEmpty(album.getName())) {
            ToastUtils.show(ResourceUtils.getString2(R.string.picalblum_name_hint));
            return;
        }
        if (dataList == null || dataList.size() == 0) return;
        final List<String> md5List = new ArrayList<>();
        for (ObdeRixPhotoBean bean : dataList) {
            md5List.add(bean.getMd5());
        }
        String imageUrl = null;
        if (md5List.size() > 0) {
            imageUrl = md5List.get(0);
        }
        new ShareOptionsDialog.ShareOptionsBuilder()
                .setTitle(album.getName())
                .setSubtitle(ResourceUtils.getString2(R.string.share_info))
                .setActivity(getActivity())
                .setImageUrl(imageUrl)
                .setPublic(false)
                .setCallback(new ShareOptionsDialog.OnOptionSelectedListener() {
                    // The dialog's chosen option id and public flag go straight to the view model
                    // along with the md5 list.
                    @Override
                    public void onSelected(Dialog dialog, View view, int id, boolean isPublic) {
                        // 显示菊花
                        showLoadingDialog(getActivity(), ResourceUtils.getString2(R.string.sharing));
                        // 发起请求
                        if (album.getSourceType() == 6) {
                            viewModel.shareFaceAlbum(album, id, md5List, isPublic, getActivity());
                        } else if (album.getSourceType() == 7) {
                            viewModel.shareTagAlbum(album, id, md5List, isPublic, getActivity());
                        }
                        dialog.dismiss();
                    }
                })
                .build(getActivity())
                .show();
    }

    /**
     * 分享
     */
    public void showPhotoShareOptions(final List<ObdeRixPhotoBean> dataList) {
        // Offers two routes: partshare builds a share through showSaveDialog, while send passes
        // the files to openPhotos. Empty input or a detached fragment returns before any dialog is
        // built.
        if (dataList == null || dataList.size() == 0) return;
        if (getActivity() == null) return;

        ListDialog.ListItem listItem1 = new ListDialog.ListItem(ResourceUtils.getString2(R.string.album_save), "partshare", getActivity().getResources().getColor(R.color.color_theme, null));
        ListDialog.ListItem listItem2 = new ListDialog.ListItem(ResourceUtils.getString2(R.string.send), "send", getActivity().getResources().getColor(R.color.color_theme, null));
        // 分享
        new ListDialog.Builder2().setTitle(ResourceUtils.getString2(R.string.share_method_tips))
                .setMessage(ResourceUtils.getString2(R.string.share_save_or_send))
                .addItem(listItem2)
                .addItem(listItem1)
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();

                        switch (item.getValue()) {
                            case "partshare":
                                //选择部分图片分享
                                showSaveDialog(dataList);
                                break;
                            case "send":
                                ObdeRixPhotoBean mediaBean = dataList.get(0);
                                // Only a one-item list whose item is a video takes the video path;
                                // two videos, or a video plus a photo, go through
                                // sendSelectedPhotos.
                                if (dataList.size() == 1 && mediaBean.isVideoFile()) {
                                    openPhotos(dataList,true);
                                } else {
                                    sendSelectedPhotos(dataList);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create(getActivity()).show();

    }

    /**
     * Opens the share settings dialog. Dismissing that dialog calls cancelShare, so closing it
     * ends the album's share.
     */
    public final void showShareSettingsDialog(HiPhotoAlbumListBean album) {
        // Unnamed albums are refused with a hint toast, as in the other share and enjoy dialogs.
        if (getActivity() == null) return;
        if (TextUtils.isEmpty(album.getName())) {
            ToastUtils.show(ResourceUtils.getString2(R.string.picalblum_name_hint));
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
                        viewModel.cancelShare(album);
                    }
                })
                .build(getActivity())
                .show();
    }

    /**
     * Any visible spinner is dismissed and the field nulled first, so the null check below passes
     * and a new dialog with the given message is shown; a null context does nothing.
     */
    public final void showLoadingDialog(Context context, String msg) {
        if (context == null) return;
        dismissLoading();
        if (loadingDialog == null) {
            loadingDialog = new QMUITipDialog.Builder(context)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(msg)
                    .create(true);
            loadingDialog.show();
        }
    }

    /**
     * 单个图片的长按菜单
     */
    public final void showPhotoMenu(View view, ObdeRixPhotoBean bean, QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section, int pos) {
        // Builds the long-press menu for one photo. Change cover, add to figure (owners only) and
        // the red move-out entry after a header separator appear only outside personal albums.
        // Each action runs on a one-element list, so the same helpers serve single photos and bulk
        // selections.
        if (bean == null) return;

        final ObdeRixPhotoBean media = bean;

        List<PopupList.Item> items = new ArrayList<>();
        PopupList.Item item = new PopupList.Item("selectMore", ResourceUtils.getString2(R.string.action_pick_photo), R.drawable.ic_popmenu_add_32);
        items.add(item);
        PopupList.Item item2 = new PopupList.Item("send", ResourceUtils.getString2(R.string.send), R.drawable.ic_popmenu_send_32);
        items.add(item2);
        if (!isPersonal()) {
            PopupList.Item item6 = new PopupList.Item("changecover", ResourceUtils.getString2(R.string.change_album_cover), R.drawable.ic_phone);
            items.add(item6);
        }
        PopupList.Item item3 = new PopupList.Item("download", ResourceUtils.getString2(R.string.action_download), R.drawable.ic_popmenu_save_32);
        items.add(item3);
        PopupList.Item item4 = new PopupList.Item("addToAlbum", ResourceUtils.getString2(R.string.share_move_to), R.drawable.ic_popmenu_move_32);
        items.add(item4);
        if (!isPersonal()) {
            if (isOwner()) {
                PopupList.Item item5 = new PopupList.Item("addToFigure", ResourceUtils.getString2(R.string.add_to_figure), R.drawable.ic_popmenu_move_32);
                items.add(item5);
            }

            // Its title is never set here, and the click handler below ignores items with an empty
            // title.
            PopupList.Item headerItem = new PopupList.Item();
            headerItem.setHeader(true);
            items.add(headerItem);

            PopupList.Item item7 = new PopupList.Item("moveout", ResourceUtils.getString2(R.string.str_move_out_of_album), R.drawable.ic_popmenu_remove_32);
            item7.textColor = getResources().getColor(R.color.color_textRed, null);
            items.add(item7);
        }

        new PopupList.Builder().addItems(items).setOutsideTouchable(true)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList dialog, PopupList.Item item) {
                        dialog.dismiss();

                        // Items are dispatched on getTitle, which returns the key given as the
                        // first constructor argument, not the displayed text.
                        if (TextUtils.isEmpty(item.getTitle())) return;
                        List<ObdeRixPhotoBean> tmpList = new ArrayList<>();
                        tmpList.add(media);
                        switch (item.getTitle()) {
                            case "selectMore":
                                // Marks this photo, enters select mode, redraws only its cell and
                                // updates the count, then collapses the header 500 ms later
                                // through a delayed post on rowFour.
                                media.setSelect(true);
                                enterSelectMode();
                                mediaAdapter.refreshSelectState(section, pos);
                                listAdapter.updateSelectCount();
                                binding.rowFour.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        binding.appBarLayout.setExpanded(false);
                                    }
                                }, 500);
                                break;
                            case "send":
                                if (media.isVideoFile()) {
                                    openPhotos(tmpList,true);
                                } else {
                                    sendSelectedPhotos(tmpList);
                                }
                                break;
                            case "download":
                                downloadPhotos(tmpList);
                                break;
                            case "changecover":
                                List<String> tmpMd5s = new ArrayList<>();
                                tmpMd5s.add(media.getMd5());
                                setCoverPhotos(tmpMd5s);
                                break;
                            // Personal albums use newInstanceWithPhotoSave with the album owner;
                            // other roles use newInstanceWithPhotos.
                            case "addToAlbum":
                                if (isPersonal()) {
                                    startFragment(AlbumPickerFragment.newInstanceWithPhotoSave("photo_to_album", tmpList, album.getOwner()));
                                } else {
                                    startFragment(AlbumPickerFragment.newInstanceWithPhotos("photo_to_album", tmpList));
                                }

                                break;
                            case "addToFigure":
                                addPhotosToFigure(tmpList);
                                break;
                            // moveOutPhotos then asks whether to remove only from the album or
                            // also the file.
                            case "moveout":
                                List<String> delItems = new ArrayList<>();
                                for (ObdeRixPhotoBean bean1 : tmpList) {
                                    delItems.add(bean1.getMd5());
                                }
                                moveOutPhotos(delItems);
                                break;

                        }
                    }
                })
                .create(getActivity())
                .show(view);
    }

    /**
     * Switches the top bar between select and normal mode. Entering shows the cancel and
     * select-all controls and hides the back, more and share buttons; leaving restores the title
     * and the back and more buttons, and shows share only when the album has no share. A null
     * textEleven means the layout is not bound and the call returns.
     */
    public final void setSelectMode(boolean selected) {
        if (this.binding.textEleven == null) return;
        if (selected) {
            this.binding.textSeven.setVisibility(View.VISIBLE);
            this.binding.textEight.setVisibility(View.VISIBLE);
            this.binding.textNine.setVisibility(View.VISIBLE);
            this.binding.textTen.setVisibility(View.VISIBLE);
            // Both modes reset textNine's tag to selectall, so the toggle in toolbarClickListener
            // starts from select-all next time.
            this.binding.textSeven.setTag(null);
            this.binding.textNine.setTag("selectall");
            this.binding.textNine.setText(R.string.album_select_all);
            this.binding.textTen.setText(R.string.album_select_all);

            this.binding.buttonFive.setVisibility(View.GONE);
            this.binding.buttonSix.setVisibility(View.GONE);

            setShareButtonsVisible(false);

            setShareVisibility(false);
        } else {
            this.binding.textSeven.setVisibility(View.GONE);
            this.binding.textEight.setVisibility(View.GONE);

            this.binding.textSeven.setTag(null);
            this.binding.textNine.setTag("selectall");
            this.binding.textNine.setVisibility(View.GONE);
            this.binding.textTen.setVisibility(View.GONE);
            this.binding.textEleven.setText(album.getName());

            this.binding.buttonFive.setVisibility(View.VISIBLE);
            this.binding.buttonSix.setVisibility(View.VISIBLE);

            setShareButtonsVisible(true);

            //添加图片/分享按钮隐藏
            if (album.getShare() == null) {
                setShareVisibility(true);
            } else {
                setShareVisibility(false);
            }
        }
    }

    /**
     * Toggles buttonOne and buttonTwo, which toolbarClickListener routes to showMoreMenu; does
     * nothing while album is null.
     */
    public final void setShareButtonsVisible(boolean visible) {
        if (album != null) {
            if (visible) {
                binding.buttonOne.setVisibility(View.VISIBLE);
                binding.buttonTwo.setVisibility(View.VISIBLE);
            } else {
                binding.buttonOne.setVisibility(View.GONE);
                binding.buttonTwo.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 添加到指定人的人脸相册
     */
    public final void addPhotosToFigure(List<ObdeRixPhotoBean> data) {
        // Opens the figure-album picker with the photos, true, and this album's id.
        startFragment(FigureAlbumsFragment.newInstance(data, true, album.getAlbumId()));
    }

    /**
     * 设置地标图
     */
    public void setCoverPhotos(List<String> md5s) {
        // Picks the view-model call by role: owners set home pictures directly, family albums use
        // setAlbumHomePicsOnly, and shared albums pass false plus isOwner(), which is false in
        // that branch. A personal album or unknown role sends nothing. The homePicStatus observer
        // reloads the cover afterwards.
        if (isOwner()) {
            viewModel.setAlbumHomePics(album, md5s);
        } else if (isFamily()) {
            viewModel.setAlbumHomePicsOnly(album, md5s);
        } else if (isShared()) {
            viewModel.setHomePicsWithEvent(album, md5s, false, isOwner());
        }
    }

    /**
     * 加载更多
     */
    public final void loadMore() {
        // Continues paging from the view model's last index, whereas loadData passes null to start
        // at the top; -1L is passed unchanged in both.
        viewModel.startAlbumLoadTask(true, album, viewModel.getLastIndex(), -1L);
    }

    // 从相册中删除(移出)
    public final void removeDeletedPhotos(List<String> deleted) {
        // Shared by the move-out result and the AlbumSelection index-5 event. Items are dropped by
        // md5, then the photo and video counts are recomputed locally from the sections that
        // remain.
        if (deleted == null || deleted.size() == 0 || mediaAdapter == null) return;
        // 根据Md5删除Item
        listAdapter.removeItemsByMd5(deleted);
        // 更新统计
        updateStatistics();
        updateEmptyView(binding.stickySection, listAdapter, false);
    }

    /**
     * Fed by removedMd5s LiveData; passes the info list to the controller with true and skips null
     * or empty lists.
     */
    public final void updateFaces(List<HiFiPhotoInfoBean> faces) {
        if (faces != null && faces.size() != 0) {
            listAdapter.applyCloudVideoInfo(faces, true);
        }
    }

    /**
     * Copies only the name from the event's album, then redraws the title and name row.
     */
    public final void updateAlbumName(HiPhotoAlbumListBean a) {
        if (a != null) {
            this.album.setName(a.getName());
            refreshHeader();
        }
    }

    /**
     * Copies only the relation, then redraws the relation label.
     */
    public final void updateAlbumRelation(HiPhotoAlbumListBean a) {
        if (a != null) {
            this.album.setRelation(a.getRelation());
            updateRelationText();
        }
    }

    /**
     * Undoes enterSelectMode step by step: adapter mode off, every item deselected, touch
     * selection off, bottom bar removed, top bar restored. Outside select mode it does nothing.
     */
    @Override
    public void exitEditMode() {
        if (mediaAdapter != null && mediaAdapter.isSelectMode()) {
            mediaAdapter.setSelectMode(false);
            listAdapter.selectAll(false);
            listAdapter.setTouchListenerEnabled(false);
            hideMenu();
            setSelectMode(false);
        }
    }

    /**
     * 选择集合
     */
    public final void updateMenuStates(List<ObdeRixPhotoBean> selection) {
        // Enables bottom-bar actions from the selection size: move-out, download, move-to and
        // add-to-figure need at least one item, change cover exactly one, and share 1 to 20 items.
        // With 21 selected, share and change cover are disabled while the others stay enabled.
        setMoveOutEnabled(selection.size() > 0 && isSupported());
        setDownloadEnabled(selection.size() > 0);    // 下载部分图片
        setChangeCoverEnabled(selection.size() == 1); // 更换地标图
        setShareEnabled(isSmallSelection(selection)); // 分享只支持选择20张照片
        setAddToAlbumEnabled(selection.size() > 0); // 加入其他相册部分照片
        setAddToFigureEnabled(selection.size() > 0); // 加入其他人相册部分照片
    }

    /**
     * Returns the album owner id to the base class.
     */
    @Override
    public String getBackupDir() {
        return album.getOwner();
    }

    /**
     * Syncs the title count and bottom-bar states with the controller's current selection; called
     * by the select-count listener, the select menu entry and reloads in select mode.
     */
    public final void refreshSelectionUi() {
        List<ObdeRixPhotoBean> selected = this.listAdapter.getSelectedItems();
        updateTitleCount(selected.size());
        updateMenuStates(selected);
    }

    /**
     * Builds a new adapter pair each time it runs: mediaAdapter with the owner as folder path,
     * then the controller that wraps it and reports count changes to refreshSelectionUi. Adapter
     * callbacks send taps to openPhoto, long presses to showPhotoMenu and selection changes to the
     * controller's counter. bindListeners calls it before setupRecycler, which attaches this
     * adapter to the grid.
     */
    @Override
    public void onVisibleChanged() {
        super.onVisibleChanged();
        mediaAdapter = new PhotoSectionAdapter2();
        mediaAdapter.setFolderPath(album.getOwner());

        this.listAdapter = new PhotoSelectController(getActivity(), binding.stickySection, mediaAdapter, new PhotoSelectController.SelectCountListener() {
            @Override
            public void onSelectCountChanged(int count) {
                refreshSelectionUi();
            }
        });
        listAdapter.setLifecycleProvider(this);
        mediaAdapter.setAdapterClickListener(new PhotoSectionAdapter2.PhotoSectionListener() {
            @Override
            public void onSelectionChanged() {
                listAdapter.updateSelectCount();
            }

            @Override
            public void onPhotoOpen(ObdeRixPhotoBean media) {
                openPhoto(media);
            }

            @Override
            public void onPhotoLongPress(View view, ObdeRixPhotoBean media, QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section, int pos) {
                showPhotoMenu(view, media, section, pos);
            }

            @Override
            public void onSpecialPhotoClick(ObdeRixPhotoBean bean) {
            }
        });
        mediaAdapter.setActivity(getActivity());
        mediaAdapter.setHideTransferStatus(true);

    }

    /**
     * 更新分享状态
     */
    public final void updateShareInfoText() {
        // Used for personal albums: shows a shared-from line with the owner's nickname, or hides
        // it when no nickname is known. updateExpiration writes the same textThird view for
        // shares.
        String shareName = AccountManager.getInstance().getUserNickname(album.getOwner());
        if (!TextUtils.isEmpty(shareName)) {
            String shareString = ResourceUtils.getFormattedString(R.string.album_share_from, shareName);
            this.binding.textThird.setVisibility(View.VISIBLE);
            this.binding.textThird.setText(shareString);
        } else {
            this.binding.textThird.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty view early when no album was supplied; loadData and bindListeners repeat the
     * same check.
     */
    @Override
    public void initData() {
        super.initData();
        if (album == null) {
            showEmptyView();
        }
    }

    /**
     * 更新Enjoy显示
     */
    public final void updateEnjoyViews() {
        // Draws the enjoy row: hidden for personal and shared albums, a setup button when no enjoy
        // exists, otherwise up to three avatars plus a +N badge. Avatars come from the enjoy
        // permission list when it has entries, else from the account's group users minus the
        // current user. Example: 5 permissions show three avatars and +2; 2 permissions show two
        // avatars and no badge.
        if (isPersonal() || isShared()) {
            binding.rowThree.setVisibility(View.GONE);
        } else {
            binding.rowThree.setVisibility(View.VISIBLE);
            if (album.getEnjoy() == null) {
                // 没有设置Enjoy的情况，显示按钮，不显示内容
                binding.textPrimary.setVisibility(View.VISIBLE);
                binding.rowTwo.setVisibility(View.GONE);
            } else {
                // 移除按钮
                binding.textPrimary.setVisibility(View.GONE);
                binding.rowTwo.setVisibility(View.VISIBLE);
                EnjoyBean enjoyBean = album.getEnjoy();
                // 显示enjoy列表
                binding.imageOne.setVisibility(View.GONE);
                binding.imageTwo.setVisibility(View.GONE);
                binding.imageThree.setVisibility(View.GONE);
                binding.rowOne.setVisibility(View.GONE);
                // 显示个数和头像信息
                List<EnjoyBean.DetailPermissionBean> list = enjoyBean.getDetailPermission();
                // 可用的数量
                int usableCount = 3;
                if (list != null && list.size() > 0) {
                    // 总数
                    int countAll = list.size();
                    if (countAll > 3) {
                        // 总数>3条，显示3条明细，+N
                        binding.imageOne.setVisibility(View.VISIBLE);
                        binding.imageTwo.setVisibility(View.VISIBLE);
                        binding.imageThree.setVisibility(View.VISIBLE);
                        binding.rowOne.setVisibility(View.VISIBLE);

                        // In the over-three case the badge gets a 60dp left margin; the no-members
                        // fallback below sets it back to 0.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.rowOne.getLayoutParams();
                        layoutParams.leftMargin = QMUIDisplayHelper.dp2px(getActivity(), 60);
                        binding.rowOne.setLayoutParams(layoutParams);
                        usableCount = 3;
                        String text = "+" + (countAll - 3);
                        binding.textSecond.setText(text);
                    } else {
                        // <=3条，全部显示
                        if (countAll == 3) {
                            binding.imageOne.setVisibility(View.VISIBLE);
                            binding.imageTwo.setVisibility(View.VISIBLE);
                            binding.imageThree.setVisibility(View.VISIBLE);
                        } else if (countAll == 2) {
                            binding.imageOne.setVisibility(View.VISIBLE);
                            binding.imageTwo.setVisibility(View.VISIBLE);
                        } else {
                            binding.imageOne.setVisibility(View.VISIBLE);
                        }
                        usableCount = countAll;
                    }
                    //显示头像
                    for (int i = 0; i < usableCount; i++) {
                        QMUIRadiusImageView imageView = null;
                        if (i == 0) {
                            imageView = binding.imageOne;
                        } else if (i == 1) {
                            imageView = binding.imageTwo;
                        } else if (i == 2) {
                            imageView = binding.imageThree;
                        }

                        EnjoyBean.DetailPermissionBean bean = list.get(i);
                        final String userId = bean.getUid();
                        String avatarUrl = AccountManager.getInstance().getUserHeadImg(userId);
                        // The avatar URL comes from AccountManager by uid; Glide shows the default
                        // user icon while loading and on error.
                        Glide.with(this)
                                .load(avatarUrl)
                                .error(R.drawable.ic_default_user_icon)
                                .placeholder(R.drawable.ic_default_user_icon)
                                .into(imageView);
                    }
                } else {
                    //默认是从群组的userlist中选取头像
                    List<GroupUserBean> allGroupUsers = AccountManager.getInstance().getUsers();
                    // Needs at least two users; showCount subtracts one for the current user, so 6
                    // users give showCount 5, three avatars and +2.
                    if (allGroupUsers != null && allGroupUsers.size() > 1) {
                        int countAll = allGroupUsers.size();
                        int showCount = countAll - 1; //去除自己之后的数据
                        if (showCount > 3) {
                            // 总数>3条，显示3条明细，+N
                            binding.imageOne.setVisibility(View.VISIBLE);
                            binding.imageTwo.setVisibility(View.VISIBLE);
                            binding.imageThree.setVisibility(View.VISIBLE);
                            binding.rowOne.setVisibility(View.VISIBLE);

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.rowOne.getLayoutParams();
                            layoutParams.leftMargin = QMUIDisplayHelper.dp2px(getActivity(), 60);
                            binding.rowOne.setLayoutParams(layoutParams);
                            String text = "+" + (showCount - 3);
                            binding.textSecond.setText(text);

                        } else {
                            // <=3条，全部显示
                            if (showCount == 3) {
                                binding.imageOne.setVisibility(View.VISIBLE);
                                binding.imageTwo.setVisibility(View.VISIBLE);
                                binding.imageThree.setVisibility(View.VISIBLE);
                            } else if (showCount == 2) {
                                binding.imageOne.setVisibility(View.VISIBLE);
                                binding.imageTwo.setVisibility(View.VISIBLE);
                            } else {
                                binding.imageOne.setVisibility(View.VISIBLE);
                            }

                            usableCount = showCount;
                        }

                        //显示头像
                        int loopIndex = 0;
                        for (int i = 0; i < countAll; i++) {
                            GroupUserBean bean = allGroupUsers.get(i);
                            if (TextUtils.equals(bean.getUid(),AppSettings.getUserId())) continue;

                            QMUIRadiusImageView imageView = null;
                            if (loopIndex == 0) {
                                imageView = binding.imageOne;
                            } else if (loopIndex == 1) {
                                imageView = binding.imageTwo;
                            } else if (loopIndex == 2) {
                                imageView = binding.imageThree;
                            }
                            Glide.with(this)
                                    .load(bean.getHead_img_url())
                                    .error(R.drawable.ic_default_user_icon)
                                    .placeholder(R.drawable.ic_default_user_icon)
                                    .into(imageView);
                            loopIndex++;
                            if (loopIndex == usableCount) return;
                        }
                    } else {
                        // With one user or none, no avatar shows, only a +0 badge at zero margin.
                        binding.rowOne.setVisibility(View.VISIBLE);

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.rowOne.getLayoutParams();
                        layoutParams.leftMargin = 0;
                        binding.rowOne.setLayoutParams(layoutParams);
                        binding.textSecond.setText("+0");

                    }
                }
            }
        }
    }

    /****
     * 1.获取数据，加载相册具体内容数据
     */
    @Override
    public void loadData() {
        // First-page load. The request is posted 150 ms later through rowFour and passes false
        // with a null index, so paging restarts from the top; results arrive through photoPages.
        if (album == null) {
            showEmptyView();
            return;
        }

        binding.rowFour.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewModel.startAlbumLoadTask(false, album, null, -1L);
            }
        }, 150);
    }

    /**
     * Shows the share line while a share response exists: a formatted expiry date when the basic
     * info carries one, else the normal sharing text.
     */
    public final void updateExpiration() {

        if (shareResponse == null) {
            binding.textThird.setVisibility(View.GONE);
        } else {
            binding.textThird.setVisibility(View.VISIBLE);
            Long expiration = null;

            if (shareResponse.getBasic() != null) {
                expiration = shareResponse.getBasic().getExpiration();
            }
            // The null check runs before the comparison with -1, which unboxes the Long; both null
            // and -1 count as no expiry.
            if (expiration != null && expiration != -1) {
                String dateFormat = FileUtils.formatDateTime(expiration);
                String shareString = ResourceUtils.getFormattedString(R.string.album_share_expired, dateFormat);
                binding.textThird.setText(shareString);
            } else {
                binding.textThird.setText(ResourceUtils.getString2(R.string.sharing_status_tips_normal));
            }

        }

    }

    public final void updateRelationText() {
        // Uses the same resolveRelationLabel as the relation picker, with the album's relation
        // text and type.
        binding.textThirteen.setText(HiPhotoAlbumAiViewModel.resolveRelationLabel(album.getRelation(), album.getRelationType()));
    }

    /**
     * @param title 标题
     * @param iconResId 图片
     * @param tag 对应的标记，用于查找
     */
    public final View createMenuItem(String title, int iconResId, String tag) {
        // Inflates one bottom-bar action, tags it for dispatch and appends it to functionBar;
        // showMenu also files it in actionViews. A click reads the controller's selection, returns
        // on an empty selection, and runs the action. Exceptions thrown by an action are caught
        // and dropped.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pic_function_item, binding.functionBar, false);
        TextView textView = (TextView) view.findViewById(R.id.action_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.action_icon);
        textView.setText(title);
        imageView.setImageResource(iconResId);
        view.setTag(tag);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug("addFunctionView", "-----tag:" + view.getTag());
                if (getActivity() == null) return;
                try {
                    List<ObdeRixPhotoBean> selection = listAdapter.getSelectedItems();

                    // Every case but moveout leaves select mode before its action; moveout builds
                    // its md5 list, opens the removal dialog, and then leaves select mode.
                    switch ((String) view.getTag()) {
                        case "download":
                            if (selection == null || selection.size() == 0) return;
                            exitEditMode();
                            downloadPhotos(selection);
                            break;
                        case "share":
                            if (selection == null || selection.size() == 0) return;
                            // Personal and shared albums send directly; other roles get the
                            // save-or-send choice from showPhotoShareOptions.
                            if (isPersonal() || isShared()) {
                                ObdeRixPhotoBean media = selection.get(0);
                                if (selection.size() == 1 && media.isVideoFile()) {
                                    exitEditMode();
                                    openPhotos(selection,true);
                                } else {
                                    exitEditMode();
                                    sendSelectedPhotos(selection);
                                }
                            } else {
                                exitEditMode();
                                showPhotoShareOptions(selection);
                            }

                            break;
                        // Collects the md5 of each selected item; updateMenuStates makes this
                        // action clickable only for a single selection.
                        case "changecover":
                            if (selection == null || selection.size() == 0) return;
                            List<String> tmpMd5s = new ArrayList<>();
                            for (ObdeRixPhotoBean bean1 : selection) {
                                tmpMd5s.add(bean1.getMd5());
                            }
                            exitEditMode();
                            setCoverPhotos(tmpMd5s);
                            break;
                        case "addToAlbum":
                            if (selection == null || selection.size() == 0) return;
                            exitEditMode();
                            if (isPersonal()) {
                                startFragment(AlbumPickerFragment.newInstanceWithPhotoSave("photo_to_album", selection, album.getOwner()));
                            } else {
                                startFragment(AlbumPickerFragment.newInstanceWithPhotos("photo_to_album", selection));
                            }

                            break;
                        case "addToFigure":
                            if (selection == null || selection.size() == 0) return;
                            exitEditMode();
                            addPhotosToFigure(selection);
                            break;
                        case "moveout":
                            if (selection == null || selection.size() == 0) return;
                            List<String> delItems = new ArrayList<>();
                            for (ObdeRixPhotoBean bean1 : selection) {
                                delItems.add(bean1.getMd5());
                            }
                            moveOutPhotos(delItems);
                            exitEditMode();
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
     * Owners see the relation label, and tapping the album name row opens the rename dialog; other
     * roles have the relation label hidden.
     */
    public final void setupRelation() {
        if (isOwner()) {
            this.binding.textThirteen.setVisibility(View.VISIBLE);
            this.binding.textFourteen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    renameAlbum();
                }
            });
            updateRelationText();
        } else {
            this.binding.textThirteen.setVisibility(View.GONE);
        }

    }

    /**
     * In select mode both title views show a pick prompt at 0 and the formatted count otherwise,
     * so 4 selected fills picalblum_list_title with 4; outside select mode the main title returns
     * to the album name and the second view is cleared.
     */
    public final void updateTitleCount(int count) {
        if (this.binding.textEleven == null) return;
        if (mediaAdapter.isSelectMode()) {
            if (count == 0) {
                this.binding.textEleven.setText(R.string.album_please_pick);
                this.binding.textTwelve.setText(R.string.album_please_pick);
            } else {
                String title = ResourceUtils.getFormattedString(R.string.picalblum_list_title, count);
                this.binding.textEleven.setText(title);
                this.binding.textTwelve.setText(title);
            }
        } else {
            this.binding.textEleven.setText(album.getName());
            this.binding.textTwelve.setText("");
        }
    }

    /**
     * Inflates the view binding that the other methods read through the binding field.
     */
    @Override
    public View onCreateView() {
        binding = CollapsingTopBarBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    //加载关联关系数据
    public final void loadRelations() {
        // The AI config result arrives through aiConfig LiveData, whose handler opens the relation
        // picker once this request returns.
        viewModel.loadAiConfig();
    }

    /**
     * Returns true; it gates move-out in updateMenuStates.
     */
    public boolean isSupported() {
        return true;
    }

    /**
     * The selected state drives the enabled look and clickable blocks taps; the other
     * setXxxEnabled methods do the same for their own tag.
     */
    public final void setMoveOutEnabled(boolean enable) {
        View v = actionViews.get("moveout");
        if (v != null) {
            v.setSelected(enable);
            v.setClickable(enable);
        }
    }

    public final void setAddToAlbumEnabled(boolean enable) {
        View v = actionViews.get("addToAlbum");
        if (v != null) {
            v.setSelected(enable);
            v.setClickable(enable);
        }
    }

    public final void setAddToFigureEnabled(boolean enable) {
        View v = actionViews.get("addToFigure");
        if (v != null) {
            v.setSelected(enable);
            v.setClickable(enable);
        }
    }

    public final void setDownloadEnabled(boolean enable) {
        View v = actionViews.get("download");
        if (v != null) {
            v.setSelected(enable);
            v.setClickable(enable);
        }
    }

    public final void setChangeCoverEnabled(boolean enable) {
        View v = actionViews.get("changecover");
        if (v != null) {
            v.setSelected(enable);
            v.setClickable(enable);
        }
    }

    public final void setShareEnabled(boolean enable) {
        View v = actionViews.get("share");
        if (v != null) {
            v.setSelected(enable);
            v.setClickable(enable);
        }
    }

    /**
     * True for 1 to 20 items; null, empty and 21 or more give false.
     */
    public final boolean isSmallSelection(List<ObdeRixPhotoBean> selection) {
        return (selection != null && selection.size() != 0 && selection.size() <= 20);
    }

    /**
     * Closes the spinner and detaches the two forever-observers before the base teardown; the
     * other LiveData observers use this fragment as owner. Exceptions during removal are printed
     * and ignored.
     */
    public void onDestroy() {
        dismissLoading();
        try{
            if(viewModel != null && viewModel.liveData != null) {
                viewModel.liveData.removedFromAlbum.removeObserver(removedObserver);
                viewModel.liveData.homePicStatus.removeObserver(coverObserver);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Nulls the field even when the dialog was not showing, so the next showLoadingDialog starts
     * fresh.
     */
    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Also clears actionViews and the editing flag, undoing what showMenu set; skipped when
     * functionBar is null.
     */
    public final void hideMenu() {
        if (binding.functionBar != null) {
            // 隐藏底部按钮栏
            binding.functionBar.setVisibility(View.GONE);
            binding.linearTwo.setVisibility(View.GONE);
            actionViews.clear();
            editing = false;
        }
    }

    /**
     * 设置分享按钮的隐藏显示,个人相册始终隐藏
     */
    public final void setShareVisibility(boolean show) {
        // buttonThree and buttonFour both lead to onShareAction; a null album leaves them
        // unchanged.
        if (album != null) {
            if (isPersonal()) {
                this.binding.buttonThree.setVisibility(View.GONE);
                this.binding.buttonFour.setVisibility(View.GONE);
            } else {
                if (show) {
                    this.binding.buttonThree.setVisibility(View.VISIBLE);
                    this.binding.buttonFour.setVisibility(View.VISIBLE);
                } else {
                    this.binding.buttonThree.setVisibility(View.GONE);
                    this.binding.buttonFour.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * update true means rename: the field is prefilled with the current name, the cursor goes to
     * its end, and an unchanged name is refused. false means first naming. Empty input is refused
     * in both modes and the dialog stays open; a valid name closes it and calls renameAlbum on the
     * view model.
     */
    public void showAlbumNameDialog(final HiPhotoAlbumListBean albumBean, final boolean update) {
        if (getContext() == null) return;
        String title = update ? ResourceUtils.getString2(R.string.album_name_edit) : ResourceUtils.getString2(R.string.album_name_config);
        String content = ResourceUtils.getString2(R.string.action_edit_album_name_tip);


        this.renameDialog = new InputDialog2.InputDialogBuilder()
                .setTitle(title)
                .setNote(content)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (renameDialog != null) {
                            String inputText = renameDialog.getInputText();
                            if (inputText != null && inputText.length() > 0) {
                                if (update) {
                                    if (TextUtils.equals(inputText, albumBean.getName())) {
                                        ToastUtils.show(ResourceUtils.getString2(R.string.album_same_name));
                                        return;
                                    }
                                }
                                renameDialog.dismiss();
                                viewModel.renameAlbum(albumBean, inputText);
                            } else {
                                ToastUtils.show(ResourceUtils.getString2(R.string.album_name_not_empty));
                            }
                        }

                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (renameDialog != null) {
                            renameDialog.dismiss();
                        }
                    }
                })
                .create(getActivity());

        renameDialog.show();
        if (update) {
            String displayName = albumBean.getName();
            renameDialog.getInputView().setText(displayName);
            renameDialog.getInputView().setSelection(displayName == null ? 0 : displayName.length());
        }
        renameDialog.showKeyboard();
    }

    /**
     * 加载封面图
     */
    public final void loadCover() {
        // Shows the album's first home picture as header cover. The view is first reset to the
        // default holder with an empty source tag, then tagged with the md5 and loaded from three
        // resolved URLs, type 3, type 1 and raw, signed with the current device id; with no home
        // picture only the holder remains.
        List<String> paths = album.getHomePicList();
        if (binding.imageView != null) {
            String md5 = null;
            if (paths != null && paths.size() > 0) {
                md5 = paths.get(0);
            }

            binding.imageView.setTag(R.id.loader_key_image_src, "");
            binding.imageView.setImageResource(R.drawable.th_photo_default_holder);
            if (!TextUtils.isEmpty(md5)) {
                binding.imageView.setTag(R.id.loader_key_image_src, md5);
                String userId = album.getOwner();
                String imageSign = DeviceRepository.getInstance().getCurrentDeviceId();
                String thumb3FullUrl = PhotoUtils.resolveThumbUrl(PhotoUtils.buildImageUrlType3(md5, userId), imageSign);
                String thumb1FullUrl = PhotoUtils.resolveThumbUrl(PhotoUtils.buildImageUrlType1(md5, userId), imageSign);
                String rawUrl = PhotoUtils.buildImageUrlTypes2And0(md5, userId);
                String urlRaw = PhotoUtils.resolveThumbUrl(rawUrl, imageSign);
                ImageLoader.loadThumbnailImage(getActivity(), this.binding.imageView, urlRaw, rawUrl, R.drawable.ic_photo_placeholder, thumb1FullUrl, thumb3FullUrl, imageSign);
            }
        }
    }

    /**
     * The dialog mode follows the current name: an empty name opens the first-naming form, any
     * other name the edit form.
     */
    public final void renameAlbum() {
        //相册名称重命名
        boolean update = !TextUtils.isEmpty(album.getName());
        showAlbumNameDialog(album, update);
    }

    /**
     * Handles AlbumToggle with isSelected true: drops the album's share, shows the share buttons
     * again, and clears shareResponse so the expiry and visitor rows hide.
     */
    public final void clearShareInfo(HiPhotoAlbumListBean a) {
        if (a == null) return;
        album.setShare(null);
        // 重新设置分享
        updateShareVisibility();
        shareResponse = null;
        updateShareInfo();
    }

    /**
     * Counts photos and videos over the loaded sections into a two-slot array, photos then videos;
     * with no sections both are 0. updateClassifyCount writes the same two views from server
     * totals, so whichever runs last is shown.
     */
    public final void updateStatistics() {
        int photos = 0;
        int videos = 0;
        if (listAdapter.getSections() != null && listAdapter.getSections().size() != 0) {
            int arr[] = new int[2];
            PhotoUtils.countPhotosAndVideos(listAdapter.getSections(), arr);
            photos = arr[0];
            videos = arr[1];
        }
        if (binding.textFourth != null) {
            binding.textFourth.setText(ResourceUtils.getFormattedString(R.string.album_count_photos, Integer.valueOf(photos)));
        }
        if (binding.textFifth != null) {
            binding.textFifth.setText(ResourceUtils.getFormattedString(R.string.album_count_videos, Integer.valueOf(videos)));
        }
    }

    public final void updateClassifyCount(ClassifyCountBean bean) {
        // Server totals from classifyCount LiveData; a null bean leaves the counts unchanged.
        if (bean == null) return;
        int imageCount = bean.getImageCount();
        int videoCount = bean.getVideoCount();
        if (binding.textFourth != null) {
            binding.textFourth.setText(ResourceUtils.getFormattedString(R.string.album_count_photos, Integer.valueOf(imageCount)));
        }
        if (binding.textFifth != null) {
            binding.textFifth.setText(ResourceUtils.getFormattedString(R.string.album_count_videos, Integer.valueOf(videoCount)));
        }
    }

    /**
     * 应用分享状态
     */
    public final void applyShare(HiPhotoAlbumListBean a) {
        // Handles AlbumToggle with isSelected false: copies the event album's share into this
        // album, hides the share buttons and reloads share details by share id, which refreshes
        // the rows through shareInfo. The event album must carry a share, since its id is read
        // directly.
        if (a == null) return;
        album.setShare(a.getShare());
        // 重新设置分享
        updateShareVisibility();
        viewModel.loadShareInfo(a.getShare().getShareId());

    }

    /**
     * Share buttons show only while the album has no share.
     */
    public final void updateShareVisibility() {
        if (album != null) {
            if (album.getShare() == null) {
                setShareVisibility(true);
            } else {
                setShareVisibility(false);
            }
        }
    }

    /**
     * Does nothing before the adapter exists or while already selecting. showMenu fills
     * actionViews first, which the following refreshSelectionUi calls read to enable the actions.
     */
    public void enterSelectMode() {
        if (mediaAdapter == null) return;
        if (mediaAdapter.isSelectMode()) return;
        showMenu();
        mediaAdapter.setSelectMode(true);
        listAdapter.setTouchListenerEnabled(true);
        setSelectMode(true);
    }

    /**
     * One listener for all header controls, dispatched by view id; each pair of ids shares one
     * action.
     */
    public View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.text_primary:
                case R.id.row_two:
                    showEnjoyDialog(album);
                    break;
                case R.id.button_one:
                case R.id.button_two:
                    showMoreMenu(view);
                    break;
                case R.id.button_three:
                case R.id.button_four:
                    onShareAction();
                    break;
                case R.id.text_sixth:
                    openShareQrCode();
                    break;
                case R.id.text_seven:
                case R.id.text_eight:
                    if (mediaAdapter.isSelectMode()) {
                        exitEditMode();
                    }
                    break;
                //全选
                case R.id.text_nine:
                case R.id.text_ten:
                    // The select-all state lives in textNine's tag: selectall selects every item
                    // and flips to cancelall, and the next tap deselects all and flips back;
                    // textTen mirrors the text.
                    if ("selectall".equals(binding.textNine.getTag())) {
                        binding.textNine.setTag("cancelall");
                        binding.textNine.setText(R.string.album_cancel_all);
                        binding.textTen.setText(R.string.album_cancel_all);
                        listAdapter.selectAll(true);
                    } else {
                        binding.textNine.setTag("selectall");
                        binding.textNine.setText(R.string.album_select_all);
                        binding.textTen.setText(R.string.album_select_all);
                        listAdapter.selectAll(false);
                    }
                    break;
                case R.id.button_five:
                case R.id.button_six:
                    popBackStack();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the share member screen for the current share; does nothing until shareInfo has
     * delivered a response.
     */
    public final void openShareQrCode() {
        if (this.shareResponse != null) {
            this.startFragment(ShareMemberFragment.newInstance(this.shareResponse, true, true));
        }
    }

    /**
     * Rebuilds the bottom action bar from scratch: share (labelled send for personal and shared
     * albums), download, move-to, add-to-figure for owners, and move-out outside personal albums.
     * Each view is stored in actionViews by tag so updateMenuStates can enable it.
     */
    public final void showMenu() {
        try {
            binding.functionBar.setVisibility(View.VISIBLE);
            binding.linearTwo.setVisibility(View.VISIBLE);
            binding.functionBar.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = null;
        if (isPersonal() || isShared()) {
            view = createMenuItem(ResourceUtils.getString2(R.string.send), R.drawable.ic_toolsbar_share_20, "share");
            actionViews.put("share", view);
        } else {
            view = createMenuItem(ResourceUtils.getString2(R.string.share_method_tips), R.drawable.ic_toolsbar_share_20, "share");
            actionViews.put("share", view);
        }
        // 下载按钮
        view = createMenuItem(ResourceUtils.getString2(R.string.action_download), R.drawable.ic_toolsbar_download_20, "download");
        actionViews.put("download", view);

        // 复制或移动你的照片到其他相册
        view = createMenuItem(ResourceUtils.getString2(R.string.share_move_to), R.drawable.ic_toolsbar_add_20, "addToAlbum");
        actionViews.put("addToAlbum", view);

        if (!isPersonal()) {
            if (isOwner()) {
                view = createMenuItem(ResourceUtils.getString2(R.string.add_to_figure), R.drawable.ic_toolsbar_add_20, "addToFigure");
                actionViews.put("addToFigure", view);
            }

            view = createMenuItem(ResourceUtils.getString2(R.string.str_move_out_of_album), R.drawable.ic_toolsbar_remove_20, "moveout");
            actionViews.put("moveout", view);
        }


        this.editing = true;
    }


    /**
     * Role predicates over sourceType: 0 owner, 1 family, 2 personal, 3 shared; for those values
     * exactly one holds.
     */
    public boolean isOwner() {
        return sourceType == 0;
    }

    public boolean isFamily() {
        return sourceType == 1;
    }

    public boolean isPersonal() {
        return sourceType == 2;
    }

    public boolean isShared() {
        return sourceType == 3;
    }

    /**
     * Installs the header scroll listeners, then, if still attached to an activity, fills the
     * header: name, cover, share buttons and relation label.
     */
    @Override
    public void onInitDone() {
        super.onInitDone();
        this.binding.collapsingTopBar.setScrimUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });

        this.binding.collapsingTopBar.addOnOffsetUpdateListener(new QMUICollapsingTopBarLayout.OnOffsetUpdateListener() {
            @Override
            public void onOffsetChanged(QMUICollapsingTopBarLayout layout, int verticalOffset, float expandFraction) {
                Logger.debug("collapsing", "offset = " + verticalOffset + "; expandFraction = " + expandFraction);
                // linearThree shows only at full expansion, a fraction of 1.0; at 0.99 it is
                // hidden.
                if (expandFraction >= 1f) {
                    if (binding.linearThree != null)
                        binding.linearThree.setVisibility(View.VISIBLE);
                } else {
                    if (binding.linearThree != null)
                        binding.linearThree.setVisibility(View.GONE);
                }
            }
        });

        // AppBarLayout完全展开时才允许下拉刷新
        binding.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and negative offsets while
                // collapsing, so only offset 0 keeps pull refresh on.
                binding.refreshLayout.setCanPullRefresh(verticalOffset >= 0);
            }
        });
        if (getActivity() == null) return;
        refreshHeader();
        loadCover();
        updateShareVisibility();
        setupRelation();

    }

    //空布局
    public void showEmptyView() {
        // Adds a fresh empty layout to coordinatorContent and keeps it in loadingView for
        // hideEmptyView.
        if (binding.coordinatorContent != null) {
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_list_empty, binding.coordinatorContent, false);
            binding.coordinatorContent.addView(loadingView);
        }

    }

    /**
     * loadingView is cleared only after the removal, so a missing container leaves it for a later
     * call.
     */
    public void hideEmptyView() {
        View view = loadingView;
        if (view != null) {
            ViewGroup content = binding.coordinatorContent;
            if (content != null) {
                content.removeView(view);
                loadingView = null;
            }
        }
    }


    /**
     * Builds the overflow menu: select, disabled when no photos are loaded; share or share
     * settings and enjoy entries by role and current state; rename and relation for owners; export
     * outside personal albums; and info in every case. Clicks dispatch on the item key.
     */
    public final void showMoreMenu(View view) {
        boolean isEmptyData = listAdapter.isEmpty();

        List<PopupList.Item> items = new ArrayList<>();
        PopupList.Item item = new PopupList.Item("select", ResourceUtils.getString2(R.string.album_select), R.drawable.ic_popmenu_add_32);
        if (isEmptyData) {
            item.setDisabled(true);
        }
        items.add(item);

        if (!isPersonal()) {
            if (album.getShare() != null) {
                items.add(new PopupList.Item("shareSetting", ResourceUtils.getString2(R.string.share_setting), R.drawable.ic_sharesettings));
            } else {
                items.add(new PopupList.Item("share", ResourceUtils.getString2(R.string.share), R.drawable.ic_popmenu_send_32));
            }
            if (!isShared()) {
                if (album.getEnjoy() != null) {
                    items.add(new PopupList.Item("enjoySetting", ResourceUtils.getString2(R.string.enjoy_setting), R.drawable.ic_enjoy));
                } else {
                    items.add(new PopupList.Item("enjoy", ResourceUtils.getString2(R.string.enjoy), R.drawable.ic_enjoy_setting));
                }
            }
        }
        //只有相册主人才有权限重命名和关联关系设置
        if (isOwner()) {
            boolean hasName = !TextUtils.isEmpty(album.getName());
            String edit_exp = hasName ? ResourceUtils.getString2(R.string.album_name_edit) : ResourceUtils.getString2(R.string.album_name_config);
            items.add(new PopupList.Item("rename", edit_exp, R.drawable.ic_edit));
            items.add(new PopupList.Item("relation", ResourceUtils.getString2(R.string.action_set_relations), R.drawable.ic_menu_relation));
        }
        if (!isPersonal()) {
            items.add(new PopupList.Item("exportToFile", ResourceUtils.getString2(R.string.album_export), R.drawable.ic_file_export_24));
        }
        items.add(new PopupList.Item("fileinfo", ResourceUtils.getString2(R.string.info_dir), R.drawable.ic_menu_info));
        new PopupList.Builder()
                .addItems(items)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList dialog, PopupList.Item item) {
                        dialog.dismiss();
                        if (TextUtils.isEmpty(item.getTitle())) return;
                        switch (item.getTitle()) {
                            // Like the long-press selectMore entry, it collapses the header 500 ms
                            // after entering select mode.
                            case "select":
                                enterSelectMode();
                                refreshSelectionUi();
                                binding.rowFour.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        binding.appBarLayout.setExpanded(false);
                                    }
                                }, 500);
                                break;
                            case "addPhoto":
                                PhotoAlbumAddFragment fragment = PhotoAlbumAddFragment.newInstance(album);
                                startFragment(fragment);
                                break;
                            case "rename":
                                renameAlbum();
                                break;
                            case "shareSetting":
                                showShareSettingsDialog(album);
                                break;
                            case "share":
                                showShareDialog(album);
                                break;
                            case "enjoy":
                            case "enjoySetting":
                                showEnjoyDialog(album);
                                break;
                            case "relation":
                                loadRelations();
                                break;
                            case "fileinfo":
                                showFileInfoDialog();
                                break;
                            case "exportToFile":
                                // Export needs a named album and passes a one-element id array to
                                // exportAlbums.
                                if (TextUtils.isEmpty(album.getName())) {
                                    ToastUtils.show(ResourceUtils.getString2(R.string.picalblum_name_hint));
                                } else {
                                    long[] ids = new long[]{album.getAlbumId()};
                                    exportAlbums(ids);
                                }
                                break;
                        }
                    }
                })
                .create(getActivity()).show(view);

    }

    /**
     * The type label defaults to the general album text and is replaced for family or personal
     * albums; only personal albums pass the owner's nickname as the first info line.
     */
    public final void showFileInfoDialog() {
        String userId = album.getOwner();
        String imageSign = DeviceRepository.getInstance().getCurrentDeviceId();

        //类型说明---分享 群组 人
        String imageType = ResourceUtils.getString2(R.string.picalbum_include_txt);
        boolean isPerson = isPersonal();

        if (isFamily()) {
            imageType = ResourceUtils.getString2(R.string.familyalbum_include_txt);
        } else if (isPerson) {
            imageType = ResourceUtils.getString2(R.string.personalalbum_include_txt);
        }

        new AlbumInfoDialog.AlbumInfoBuilder()
                .setActivity(getActivity())
                .setImageSign(imageSign)
                .setImageKey(userId)
                .setTypeLabel(imageType)
                .setInfoFirst(isPerson ? AccountManager.getInstance().getUserNickname(album.getOwner()) : null)
                .setAlbum(album)
                .build(getActivity())
                .show();

    }

    /**
     * Also resets the select-all tag alongside the title and name row.
     */
    public final void refreshHeader() {
        this.binding.textEleven.setText(album.getName());
        this.binding.textNine.setTag("selectall");
        updateAlbumNameView();
    }

    /**
     * Owners see a set-name prompt when the album is unnamed; other roles see the name as it is,
     * even when empty.
     */
    public final void updateAlbumNameView() {
        if (isOwner()) {
            if (TextUtils.isEmpty(album.getName())) {
                binding.textFourteen.setText(ResourceUtils.getString2(R.string.album_name_config));
            } else {
                binding.textFourteen.setText(album.getName());
            }
        } else {
            this.binding.textFourteen.setText(album.getName());
        }
    }

    public final void onShareAction() {
        // A null album does nothing.
        if (album == null) return;
        if (album.getShare() == null) {
            // 当没有分享时，弹出配置分享对话框
            showShareDialog(album);
        } else {
            // 有分享时，弹出取消分享对话框
            showDeleteShareDialog(album);
        }
    }

    /**
     * 取消相册分享
     */
    public final void showDeleteShareDialog(final HiPhotoAlbumListBean albumBean) {
        // Only the positive button calls cancelShare; the negative one just closes the dialog.
        if (getActivity() == null) return;

        new ConfirmDialog.Builder()
                .setTitle(ResourceUtils.getString2(R.string.share_cancel))
                .setMessage(ResourceUtils.getString2(R.string.share_cancel_info))
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null)
                            dialog.dismiss();
                        // 取消的事件
                        viewModel.cancelShare(albumBean);
                    }

                })
                .setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null) dialog.dismiss();
                    }
                })
                .create(getActivity()).show();
    }

    /**
     * Pull refresh reruns the first-page load, including its 150 ms delay.
     */
    @Override
    public void onPullRefresh() {
        loadData();
    }

    /**
     * 设置分享信息,分享相册的时间/成员配置
     */
    public final void updateShareInfo() {
        // 设置分享信息
        updateExpiration();
        // 设置Visitors信息
        if (shareResponse == null) {
            // The visitor row shows the size of the share's visitor list, 0 when the list is
            // missing; it and the divider hide when there is no share response.
            binding.textSixth.setVisibility(View.GONE);
            binding.dividerView.setVisibility(View.GONE);
        } else {
            binding.textSixth.setVisibility(View.VISIBLE);
            binding.dividerView.setVisibility(View.VISIBLE);
            int membersCount = 0;

            // 显示访问人员信息
            if (shareResponse != null && shareResponse.getVisitors() != null && shareResponse.getVisitors().getList() != null) {
                membersCount = shareResponse.getVisitors().getList().size();
            }

            if (binding.textSixth != null) {
                binding.textSixth.setText(ResourceUtils.getFormattedString(R.string.share_member_info, Integer.valueOf(membersCount)));
            }
        }
    }

    /**
     * Opens the member dialog read-only with the album's enjoy data. Confirm closes it, shows a
     * hint toast when the returned type is 2, and saves the member list with mode 1. An unnamed
     * album is refused with a hint toast first.
     */
    public void showEnjoyDialog(final HiPhotoAlbumListBean albumBean) {
        if (TextUtils.isEmpty(albumBean.getName())) {
            ToastUtils.show(ResourceUtils.getString2(R.string.picalblum_name_hint));
            return;
        }

        // 显示Enjoy信息
        new MemberSelectDialog.MemberSelectDialogBuilder()
                .setReadOnly(true)
                .setEnjoyBean(albumBean.getEnjoy())
                .setConfirmCallback(new MemberSelectDialog.MemberSelectCallback() {
                    // 点击确认
                    @Override
                    public void onSelect(Dialog dialog, View view, List<MemberSelectDialog.Member> data, int type) {
                        dialog.dismiss();

                        if (type == 2) {
                            ToastUtils.show(R.string.enjoy_setting_hint);
                        }

                        viewModel.setAlbumPermission(albumBean, data, 1);
                    }
                })
                .setCancelCallback(new MemberSelectDialog.MemberSelectCallback() {
                    // 点击取消
                    @Override
                    public void onSelect(Dialog dialog, View view, List<MemberSelectDialog.Member> data, int type) {
                        dialog.dismiss();

                        // The dialog calls this from its "stop share" item; deleteAlbum clears the
                        // album's family (enjoy) permissions, it does not delete the album.
                        viewModel.deleteAlbum(albumBean);
                    }
                })
                .create(getActivity())
                .show();
    }

    public final void showShareDialog(HiPhotoAlbumListBean a) {
        // Whole-album share: the first home picture is the preview image, and the chosen option
        // and public flag go to shareAlbum while the spinner waits for shareStatus.
        if (getActivity() == null) return;
        if (TextUtils.isEmpty(a.getName())) {
            ToastUtils.show(ResourceUtils.getString2(R.string.picalblum_name_hint));
            return;
        }
        List<String> homePicList = a.getHomePicList();
        String path = null;
        if (homePicList != null && homePicList.size() > 0) {
            path = homePicList.get(0);
        }
        new ShareOptionsDialog.ShareOptionsBuilder()
                .setTitle(a.getName())
                .setSubtitle(ResourceUtils.getString2(R.string.share_info))
                .setActivity(getActivity())
                .setImageUrl(path)
                .setPublic(false)
                .setCallback(new ShareOptionsDialog.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(Dialog dialog, View view, int id, boolean isPublic) {
                        // 显示菊花
                        showLoadingDialog(getActivity(), ResourceUtils.getString2(R.string.sharing));
                        // 发起分享请求，以及对应的参数
                        viewModel.shareAlbum(a, id, isPublic, getActivity());
                        dialog.dismiss();
                    }
                })
                .build(getActivity())
                .show();

    }

    /**
     * Puts the select-all toggle back to select-all; onPhotosLoaded calls it after a reload in
     * select mode.
     */
    public final void resetSelectAllButton() {
        if (binding.textNine != null) {
            binding.textNine.setTag("selectall");
            binding.textNine.setText(R.string.album_select_all);
            binding.textTen.setText(R.string.album_select_all);
        }
    }

    /**
     * Sets the album and role on the new fragment through its setters.
     */
    public static PhotoAlbumDetailFragment2 newInstance(HiPhotoAlbumListBean album, int sourceType) {
        PhotoAlbumDetailFragment2 fragment = new PhotoAlbumDetailFragment2();
        fragment.setAlbum(album);
        fragment.setSourceType(sourceType);
        return fragment;
    }

    /**
     * 打开相册图片，视频直接播放，图片进入全屏浏览
     */
    public final void openPhoto(final ObdeRixPhotoBean media) {
        // Videos play in VideoPlayActivity from a preview URL signed with the current device id,
        // with each loaded video queued as the backup playlist. Images open the full-screen viewer
        // over all loaded images, each stamped with this album's id, name and type, starting at
        // the tapped photo's position found by md5.
        if (getActivity() == null) return;

        if (media != null) {
            if (media.isVideoFile()) {
                String photoPath = FileViewModel.buildDownloadUrl(PhotoUtils.buildPreviewUrl(media.getMd5(), album.getOwner()), DeviceRepository.getInstance().getCurrentDeviceId());
                Logger.debug("openFile", "--playurl:" + photoPath);
                VideoPlayCache.getInstance().setBackupPlayList(buildVideoList());

                Intent tmpIntent = new Intent(getActivity(), VideoPlayActivity.class);
                tmpIntent.putExtra("currentPath", photoPath);
                startActivity(tmpIntent);
            } else {
                List<ObdeRixPhotoBean> data = listAdapter.getImageFiles();
                String albumName = album.getName();
                isSupported();
                List<ObdeRixPhotoBean> tmpPhotoList = new ArrayList<>();
                for (ObdeRixPhotoBean bean : data) {
                    bean.setAlbumPhoto(true);
                    bean.setAlbumId(album.getAlbumId());
                    bean.setAlbumName(albumName); //相册名称
                    bean.setAlbumType(album.getType());
                    tmpPhotoList.add(bean);
                }

                HiFiPhotoShowListFragment fragment = HiFiPhotoShowListFragment.newInstance(tmpPhotoList, PhotoUtils.indexOfMd5(tmpPhotoList,media));
                fragment.setParentRef(this);
                startFragment(fragment);

            }

        }
    }

    /**
     * One VideoPlayBean per loaded video, each carrying the current device id as owner and flagged
     * as a photo video.
     */
    public final ArrayList<VideoPlayBean> buildVideoList() {
        ArrayList<VideoPlayBean> list = new ArrayList<>();
        String currentDeviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        for (ObdeRixPhotoBean bean : listAdapter.getVideoFiles()) {
            String playUrl = FileViewModel.buildDownloadUrl(PhotoUtils.buildPreviewUrl(bean.getMd5(), album.getOwner()), currentDeviceId);
            VideoPlayBean playBean = new VideoPlayBean();
            playBean.setPlayUrl(playUrl);
            playBean.setVideoName(bean.getFileName());
            playBean.setMd5(bean.getMd5());
            playBean.setPhotoVideo(true);
            playBean.setOwnerDid(currentDeviceId);
            list.add(playBean);
        }
        return list;
    }

    public void setAlbum(HiPhotoAlbumListBean album) {
        this.album = album;
    }

    /**
     * 保存到手机
     */
    public void downloadPhotos(List<ObdeRixPhotoBean> data) {
        // Stops when storage permission is missing. The app name is passed with the request, with
        // a literal fallback when the resource is empty; the save tip toast shows right after the
        // call.
        if (!PermissionUtils.checkStoragePermission(this.getActivity())) {
            return;
        }
        String appName = ResourceUtils.getString2(com.obderix.jaldetra.R.string.app_name);
        if (TextUtils.isEmpty(appName)) {
            appName = "JaldeTra";
        }
        mainViewModel.downloadPhotos(data, appName, album.getOwner(), null, album.getAlbumId());
        ToastUtils.show(ResourceUtils.getString2(R.string.save_tip));
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Relation type -1 marks a custom label, as passed by showRenameDialog and the picker's custom
     * entries.
     */
    public final void setRelation(String relation, int relationType) {
        viewModel.setAlbumRelation(album, relation, relationType);
    }

    /**
     * 发送部分照片功能
     */
    public void sendSelectedPhotos(List<ObdeRixPhotoBean> data) {
        // Photo send path: openPhotos with false.
        openPhotos(data,false);
    }

    /**
     * 打开/分享部分照片
     */
    public final void openPhotos(List<ObdeRixPhotoBean> data,boolean openType) {
        // true takes the single-video path using only the first item: a cloud video is shared
        // through ConfigManager, a local one through a content URI of its file path. false shares
        // the whole list as photos through ConfigManager.
        if (openType) {//纯视频文件的跳转分享
            ObdeRixPhotoBean mediaBean = data.get(0);
            if (mediaBean.isJaldeTraPhoto()) {
                // 分享云视频
                ConfigManager.getInstance().shareVideo(mediaBean, getActivity(), album.getOwner(), album.getAlbumId(),-1);
            } else {
                // 分享本地视频
                ShareHelper.shareVideoUri(ConfigManager.videoUriFor(getActivity(), mediaBean.getLocalFilePath()),getActivity());
            }
        } else {
            // 多个照片分享
            ConfigManager.getInstance().sharePhotos(data, getActivity(), album.getOwner(), album.getAlbumId(),-1);
        }
    }

    /**
     * 移出选中照片
     */
    public void moveOutPhotos(final List<String> md5s) {
        // Asks how to remove: move_only calls deletePhotosFromAlbum with false, move_both with
        // true. The result returns through removedFromAlbum, whose handler posts the album refresh
        // and removes the md5s from the grid.
        if (md5s == null || md5s.size() == 0 || getActivity() == null) return;
        ListDialog.ListItem item1 = new ListDialog.ListItem(ResourceUtils.getString2(R.string.album_remove_only), "move_only", getActivity().getResources().getColor(R.color.color_textRed, null));
        ListDialog.ListItem item2 = new ListDialog.ListItem(ResourceUtils.getString2(R.string.album_remove_with_file), "move_both", getActivity().getResources().getColor(R.color.color_textRed, null));


        //选择删除方式
        new ListDialog.Builder2().setTitle(ResourceUtils.getString2(R.string.pcliphoto_move_title))
                .setMessage(ResourceUtils.getString2(R.string.album_remove_message))
                .addItem(item1)
                .addItem(item2)
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        switch (item.getValue()) {
                            case "move_only":
                                viewModel.deletePhotosFromAlbum(album.getAlbumId(), md5s, false);
                                break;
                            case "move_both":
                                viewModel.deletePhotosFromAlbum(album.getAlbumId(), md5s, true);
                                break;
                        }
                    }
                })
                .create(getActivity()).show();
    }

    /**
     * 自定义关系输入框
     */
    public void showRenameDialog() {
        // Custom relation input: empty text keeps the dialog open with a hint; other text closes
        // it and saves with relation type -1.
        if (getContext() == null) return;
        String title = ResourceUtils.getString2(R.string.custom_relation_title);
        String note = ResourceUtils.getString2(R.string.custom_relation_hint);
        InputDialog2 dialog = new InputDialog2.InputDialogBuilder()
                .setTitle(title)
                .setNote(note)
                .setCallback(new InputDialog2.InputDialogCallback() {
                    @Override
                    public void onConfirm(Dialog dialog, View view, String text) {
                        if (!TextUtils.isEmpty(text)) {
                            dialog.dismiss();
                            setRelation(text, -1);
                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.custom_relation_hint));
                        }
                    }
                })
                .create(getActivity());
        dialog.show();
        dialog.showKeyboard();
    }

    /**
     * Lists five built-in relations typed 1 to 5, each labelled through resolveRelationLabel, then
     * any custom relations from the AI config typed -1, then an add entry typed custom. Confirm
     * maps the first chosen item back to a label and type and saves it; a custom-typed item
     * reaches the default case and saves nothing.
     */
    public final void showRelationPicker(HiAiConfigRespBean response) {
        if (getActivity() == null) return;

        List<ChoiceDialog.ChoiceItem> items = new ArrayList<>();
        ChoiceDialog.ChoiceItem item = null;

        String relation1 = HiPhotoAlbumAiViewModel.resolveRelationLabel("家人", 1);
        String relation2 = HiPhotoAlbumAiViewModel.resolveRelationLabel("朋友", 2);
        String relation3 = HiPhotoAlbumAiViewModel.resolveRelationLabel("同事", 3);
        String relation4 = HiPhotoAlbumAiViewModel.resolveRelationLabel("同学", 4);
        String relation5 = HiPhotoAlbumAiViewModel.resolveRelationLabel("陌生人", 5);

        item = new ChoiceDialog.ChoiceItem(relation1, "1");
        items.add(item);
        item = new ChoiceDialog.ChoiceItem(relation2, "2");
        items.add(item);
        item = new ChoiceDialog.ChoiceItem(relation3, "3");
        items.add(item);
        item = new ChoiceDialog.ChoiceItem(relation4, "4");
        items.add(item);
        item = new ChoiceDialog.ChoiceItem(relation5, "5");
        items.add(item);

        // 追加自定义关系
        if (response != null) {
            List<String> customRelations = response.getCustomRelations();
            if (customRelations != null && customRelations.size() > 0) {
                for (String value : customRelations) {
                    ChoiceDialog.ChoiceItem m = new ChoiceDialog.ChoiceItem(value, "-1");
                    items.add(m);
                }
            }
        }
        //自定义选择，再次编辑
        item = new ChoiceDialog.ChoiceItem(ResourceUtils.getString2(R.string.add_relation), "custom");
        items.add(item);

        new ChoiceDialog.Builder()
                .setMessage(ResourceUtils.getString2(R.string.select_relation_tip))
                .setTitle(ResourceUtils.getString2(R.string.action_set_relations))
                .setItems(items)
                .setListener(new ChoiceDialog.ChoiceCallback() {
                    @Override
                    public void onItemSelected(Dialog dialog, View view, ChoiceDialog.ChoiceItem item) {
                        // The single-item callback closes the picker and opens the custom relation
                        // input.
                        dialog.dismiss();
                        //自定义
                        showRenameDialog();
                    }

                    @Override
                    public void onConfirm(Dialog dialog, View view, List<ChoiceDialog.ChoiceItem> data) {
                        dialog.dismiss();
                        if (data == null || data.size() <= 0) return;
                        ChoiceDialog.ChoiceItem item = data.get(0);
                        int relationType = -1;
                        String relation = null;

                        // 点击确认
                        switch (item.getType()) {
                            case "1":
                                relation = HiPhotoAlbumAiViewModel.resolveRelationLabel("家人", 1);
                                relationType = 1;
                                break;
                            case "2":
                                relation = HiPhotoAlbumAiViewModel.resolveRelationLabel("朋友", 2);
                                relationType = 2;
                                break;
                            case "3":
                                relation = HiPhotoAlbumAiViewModel.resolveRelationLabel("同事", 3);
                                relationType = 3;
                                break;
                            case "4":
                                relation = HiPhotoAlbumAiViewModel.resolveRelationLabel("同学", 4);
                                relationType = 4;
                                break;
                            case "5":
                                relation = HiPhotoAlbumAiViewModel.resolveRelationLabel("陌生人", 5);
                                relationType = 5;
                                break;
                            case "-1":
                                relation = item.getLabel();
                                break;
                            default:
                                return;
                        }
                        setRelation(relation, relationType);
                    }
                })
                .create(getActivity())
                .show();

    }

    /**
     * AlbumChoice events: clear true drops the enjoy info, false copies it from the event album;
     * either way the enjoy row is redrawn. A null album on either side does nothing.
     */
    public final void updateEnjoyState(HiPhotoAlbumListBean a, boolean clear) {
        if (album != null && a != null) {
            if (clear) {
                album.setEnjoy(null);
            } else {
                album.setEnjoy(a.getEnjoy());
            }
            updateEnjoyViews();
        }
    }

    /**
     * Routes every header control to toolbarClickListener; binding must already be inflated by
     * onCreateView.
     */
    public void bindClicks() {
        binding.buttonFive.setOnClickListener(toolbarClickListener);
        binding.buttonSix.setOnClickListener(toolbarClickListener);
        binding.textSeven.setOnClickListener(toolbarClickListener);
        binding.textEight.setOnClickListener(toolbarClickListener);
        binding.textNine.setOnClickListener(toolbarClickListener);
        binding.textTen.setOnClickListener(toolbarClickListener);
        binding.buttonOne.setOnClickListener(toolbarClickListener);
        binding.buttonTwo.setOnClickListener(toolbarClickListener);
        binding.buttonThree.setOnClickListener(toolbarClickListener);
        binding.buttonFour.setOnClickListener(toolbarClickListener);
        binding.textSixth.setOnClickListener(toolbarClickListener);
        binding.textPrimary.setOnClickListener(toolbarClickListener);
        binding.rowTwo.setOnClickListener(toolbarClickListener);

    }

    /**
     * Setup order matters: onVisibleChanged creates mediaAdapter before setupRecycler attaches it,
     * and itemSpacing is set before the decoration reads it. The empty view shows until the first
     * page arrives. Share details load only for non-personal albums with a share; otherwise the
     * visitor row and divider hide.
     */
    @Override
    public void bindListeners() {
        if (album == null) {
            showEmptyView();
            return;
        }
        bindClicks();

        itemSpacing = QMUIDisplayHelper.dp2px(getActivity(), 1);
        setupPullRefresh(binding.refreshLayout);
        onInitDone();
        onVisibleChanged();
        setupRecycler();
        setShareButtonsVisible(true);
        showEmptyView();
        if (!isPersonal() && album.getShare() != null) {
            viewModel.loadShareInfo(album.getShare().getShareId());
        } else {
            binding.textSixth.setVisibility(View.GONE);
            binding.dividerView.setVisibility(View.GONE);
        }
        if (isPersonal()) {
            updateShareInfoText();
        }
        updateEnjoyViews();
    }

    /**
     * Cells whose root is a ConstraintLayout get itemSpacing on every side, other views none. A
     * draggable scroll bar with time and year text is attached; while it is dragged, pull refresh
     * is off and the adapter is marked syncing, and on release both revert and the whole grid
     * rebinds.
     */
    public void setupRecycler() {
        setupGrid();
        ((SimpleItemAnimator) binding.stickySection.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);

        binding.stickySection.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (view instanceof ConstraintLayout) {
                    outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
        binding.stickySection.setAdapter(mediaAdapter, false);
        final HiDraggableScrollBar config = new HiDraggableScrollBar(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        config.setEnableScrollBarFadeInOut(true);
        config.setEnableScrollBar(true);
        config.setEnableTimeText(true);
        config.setEnableYearText(true);
        config.setCheckLoadMore(false);
        config.setEnableCountText(false);
        config.setYunAdapter(mediaAdapter);
        config.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.ic_status_empty_photo_128, null));
        config.setCallback(new HiDraggableScrollBar.Callback() {
            @Override
            public void onDragStarted() {
                try {
                    mediaAdapter.setSyncing(true);
                    binding.refreshLayout.setCanPullRefresh(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDragEnd() {
                try {
                    mediaAdapter.setSyncing(false);
                    binding.refreshLayout.setCanPullRefresh(true);
                    mediaAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDragToPercent(float fraction) {
            }
        });
        config.attachToStickSectionLayout(binding.stickySection);
    }

    /**
     * Three-column grid; positions whose view type is negative take the full row, every other item
     * one cell.
     */
    public final void setupGrid() {
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                final int type = mediaAdapter.getItemViewType(position);
                return type < 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        binding.stickySection.setLayoutManager(layoutManager);
    }

    /**
     * The detail view model is scoped to this fragment and observes its lifecycle; MainViewModel
     * comes from the activity's store, so fragments of that activity share one instance.
     */
    @Override
    public void initViewModel() {
        super.initViewModel();

        viewModel = new ViewModelProvider(this).get(HiPhotoAlbumDetailViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);

        mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
    }

    /**
     * LiveData is observed with this fragment as owner, except the two forever-observers. RxBus
     * streams are disposed at DESTROY, delivered through the schedulers transformer, and their
     * errors go to empty handlers.
     */
    @Override
    public void observeData() {
        super.observeData();
        viewModel.liveData.photoPages.observe(this, result -> onPhotosLoaded(result));
        viewModel.liveData.pageStatus.observe(this, statusInfo -> onLoadFailed(statusInfo));
        viewModel.liveData.totalItemCount.observe(this, count -> onPhotoCountChanged(count));
        viewModel.liveData.removedFromAlbum.observeForever(removedObserver);
        viewModel.liveData.removedMd5s.observe(this, faces -> onFaceListChanged(faces));
        viewModel.liveData.shareStatus.observe(this, msg -> onLoadingDismiss(msg));
        viewModel.liveData.homePicStatus.observeForever(coverObserver);
        viewModel.liveData.shareInfo.observe(this, shareResponse -> onShareLoaded(shareResponse));
        viewModel.liveData.classifyCount.observe(this, bean -> onClassifyCount(bean));
        viewModel.liveData.aiConfig.observe(this, response -> onAiConfigLoaded(response));


        RxBus.getDefault()
                .toObservable(AlbumToggle.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumToggle>() {
                    @Override
                    public void accept(AlbumToggle bean) throws Exception {
                        if (bean != null) {
                            // isSelected true clears the share; false applies the event album's
                            // share.
                            if (bean.isSelected()) {
                                clearShareInfo(bean.getAlbum());
                            } else {
                                applyShare(bean.getAlbum());
                            }
                        }
                    }
                }, onSubscribeError());

        RxBus.getDefault()
                .toObservable(AlbumSelection.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumSelection>() {
                    @Override
                    public void accept(AlbumSelection bean) throws Exception {
                        if (bean != null) {
                            // Index 6 updates the name, 7 the relation from the first album in the
                            // list, and 5 removes the listed md5s; other indexes are ignored.
                            if (bean.getIndex() == 6) {
                                HiPhotoAlbumListBean a = bean.getAlbum();
                                if (a != null) {
                                    updateAlbumName(a);
                                }
                            } else if (bean.getIndex() == 7) {
                                List<HiPhotoAlbumListBean> data = bean.getAlbums();
                                if (data != null && data.size() > 0) {
                                    updateAlbumRelation(data.get(0));
                                }
                            } else if (bean.getIndex() == 5) {
                                List<String> deleted = bean.getNames();
                                if (deleted != null && deleted.size() > 0) {
                                    removeDeletedPhotos(deleted);
                                }
                            }

                        }
                    }
                }, onSubscribeError2());

        RxBus.getDefault()
                .toObservable(AlbumChoice.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<AlbumChoice>() {
                    @Override
                    public void accept(AlbumChoice bean) throws Exception {
                        if (bean != null) {
                            if (bean.isSelected()) {
                                updateEnjoyState(bean.getAlbum(), true);
                            } else {
                                // 用于更新Enjoy显示
                                updateEnjoyState(bean.getAlbum(), false);
                            }
                        }

                    }
                }, onSubscribeError3());

    }

    /**
     * Empty error handlers: an error ends its subscription without any report.
     */
    private static Consumer<? super Throwable> onSubscribeError2() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        };
    }

    private static Consumer<? super Throwable> onSubscribeError3() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        };
    }

    private static Consumer<? super Throwable> onSubscribeError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        };
    }

}
