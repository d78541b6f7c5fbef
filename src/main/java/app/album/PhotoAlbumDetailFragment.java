/*
 * Shows a shared photo album as a three-column grid grouped by time, under a collapsing header
 * with a cover image, counts, owner and visitor labels, and lets the user open, select and
 * download its items. Load requests go through an album view model scoped to this fragment. Its
 * live data carries pages, load status, share info, cover changes and counts back into handler
 * methods, which update the section controller and the header. The share response must be set
 * before the view is built, along with the child album in single-album mode, because bindListeners
 * creates the adapter and controller only when a share response exists and many methods read these
 * fields without further checks. Select mode is state shared by the adapter, controller, function
 * bar and toolbar; enterSelectionMode turns it on and exitEditMode turns it off.
 */
package app.album;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obderix.jaldetra.utils.ToastUtils;
import app.storage.Logger;
import app.util.ResourceUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.VideoPlayActivity;
import com.obderix.jaldetra.bean.ClassifyCountBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoSectionHeader;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.bean.VideoPlayBean;
import com.obderix.jaldetra.fragment.photo.HiFiPhotoShowListFragment;
import com.obderix.jaldetra.model.retrofit.photo.HiFiPhotoInfoBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumDetailViewModel;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.section.QMUISection;

import app.album.ui.PhotoSectionAdapter2;
import app.album.ui.PhotoSelectController;
import app.binding.FragmentPhotoAlbumDetailBinding;
import app.dialog.AlbumInfoDialog;
import app.dialog.PopupList;
import app.frp.download.ShareMemberFragment;
import app.image.ImageLoader;
import app.photos.PhotoUtils;
import app.photos.VideoPlayCache;
import app.token.DeviceToken;
import com.obderix.jaldetra.view.HiDraggableScrollBar;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base class supplies the lifecycle hooks overridden here, the inherited editing flag, and the
 * pull-refresh, empty-view, refresh-scheduling and navigation helpers used below.
 */
public class PhotoAlbumDetailFragment extends BasePhotoFragment {

  /**
   * Created in onCreateView; every UI method reads its views through it, so none may run before
   * onCreateView.
   */
  public FragmentPhotoAlbumDetailBinding binding;

  /**
   * Read only in single-album mode. In shared mode the first entry of the share response's content
   * list takes its place.
   */
  public HiPhotoAlbumListBean album;
  /**
   * Holds the owner, device, share id, content albums and visitors. Its owner id and device id are
   * combined with photo md5 values to build every preview and download URL.
   */
  public HiShareRespBean<List<HiPhotoAlbumListBean>> shareBean;
  /**
   * Both are rebuilt by onVisibleChanged. The controller holds the section data from which counts,
   * the selection and the image and video lists are read.
   */
  public PhotoSectionAdapter2 mediaAdapter;
  public PhotoSelectController mediaController;
  public HiPhotoAlbumDetailViewModel albumViewModel;
  public MainViewModel mainViewModel;
  /**
   * Added by addPlaceholderView and removed on the first page result or final load error.
   */
  public View placeholderView;
  /**
   * Keyed by the tag given to addFunctionView. setDownloadEnabled looks up the download entry
   * here, and resetSelectionViews empties the map.
   */
  public Map<String, View> functionViews = new HashMap<>();

  /**
   * Chooses between the child album and the first shared album for the name, id, cover and visitor
   * display.
   */
  public boolean isSingleAlbum = false;



  /**
   * 创建共享相册页面
   */
  public static PhotoAlbumDetailFragment newInstance(
      HiShareRespBean<List<HiPhotoAlbumListBean>> shareBean) {
    // Shared mode: isSingleAlbum stays false, so the first album in the share content supplies the
    // name, id and cover.
    PhotoAlbumDetailFragment fragment = new PhotoAlbumDetailFragment();
    fragment.setShareBean(shareBean);
    return fragment;
  }

  public static PhotoAlbumDetailFragment newAlbumInstance(
      HiShareRespBean<List<HiPhotoAlbumListBean>> shareBean,
      HiPhotoAlbumListBean childAlbum) {
    // Single-album mode also needs the child album, because openPhoto and shareSelectedPhotos read
    // album without a null check in this mode.
    PhotoAlbumDetailFragment fragment = new PhotoAlbumDetailFragment();
    fragment.setShareBean(shareBean);
    fragment.setSingleAlbumMode(true);
    fragment.setAlbum(childAlbum);
    return fragment;
  }


  /**
   * Applies one page from photoPages and removes the placeholder in both branches. A load-more
   * page is grouped by time and appended to the current sections. A first page replaces them,
   * resyncs the selection display if select mode is on, collapses the header when empty, and
   * refreshes the empty view with the flag false.
   */
  private void handleLoadResult(HiPhotoAlbumDetailViewModel.PhotoPageData pageData) {
    removePlaceholderView();
    if (pageData.isLoadMore()) {
      List<ObdeRixPhotoBean> items = pageData.getPhotos();
      if (items != null && items.size() > 0) {
        List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections =
            PhotoUtils.groupByTime(items, 2);
        mediaController.addItems(sections);
      }
      if (!pageData.isHasMore()) {
        loadMorePhotos();
      }
    } else {
      List<ObdeRixPhotoBean> items = pageData.getPhotos();
      if (items != null && items.size() > 0) {
        List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections =
            PhotoUtils.groupByTime(items, 2);
        mediaController.setSections(sections);
      }
      // After a replace, the selection count and download button are recomputed from the new
      // sections, and the select-all toggle goes back to its selectall state.
      if (mediaAdapter.isSelectMode()) {
        refreshSelectionState();
        resetSelectAllButton();
      }
      if (!pageData.isHasMore()) {
        loadMorePhotos();
      }
      // Only an empty first page collapses the header. With items null or empty, setSections was
      // skipped, so the sections already shown stay as they were.
      if (items == null || items.size() == 0) {
        binding.appBarLayout.setExpanded(false);
      }
      updateEmptyView(binding.sectionLayout, mediaController, false);
    }
  }

  /**
   * Handles pageStatus actions. Each of the two known failure actions retries the matching
   * request. Any other value, null included, ends loading: the placeholder is removed and
   * updateEmptyView gets true as its last flag, where handleLoadResult passes false.
   */
  private void handleLoadError(String action) {
    if (TextUtils.equals(action, "all_loaddata_fail")) {
      loadData();
    } else if (TextUtils.equals(action, "all_loadmore_fail")) {
      loadMorePhotos();
    } else {
      removePlaceholderView();
      // The adapter is redrawn and the header collapsed only when no sections are loaded; content
      // already shown is left as it is.
      if (mediaController.getSections() == null || mediaController.getSections().size() == 0) {
        mediaAdapter.notifyDataSetChanged();
        binding.appBarLayout.setExpanded(false);
      }
      updateEmptyView(binding.sectionLayout, mediaController, true);
    }
  }

  /**
   * Receives faceInfoList and passes the raw list to appendPhotos, which expects HiFiPhotoInfoBean
   * elements.
   */
  private void handleLoadedPhotos(List photos) {
    appendPhotos(photos);
  }

  /**
   * Receives syncPhotoList. shareSelectedPhotos queues the download only if the view model's did
   * and init string are set by now.
   */
  private void handleShareRequest(List photos) {
    shareSelectedPhotos(photos);
  }

  /**
   * Null share info is ignored, so the current visitor count stays.
   */
  private void handleVisitorsUpdate(HiShareRespBean bean) {
    if (bean != null) {
      updateVisitors(bean);
    }
  }

  /**
   * The posted path is not used; loadHeaderImage rebuilds the cover from the album beans.
   */
  private void handleCoverChange(String picPath) {
    loadHeaderImage();
  }

  /**
   * Last step of bindListeners; no extra views are added here.
   */
  public final void initExtraViews() {
  }

  private void handleClassifyCount(ClassifyCountBean classifyCountBean) {
    updateClassifyCounts(classifyCountBean);
  }

  /**
   * 下载
   */
  public void downloadPhotos(List<ObdeRixPhotoBean> selectItemList) {
    // A download needs the view model's device id and init string. If either is missing and the
    // share names a device, loadSyInfo gets that device id and the selection. Without a device,
    // only a loading toast appears. When both are present, the download is queued at once.
    if (TextUtils.isEmpty(albumViewModel.getDid())
        || TextUtils.isEmpty(albumViewModel.getInitString())) {
      if (shareBean.getBasic() == null ||
          shareBean.getBasic().getDevice() == null) {
        ToastUtils.show(ResourceUtils.getString2(R.string.loading));
      } else {
        String did = shareBean.getBasic().getDevice().getId();
        albumViewModel.loadSyInfo(did, selectItemList);
      }
    } else {
      shareSelectedPhotos(selectItemList);
    }
  }

  /**
   * 打开照片
   */
  public final void openPhoto(ObdeRixPhotoBean bean) {
    // Needs an attached activity; a null bean does nothing. The owner uid, device id, share id and
    // album name/id start empty or zero, and each stays so when its part of the share response is
    // missing.
    if (getActivity() == null) {
      return;
    }
    if (bean != null) {
      String ownerUid = "";
      String did = "";
      String shareId = "";
      String albumName = "";
      long albumId = 0;
      if (shareBean != null && shareBean.getBasic() != null) {
        if (shareBean.getBasic().getDevice() != null) {
          did = shareBean.getBasic().getDevice().getId();
          Logger.debug("openFile", "--------did:" + did);
        }
        if (shareBean.getBasic().getOwner() != null) {
          ownerUid = shareBean.getBasic().getOwner().getId();
        }
        shareId = shareBean.getBasic().getShare_id();
        // In single mode, album must be set. In shared mode, only a first album with a non-empty
        // name supplies the name and id; otherwise they stay empty and 0.
        if (isSingleAlbum) {
          albumName = album.getName();
          albumId = album.getAlbumId();
        } else {
          List<HiPhotoAlbumListBean> lists = shareBean.getBasic().getContent();
          if (lists != null && lists.size() > 0) {
            HiPhotoAlbumListBean albumListBean = lists.get(0);
            if (albumListBean != null && !TextUtils.isEmpty(albumListBean.getName())) {
              albumName = albumListBean.getName();
              albumId = albumListBean.getAlbumId();
            }
          }
        }
      }
      // A video plays from a URL: the md5 and owner uid form a preview key, and that key with the
      // device id forms the download URL passed as currentPath. Every loaded video is stored as
      // the backup play list before the activity starts.
      if (bean.isVideoFile()) {
        String md5 = PhotoUtils.buildPreviewUrl(bean.getMd5(), ownerUid);
        String playUrl = FileViewModel.buildDownloadUrl(md5, did);
        Logger.debug("openFile", "--playurl:" + playUrl);

        VideoPlayCache.getInstance().setBackupPlayList(buildVideoPlayList(ownerUid, did));
        Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
        intent.putExtra("currentPath", playUrl);
        startActivity(intent);
      } else {
        // An image opens in a pager over every loaded image. Each image bean gets the album id and
        // name, album type 1, the share flags, share id, device id and owner uid through its
        // setters.
        List<ObdeRixPhotoBean> list = mediaController.getImageFiles();
        List<ObdeRixPhotoBean> referenceList = new ArrayList<>();
        for (ObdeRixPhotoBean item : list) {
          item.setAlbumPhoto(true);
          item.setAlbumId(albumId);
          item.setAlbumName(albumName);
          item.setAlbumType(1);
          item.setShareAlbum(true);
          item.setAlbumShareId(shareId);
          item.setDid(did);
          item.setUid(ownerUid);

          referenceList.add(item);
        }
        // The start position is the tapped bean's index in that list, found by item id.
        // setParentRef gives the pager a reference back to this fragment.
        int firstVisibleItemPosition = PhotoUtils.indexOfItemId(referenceList, bean);
        HiFiPhotoShowListFragment photoShowListFragment =
            HiFiPhotoShowListFragment.newInstance(referenceList, firstVisibleItemPosition);
        photoShowListFragment.setParentRef(this);
        startFragment(photoShowListFragment);
      }
    }
  }

  /**
   * Reached from the visitor count label; does nothing until a share response is set.
   */
  public final void openAlbumSettingsPage() {
    if (shareBean != null) {
      ShareMemberFragment shareMemberFragment =
          ShareMemberFragment.newInstance(shareBean, false, true);
      startFragment(shareMemberFragment);
    }
  }


  /**
   * Returns early if onVisibleChanged has not yet created the adapter, or if select mode is
   * already on, so the function bar is not rebuilt. The download button is added first. Then the
   * adapter and controller switch to selection and the toolbar shows the select bar.
   */
  public void enterSelectionMode() {
    if (mediaAdapter == null || mediaAdapter.isSelectMode()) {
      return;
    }
    addDownloadFunction();

    mediaAdapter.setSelectMode(true);
    mediaController.setTouchListenerEnabled(true);
    setToolbarMode(true);
  }

  /**
   * Single mode: the timeaxis string for a news album, otherwise the album's name, and empty if
   * album is null. Shared mode: the first content album's name when non-empty. Every other case
   * yields an empty string. Shared mode reads shareBean without a null check.
   */
  public final String getAlbumName() {
    String title = "";
    if (isSingleAlbum) {
      if (album != null) {
        title = album.isNewsPhotoAlbum() ? ResourceUtils.getString2(R.string.timeaxis) : album.getName();
      }
    } else {
      if (shareBean.getBasic() != null) {
        List<HiPhotoAlbumListBean> lists = shareBean.getBasic().getContent();
        if (lists != null && lists.size() > 0) {
          HiPhotoAlbumListBean albumListBean = lists.get(0);
          if (albumListBean != null && !TextUtils.isEmpty(albumListBean.getName())) {
            title = albumListBean.getName();
          }
        }
      }
    }
    return title;
  }

  /**
   * Builds one play entry per loaded video with the same md5, preview key and download URL steps
   * as openPhoto, and tags each entry with the owner uid and device id.
   */
  public final ArrayList<VideoPlayBean> buildVideoPlayList(String ownerUid, String did) {
    ArrayList<VideoPlayBean> videoPlayBeanList = new ArrayList<>();
    List<ObdeRixPhotoBean> videoList = mediaController.getVideoFiles();
    for (ObdeRixPhotoBean photoBean : videoList) {
      String md5 = PhotoUtils.buildPreviewUrl(photoBean.getMd5(), ownerUid);
      String playUrl = FileViewModel.buildDownloadUrl(md5, did);
      VideoPlayBean videoPlayBean = new VideoPlayBean();
      videoPlayBean.setPlayUrl(playUrl);
      videoPlayBean.setVideoName(photoBean.getFileName());
      videoPlayBean.setMd5(photoBean.getMd5());
      videoPlayBean.setPhotoVideo(true);
      videoPlayBean.setOwnerDid(did);
      videoPlayBean.setOwnerUid(ownerUid);
      videoPlayBeanList.add(videoPlayBean);
    }
    return videoPlayBeanList;
  }

  /**
   * Queues a download of the given items through the activity-scoped main view model. A null list,
   * or a missing device id or init string in the album view model, only shows a loading toast. The
   * app name string, with a fixed fallback, goes in as the title.
   */
  public final void shareSelectedPhotos(List<ObdeRixPhotoBean> selectItemList) {
    if (getActivity() == null) return;

    if (selectItemList == null || TextUtils.isEmpty(albumViewModel.getDid()) ||
        TextUtils.isEmpty(albumViewModel.getInitString())) {
      ToastUtils.show(ResourceUtils.getString2(R.string.loading));
      return;
    }
    String title = ResourceUtils.getString2(R.string.app_name);
    if (TextUtils.isEmpty(title)) {
      title = "JaldeTra";
    }

    String did = "";
    String ownerUid = "";
    String shareId = "";
    // Stays -1 when no album is resolved. In single mode, album is read without a null check.
    long albumId = -1;
    if (shareBean != null && shareBean.getBasic() != null) {
      if (shareBean.getBasic().getDevice() != null) {
        did = shareBean.getBasic().getDevice().getId();
      }
      if (shareBean.getBasic().getOwner() != null) {
        ownerUid = shareBean.getBasic().getOwner().getId();
      }
      shareId = shareBean.getBasic().getShare_id();

      if (isSingleAlbum) {
        albumId = album.getAlbumId();
      } else {
        List<HiPhotoAlbumListBean> lists = shareBean.getBasic().getContent();
        if (lists != null && lists.size() > 0) {
          HiPhotoAlbumListBean albumListBean = lists.get(0);
          if (albumListBean != null && !TextUtils.isEmpty(albumListBean.getName())) {
            albumId = albumListBean.getAlbumId();
          }
        }
      }
    }
    // Two device ids go out: the view model's did beside its init string, and the share's device
    // id with the share id and owner uid.
    mainViewModel
        .downloadPhotosWithOwner(selectItemList, title, albumViewModel.getDid(), albumViewModel.getInitString(),
            did, shareId, ownerUid, null, albumId);
    ToastUtils.show(ResourceUtils.getString2(R.string.transfer_add_task));
  }

  /**
   * Called on every result and error. Once the view has left the layout, removeView finds no child
   * and changes nothing.
   */
  public void removePlaceholderView() {
    // ①将占位视图从父布局中移除
    if (binding.contentLayout != null && placeholderView != null) {
      binding.contentLayout.removeView(placeholderView);
    }
  }

  /**
   * 设置下载功能
   */
  public final void addDownloadFunction() {
    // The bar is emptied before the button is added, so entering select mode again does not stack
    // a second download button.
    try {
      binding.functionBar.setVisibility(View.VISIBLE);
      binding.functionBarDivider.setVisibility(View.VISIBLE);
      binding.functionBar.removeAllViews();
    } catch (Exception e) {
      e.printStackTrace();
    }
    //下载
    View downloadView = addFunctionView(
        ResourceUtils.getString2(R.string.download), R.drawable.selector_icon_download,
        "download");
    //默认失去交互
    downloadView.setClickable(false);
    downloadView.setSelected(false);
    functionViews.put("download", downloadView);
    // The inherited editing flag; resetSelectionViews sets it back to false.
    editing = true;
  }

  /**
   * Inflates one function button into the function bar and returns it. The tag names the view for
   * callers that store it in functionViews, and it also picks the action in the click switch; only
   * the download tag has an action.
   */
  public final View addFunctionView(String title, int ico, String tag) {
    // ① 父视图 ViewGroup
    ViewGroup vg = binding.functionBar;
    // ② 将布局填充成一个 View
    View view = LayoutInflater.from(getContext())
        .inflate(R.layout.function_view, vg, false);
    // ③ 从填充好的视图里把控件找出来并设置
    TextView tv = (TextView) view.findViewById(R.id.itemTv);
    ImageView iv = (ImageView) view.findViewById(R.id.imageIcon);
    // 设置数据
    tv.setText(title);
    iv.setImageResource(ico);
    view.setTag(tag);
    // On click, the current selection is read. An empty selection does nothing; otherwise it is
    // downloaded and select mode ends.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Logger.debug("addFunctionView", "-----tag:" + v.getTag());
        if (getActivity() == null) return;
        try {
          List<ObdeRixPhotoBean> list = mediaController.getSelectedItems();
          switch ((String) v.getTag()) {
            case "download":
              if (list == null || list.size() == 0) {
                return;
              }
              //下载
              downloadPhotos(list);
              exitEditMode();
              break;
          }
        } catch (Exception e) {
        }
      }
    });
    // Inflated with attachToRoot false so the layout params come from the bar, then added here
    // explicitly.
    vg.addView(view);

    return view;
  }

  /**
   * Three columns; the span lookup makes section headers fill a whole row.
   */
  public final void setupGridLayout() {
    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
    // 分组标题占满一行，其余每项占一格
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override public int getSpanSize(int position) {
        // Rows whose item index is negative take every span. With 3 spans, a header returns 3 and
        // fills the row, and each photo returns 1.
        if (mediaAdapter.getItemIndex(position) < 0) {
          return layoutManager.getSpanCount();
        } else {
          return 1;
        }
      }
    });
    binding.sectionLayout.setLayoutManager(layoutManager);
  }

  public int itemSpacing = 0;

  /**
   * Must run after onVisibleChanged, because it installs mediaAdapter on the section layout and on
   * the scroll bar.
   */
  public void setupRecyclerView() {
    setupGridLayout();
    ((SimpleItemAnimator) binding.sectionLayout.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
    binding.sectionLayout.getRecyclerView()
        .addItemDecoration(new RecyclerView.ItemDecoration() {
          @Override
          public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
              @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Photo cells have ConstraintLayout roots and get itemSpacing on all four sides, so
            // two neighbours sit 2 × itemSpacing apart. Where 1 dp is 3 px, that is 3 px per side
            // and a 6 px gap.
            if (view instanceof ConstraintLayout) {
              outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
            } else {
              // section header 和 footer 保持原样，不添加额外间距
              outRect.set(0, 0, 0, 0);
            }
          }
        });

    binding.sectionLayout.setAdapter(mediaAdapter, false);
    // A draggable scroll bar with time and year labels, no count label and no load-more check,
    // driven by the same adapter.
    HiDraggableScrollBar placeholderConfig = new HiDraggableScrollBar(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
    placeholderConfig.setEnableScrollBarFadeInOut(true);
    placeholderConfig.setEnableScrollBar(true);
    placeholderConfig.setEnableTimeText(true);
    placeholderConfig.setEnableYearText(true);
    placeholderConfig.setCheckLoadMore(false);
    placeholderConfig.setEnableCountText(false);
    placeholderConfig.setYunAdapter(mediaAdapter);
    placeholderConfig.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.qmui_icon_photo_bg, null));
    placeholderConfig.setCallback(new HiDraggableScrollBar.Callback() {
      @Override
      public void onDragStarted() {
        // While dragging, the adapter is flagged as syncing and pull-to-refresh is blocked.
        // onDragEnd clears both and redraws the whole list.
        try {
          mediaAdapter.setSyncing(true);
          binding.pullLayout.setCanPullRefresh(false);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onDragToPercent(float progress) {
      }

      @Override
      public void onDragEnd() {
        try {
          mediaAdapter.setSyncing(false);
          binding.pullLayout.setCanPullRefresh(true);
          mediaAdapter.notifyDataSetChanged();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    placeholderConfig.attachToStickSectionLayout(binding.sectionLayout);
  }

  /**
   * Sets the inline title with a fixed right margin, gives the select-all toggle its starting
   * selectall tag, and copies the name into the collapsing top bar.
   */
  public final void setupToolbarTitle() {
    String title = getAlbumName();
    binding.titleText.setText(title);
    //for标题居中设置 右边距
    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) binding.titleText.getLayoutParams();
    layoutParams.rightMargin = QMUIDisplayHelper.dp2px(getActivity(), 52);
    binding.titleText.setLayoutParams(layoutParams);
    binding.selectAllText.setTag("selectall");
    updateToolbarTitle();
  }

  /**
   * The cover is the first home picture of the child album in single mode, or of the first shared
   * album otherwise. The owner uid and device id come from the share.
   */
  public final void loadHeaderImage() {
    String picUrl = "";
    String uid = "";
    String did = "";
    if (shareBean != null && shareBean.getBasic() != null) {
      //取第一张图片为封面图
      HiPhotoAlbumListBean albumListBean = null;
      if (isSingleAlbum) {
        albumListBean = album;
        if (albumListBean != null && albumListBean.getHomePicList() != null
            && albumListBean.getHomePicList().size() > 0) {
          picUrl = albumListBean.getHomePicList().get(0);
        }
      } else {
        List<HiPhotoAlbumListBean> lists = shareBean.getBasic().getContent();
        if (lists != null && lists.size() > 0) {
          albumListBean = lists.get(0);
          if (albumListBean != null && albumListBean.getHomePicList() != null
              && albumListBean.getHomePicList().size() > 0) {
            picUrl = albumListBean.getHomePicList().get(0);
          }
        }
      }
      //uid
      if (shareBean.getBasic().getOwner() != null) {
        uid = shareBean.getBasic().getOwner().getId();
      }
      //device
      if (shareBean.getBasic().getDevice() != null) {
        did = shareBean.getBasic().getDevice().getId();
      }
    }
    if (binding.coverImage != null) {
      // The view is reset to the default drawable with an empty load tag first, so an album with
      // no cover, or a device with no cached token, ends on the default image.
      binding.coverImage.setTag(R.id.imageLoad, "");
      binding.coverImage.setImageResource(R.drawable.album_default);
      if (!TextUtils.isEmpty(picUrl)) {
        binding.coverImage.setTag(R.id.imageLoad, picUrl);
        new WeakReference<>(getActivity());
        // Nothing is requested until a token is cached for the device.
        String token = DeviceToken.getInstance(did).getCachedToken();
        if (!TextUtils.isEmpty(token)) {
          // Three URLs come from one picture: a preview URL, a large one from the
          // buildImageUrlTypes2And0 key, and a small one from the buildImageUrlType1 key. md5 ends
          // as the type 1 key and is passed along with the small URL.
          String md5 = PhotoUtils.buildPreviewUrl(picUrl, uid);
          String url = PhotoUtils.resolveThumbUrl(md5, did);
          md5 = PhotoUtils.buildImageUrlTypes2And0(picUrl, uid);
          String big = PhotoUtils.resolveThumbUrl(md5, did);
          md5 = PhotoUtils.buildImageUrlType1(picUrl, uid);
          String small = PhotoUtils.resolveThumbUrl(md5, did);
          ImageLoader.loadThumbnailImage(getActivity(), binding.coverImage,
              small, md5, R.drawable.bg_photo_default, big, url, did);
        }
      }
    }
  }


  /**
   * 退出编辑模式
   */
  @Override
  public void exitEditMode() {
    // Acts only while select mode is on. The selection is cleared through selectAll(false) before
    // the function bar is hidden and the toolbar restored.
    if (mediaAdapter != null && mediaAdapter.isSelectMode()) {
      mediaAdapter.setSelectMode(false);
      mediaController.setTouchListenerEnabled(false);
      disableSelectMode();
      resetSelectionViews();
      setToolbarMode(false);
    }
  }

  /**
   * Hides the bar and divider and drops the stored function views, so setDownloadEnabled has
   * nothing to change until the bar is built again.
   */
  public final void resetSelectionViews() {
    binding.functionBar.setVisibility(View.GONE);
    binding.functionBarDivider.setVisibility(View.GONE);
    functionViews.clear();
    editing = false;
  }

  /**
   * One listener for every control registered in setupClickListeners; it tells them apart by view
   * id.
   */
  public View.OnClickListener toolbarClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      switch (v.getId()) {
        // The top bar controls pop this page from the back stack, the footer controls open the
        // menu, and the select bar controls only leave select mode when it is active.
        case R.id.top_bar_view:
        case R.id.top_bar_icon:
          popBackStack();
          break;
        case R.id.footer_view:
        case R.id.footer_icon:
          showMoreMenuAt(v);
          break;
        case R.id.select_bar_view:
        case R.id.select_bar_icon:
          if (mediaAdapter.isSelectMode()) {
            //选择模式退出--编辑切换
            exitEditMode();
          }
          break;
        // The selectall tag means the next tap selects everything: the tag flips to cancelall,
        // both labels change, and every item is selected. The next tap reverses this and clears
        // the selection.
        case R.id.select_all_text:
        case R.id.select_all_title:
          if (("selectall").equals(binding.selectAllText.getTag())) {
            //全选
            binding.selectAllText.setTag("cancelall");
            binding.selectAllText.setText(R.string.home_photos_items_cancel_all);
            binding.selectAllTitle.setText(R.string.home_photos_items_cancel_all);
            enableSelectMode();
          } else {
            //取消全选
            binding.selectAllText.setTag("selectall");
            binding.selectAllText.setText(R.string.home_photos_items_all);
            binding.selectAllTitle.setText(R.string.home_photos_items_all);
            disableSelectMode();
          }
          break;
        // The visitor label opens the member settings page.
        case R.id.visitor_count_text:
          openAlbumSettingsPage();
          break;
      }
    }
  };

  /**
   * 占位视图
   */
  public void addPlaceholderView() {
    // ①将占位视图添加到父布局中
    if (binding.contentLayout != null) {
      //占位视图
      placeholderView = LayoutInflater.from(getContext())
          .inflate(R.layout.item_photograph_view_gp, binding.contentLayout, false);
      // Added in bindListeners after the list is set up, and stays until removePlaceholderView
      // runs.
      binding.contentLayout.addView(placeholderView);
    }
  }

  /**
   * Registers the shared listener on the top, select, select-all, footer, bottom, visitor and
   * header controls.
   */
  public void setupClickListeners() {
    binding.topBarIcon.setOnClickListener(toolbarClickListener);
    binding.topBarView.setOnClickListener(toolbarClickListener);
    binding.selectBarIcon.setOnClickListener(toolbarClickListener);
    binding.selectBarView.setOnClickListener(toolbarClickListener);
    binding.selectAllText.setOnClickListener(toolbarClickListener);
    binding.selectAllTitle.setOnClickListener(toolbarClickListener);
    binding.footerIcon.setOnClickListener(toolbarClickListener);
    binding.footerView.setOnClickListener(toolbarClickListener);
    binding.bottomBarIcon.setOnClickListener(toolbarClickListener);
    binding.bottomBarView.setOnClickListener(toolbarClickListener);
    binding.visitorCountText.setOnClickListener(toolbarClickListener);
    binding.headerView.setOnClickListener(toolbarClickListener);
  }

  /**
   * The collapsing bar shows the album name while not fully collapsed; the offset listener in
   * onInitDone blanks it when fully collapsed.
   */
  public final void updateToolbarTitle() {
    String title = getAlbumName();
    binding.collapsingTopBar.setTitle(title);
  }

  @Override
  public void onVisibleChanged() {
    super.onVisibleChanged();
    // Builds a new adapter and controller on every call, replacing the earlier ones. The adapter
    // gets the owner uid through setFolderPath and the device id through setUserId.
    String uid = "";
    String did = "";
    if (shareBean != null && shareBean.getBasic() != null) {
      if (shareBean.getBasic().getDevice() != null) {
        did = shareBean.getBasic().getDevice().getId();
      }
      shareBean.getBasic().getShare_id();
      if (shareBean.getBasic().getOwner() != null) {
        uid = shareBean.getBasic().getOwner().getId();
      }
    }
    mediaAdapter = new PhotoSectionAdapter2();
    mediaAdapter.setFolderPath(uid);
    mediaAdapter.setUserId(did);
    // Whenever the controller reports a count change, the title and download button are recomputed
    // from its selected items. A cell's selection change is forwarded to updateSelectCount.
    mediaController = new PhotoSelectController(getActivity(), binding.sectionLayout,
        mediaAdapter,
        new PhotoSelectController.SelectCountListener() {
          @Override
          public void onSelectCountChanged(int count) {
            //更新选中数量
            refreshSelectionState();
          }
        });
    mediaController.setLifecycleProvider(this);
    mediaAdapter.setAdapterClickListener(new PhotoSectionAdapter2.PhotoSectionListener() {
      @Override
      public void onSelectionChanged() {
        mediaController.updateSelectCount();
      }

      @Override
      public void onSpecialPhotoClick(ObdeRixPhotoBean bean) {
      }

      @Override
      public void onPhotoOpen(ObdeRixPhotoBean bean) {
        openPhoto(bean);
      }

      // A long press opens the per-photo menu with select-more and download.
      @Override
      public void onPhotoLongPress(View view, ObdeRixPhotoBean photo,
          QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section, int index) {
        showPhotoMenu(view, photo, section, index);
      }
    });
    mediaAdapter.setActivity(getActivity());
    mediaAdapter.setHideTransferStatus(true);
  }

  @Override
  public void initData() {
    // Without a share response, the page only schedules a refresh on the content layout.
    super.initData();
    if (shareBean == null) {
      scheduleRefresh(binding.contentLayout);
    }
  }

  @Override
  public void bindListeners() {
    // Set before setupRecyclerView installs the decoration that reads it.
    itemSpacing = QMUIDisplayHelper.dp2px(getActivity(), 1);
    setupPullRefresh(binding.pullLayout);
    // The layout is shared with AlbumDetailFragment: its menu button has no listener here, this
    // page's menu is the footer icon.
    binding.btnMenu.setVisibility(View.GONE);
    setFooterVisible(true);
    setBottomBarVisible(false);
    // Without a share response, nothing else is built: no adapter, controller or listeners.
    if (shareBean == null) {
      scheduleRefresh(binding.contentLayout);
      return;
    }
    // Order matters: onVisibleChanged creates the adapter and controller that setupRecyclerView
    // installs and that onInitDone's count labels read, and the placeholder goes in after the
    // list. The device is authorized only when the share names one.
    setupClickListeners();
    onVisibleChanged();
    setupRecyclerView();
    onInitDone();
    addPlaceholderView();
    if (shareBean.getBasic() != null && shareBean.getBasic().getDevice() != null) {
      albumViewModel.authorizeDevice(shareBean.getBasic().getDevice().getId());
    }
    initExtraViews();
  }

  @Override
  public void initViewModel() {
    super.initViewModel();
    // The album view model is scoped to this fragment and observes its lifecycle. The main view
    // model is scoped to the activity, so downloads are queued on an instance shared by that
    // activity's fragments.
    albumViewModel = new ViewModelProvider(this).get(HiPhotoAlbumDetailViewModel.class);
    getLifecycle().addObserver(albumViewModel);
    albumViewModel.injectLifecycleProvider(this);
    mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
  }

  @Override
  public void observeData() {
    super.observeData();
    // Each live data is observed with this fragment as owner and routed to one handler.
    albumViewModel.liveData.photoPages.observe(this, pageData -> handleLoadResult(pageData));
    albumViewModel.liveData.pageStatus.observe(this, action -> handleLoadError(action));
    albumViewModel.liveData.faceInfoList.observe(this, photos -> handleLoadedPhotos(photos));
    albumViewModel.liveData.syncPhotoList.observe(this, photos -> handleShareRequest(photos));
    albumViewModel.liveData.shareInfo.observe(this, bean -> handleVisitorsUpdate(bean));
    albumViewModel.liveData.homePicStatus.observe(this, picPath -> handleCoverChange(picPath));
    albumViewModel.liveData.classifyCount.observe(this, classifyCountBean -> handleClassifyCount(classifyCountBean));
  }

  @Override
  public void loadData() {
    // Requests share info, then posts the first album page through the pull layout 150 ms later on
    // the main thread. A missing share response only schedules a refresh.
    if (shareBean == null) {
      scheduleRefresh(binding.contentLayout);
      return;
    }
    String shareId = "";
    if (shareBean.getBasic() != null) {
      shareId = shareBean.getBasic().getShare_id();
    }
    albumViewModel.loadShareInfo(shareId);
    binding.pullLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        //更新列表
        loadAlbum();
      }
    }, 150);
  }

  /**
   * First-page load: load-more false, no index, for the share and, in single mode, the child
   * album.
   */
  public final void loadAlbum() {
    albumViewModel.startShareLoadTask(false, shareBean, null, isSingleAlbum, album);
  }

  /**
   * Continues from the view model's last index.
   */
  public final void loadMorePhotos() {
    HiPhotoAlbumDetailViewModel model = albumViewModel;
    model.startShareLoadTask(true, shareBean, model.getLastIndex(), isSingleAlbum, album);
  }

  /**
   * Null or empty lists are ignored; otherwise cloud video info is applied to the loaded items
   * with the flag true.
   */
  public final void appendPhotos(List<HiFiPhotoInfoBean> photos) {
    if (photos != null && photos.size() != 0) {
      mediaController.applyCloudVideoInfo(photos, true);
    }
  }

  @Override
  public void onInitDone() {
    super.onInitDone();
    binding.collapsingTopBar.setScrimUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(@NonNull ValueAnimator animation) {
      }
    });
    /**
     * 监听偏移
     */
    binding.collapsingTopBar.addOnOffsetUpdateListener(
        new QMUICollapsingTopBarLayout.OnOffsetUpdateListener() {
          @Override
          public void onOffsetChanged(QMUICollapsingTopBarLayout collapsingTopBarLayout, int offset, float fraction) {
            // The fraction reaches 1 only when fully collapsed: the collapsed bar appears and the
            // collapsing title is cleared. Any lower fraction hides that bar and restores the
            // album name.
            if (fraction >= 1) {
              if (binding.collapsedBar != null) {
                binding.collapsedBar.setVisibility(View.VISIBLE);
              }
              binding.collapsingTopBar.setTitle("");
            } else {
              if (binding.collapsedBar != null) {
                binding.collapsedBar.setVisibility(View.GONE);
              }
              updateToolbarTitle();
            }
          }
        });
    //app bar layout
    binding.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      // Pull-to-refresh is allowed only at offset 0; any negative offset, with the header partly
      // or fully collapsed, blocks it.
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        //全展开为0
        if (verticalOffset >= 0) {
          //上划刷新标识
          binding.pullLayout.setCanPullRefresh(true);
        } else {
          //上划刷新标识
          binding.pullLayout.setCanPullRefresh(false);
        }
      }
    });
    // The expanded title is transparent and the collapsed title white, so the name shows only once
    // the bar collapses.
    binding.collapsingTopBar.setExpandedTitleColor(getActivity().getResources().getColor(R.color.qmui_config_color_transparent, null));
    binding.collapsingTopBar.setCollapsedTitleTextColor(getActivity().getResources().getColor(R.color.qmui_config_color_white, null));
    binding.collapsingTopBar.setStatusBarScrimColor(getActivity().getResources().getColor(R.color.qmui_config_color_transparent, null));
    // The header labels fill in from current data. Counts start from the loaded sections and are
    // overwritten when classifyCount arrives.
    setupToolbarTitle();
    loadHeaderImage();
    updateCountLabels();  // 页面显示时更新数量
    updateVisitorCount();
    updateOwnerText();
  }

  @Override
  public View onCreateView() {
    // Inflated without a parent; the root is returned to the base class.
    binding = FragmentPhotoAlbumDetailBinding.inflate(getLayoutInflater());
    return binding.getRoot();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * 照片 获取刷新回调
   */
  @Override
  public void onPullRefresh() {
    // Pull-to-refresh reloads only the first album page, not the share info.
    loadAlbum();
  }

  /**
   * 更新已经选中数量
   */
  public final void updateSelectedCount(int count) {
    // Zero selected shows the select_item text. A positive count fills selectedcount: for 3 items,
    // the string is formatted with 3. Outside select mode, the title goes back to the album name
    // and the select title is blanked.
    if (binding.titleText != null) {
      if (mediaAdapter.isSelectMode()) {
        if (count == 0) {
          binding.titleText.setText(R.string.select_item);
          binding.selectTitleText.setText(R.string.select_item);
        } else {
          String title = ResourceUtils.getFormattedString(R.string.selectedcount, count);
          binding.titleText.setText(title);
          binding.selectTitleText.setText(title);
        }
      } else {
        String title = getAlbumName();
        binding.titleText.setText(title);
        binding.selectTitleText.setText("");
      }
    }
  }

  /**
   * 更新下载按钮
   */
  public final void updateDownloadButton(List<ObdeRixPhotoBean> list) {
    // Any non-empty selection enables download; list must not be null.
    if (list.size() > 0) {
      setDownloadEnabled(true);
    } else {
      setDownloadEnabled(false);
    }
  }

  /**
   * 更新选择数量和下载视图
   */
  public final void refreshSelectionState() {
    // Updates both selection displays; called on count changes, from the select menu and after a
    // page replace.
    List<ObdeRixPhotoBean> list = mediaController.getSelectedItems();
    // 更新选中数量
    updateSelectedCount(list.size());
    // 更新下载按钮
    updateDownloadButton(list);
  }

  public final void updateOwnerText() {
    // Fills and shows the owner label only when the owner is known; reads shareBean without a null
    // check.
    if (shareBean.getBasic() != null
        && shareBean.getBasic().getOwner() != null) {
      String shared = ResourceUtils.getFormattedString(R.string.shared_with_you
          , shareBean.getBasic().getOwner().getNickname());
      binding.ownerText.setVisibility(View.VISIBLE);
      binding.ownerText.setText(shared);
    }
  }

  /**
   * 更新“X 张图片 - X 个视频”数量显示
   */
  public final void updateCountLabels() {
    int photoCount = 0;
    int videoCount = 0;

    // counts receives photos at index 0 and videos at index 1. With no sections, both labels read
    // 0.
    if (mediaController.getSections() != null && mediaController.getSections().size() != 0) {
      int[] counts = new int[2]; PhotoUtils.countPhotosAndVideos(mediaController.getSections(), counts);
      photoCount = counts[0]; videoCount = counts[1];
    }
    if (binding.imageCountText != null) {
      binding.imageCountText.setText(ResourceUtils.getFormattedString(R.string.items_image, photoCount));
    }

    if (binding.videoCountText != null) {
      binding.videoCountText.setText(ResourceUtils.getFormattedString(R.string.items_video, videoCount));
    }
  }

  /**
   * Server counts replace the numbers taken from loaded sections; null is ignored.
   */
  public final void updateClassifyCounts(ClassifyCountBean classifyCountBean) {
    if (classifyCountBean == null) {
      return;
    }
    int photoCount = classifyCountBean.getImageCount();
    int videoCount = classifyCountBean.getVideoCount();
    if (binding.imageCountText != null) {
      binding.imageCountText.setText(ResourceUtils.getFormattedString(R.string.items_image, photoCount));
    }
    if (binding.videoCountText != null) {
      binding.videoCountText.setText(ResourceUtils.getFormattedString(R.string.items_video, videoCount));
    }
  }

  /**
   * 更新 visitor 数量显示
   */
  public final void updateVisitorCount() {
    // Single-album pages hide the visitor label and icon. Otherwise the count is the size of the
    // visitor list, 0 when the share, visitors or list is missing: 4 visitors format
    // makecore_visitors with 4.
    if (isSingleAlbum) {
      binding.visitorCountText.setVisibility(View.GONE);
      binding.visitorIcon.setVisibility(View.GONE);
    } else {
      int visitorCount = 0;
      if (shareBean != null && shareBean.getVisitors() != null) {
        List<String> visitors = shareBean.getVisitors().getList();
        if (visitors != null) {
          visitorCount = visitors.size();
        }
      }
      if (binding.visitorCountText != null) {
        binding.visitorCountText.setText(ResourceUtils.getFormattedString(R.string.makecore_visitors, visitorCount));
      }
    }
  }

  /** 重置“全选/取消全选”按钮 */
  public final void resetSelectAllButton() {
    // Called after a page replace in select mode, so the toggle offers select-all again.
    if (binding.selectAllText != null) {
      binding.selectAllText.setTag("selectall");
      binding.selectAllText.setText(R.string.home_photos_items_all);
      binding.selectAllTitle.setText(R.string.home_photos_items_all);
    }
  }

  /**
   * Selects every item through the controller; called by the select-all toggle.
   */
  public void enableSelectMode() {
    mediaController.selectAll(true);
  }

  /**
   * 禁用选择模式
   */
  public void disableSelectMode() {
    // Clears every selection; called by the cancel-all toggle and by exitEditMode.
    mediaController.selectAll(false);
  }

  /**
   * 设置下载按钮是否可用
   */
  public final void setDownloadEnabled(boolean enabled) {
    // Selected and clickable change together. Before addDownloadFunction has run, no view is
    // stored and the call does nothing.
    View view = functionViews.get("download");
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

  public void setShareBean(HiShareRespBean<List<HiPhotoAlbumListBean>> shareBean) {
    // These setters must run before the view is built; bindListeners and loadData only check
    // shareBean for null.
    this.shareBean = shareBean;
  }

  public void setAlbum(HiPhotoAlbumListBean childAlbum) {
    album = childAlbum;
  }

  public void setSingleAlbumMode(boolean isSingle) {
    isSingleAlbum = isSingle;
  }

  /**
   * 设置更多页面
   */
  public final void showMoreMenuAt(View anchor) {
    // When the controller reports empty, the select entry is shown disabled.
    boolean isSelectEnabled = mediaController.isEmpty();
    List<PopupList.Item> items = new ArrayList<>();
    //选择照片
    PopupList.Item selectItemPopup = new PopupList.Item("select",
        ResourceUtils.getString2(R.string.home_photos_items_select),
        R.drawable.more_ico_select
    );
    if (isSelectEnabled) {
      selectItemPopup.setDisabled(true);
    }
    items.add(selectItemPopup);
    //查看相册属性
    items.add(new PopupList.Item("fileinfo",
        ResourceUtils.getString2(R.string.makecore_filename),
        R.drawable.btn_bottom_icon_fileinfo));
    PopupList.Builder popListBuilder = new PopupList.Builder();
    popListBuilder.addItems(items);
    popListBuilder.setListener(new PopupList.ItemClickListener() {
      @Override public void onItemClick(PopupList popup, PopupList.Item item) {
        // The switch compares getTitle with the first string passed to each Item, select or
        // fileinfo.
        popup.dismiss();
        if (TextUtils.isEmpty(item.getTitle())) return;
        switch (item.getTitle()) {
          case "select":
            // Entering select mode and then refreshing shows zero selected and a disabled download
            // button; the header collapses 500 ms later.
            enterSelectionMode();
            refreshSelectionState();
            //收起下方图标模式
            binding.pullLayout.postDelayed(new Runnable() {
              @Override
              public void run() {
                binding.appBarLayout.setExpanded(false);
              }
            }, 500);
            break;
          case "fileinfo":
            showAlbumInfo();
            break;
        }
      }
    });
    popListBuilder.create(getActivity()).show(anchor);
  }

  /**
   * Hidden while select mode is on; bindListeners shows it at startup.
   */
  public final void setFooterVisible(boolean show) {
    if (show) {
      binding.footerIcon.setVisibility(View.VISIBLE);
      binding.footerView.setVisibility(View.VISIBLE);
    } else {
      binding.footerIcon.setVisibility(View.GONE);
      binding.footerView.setVisibility(View.GONE);
    }
  }

  public final void setBottomBarVisible(boolean show) {
    if (show) {
      binding.bottomBarIcon.setVisibility(View.VISIBLE);
      binding.bottomBarView.setVisibility(View.VISIBLE);
    } else {
      binding.bottomBarIcon.setVisibility(View.GONE);
      binding.bottomBarView.setVisibility(View.GONE);
    }
  }

  public final void showAlbumInfo() {
    // The dialog is built only when an album resolves: the child album in single mode, otherwise
    // the first shared album. The owner id and device id go in as image key and sign, and the
    // owner nickname as the second info line.
    if (shareBean == null || shareBean.getBasic() == null) {
      return;
    }
    HiPhotoAlbumListBean bean = null;
    if (isSingleAlbum) {
      bean = album;
    } else {
      List<HiPhotoAlbumListBean> lists = shareBean.getBasic().getContent();
      if (lists != null && lists.size() > 0) {
        bean = lists.get(0);
      }
    }
    if (bean == null) {
      return;
    }

    String imageKey = "";
    String imageSign = "";
    String nickName = "";
    if (shareBean.getBasic().getOwner() != null) {
      imageKey = shareBean.getBasic().getOwner().getId();
      nickName = shareBean.getBasic().getOwner().getNickname();
    }
    if (shareBean.getBasic().getDevice() != null) {
      imageSign = shareBean.getBasic().getDevice().getId();
    }
    AlbumInfoDialog.AlbumInfoBuilder albumInfoBuilder = new AlbumInfoDialog.AlbumInfoBuilder();
    albumInfoBuilder.setActivity(getActivity());
    albumInfoBuilder.setImageSign(imageSign);
    albumInfoBuilder.setImageKey(imageKey);
    albumInfoBuilder.setTypeLabel(ResourceUtils.getString2(R.string.home_photos_albums));
    albumInfoBuilder.setAlbum(bean);
    albumInfoBuilder.setInfoSecond(nickName);
    albumInfoBuilder.build(getActivity()).show();
  }

  public final void showPhotoMenu(View anchor, ObdeRixPhotoBean photo,
      QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section, int position) {
    // Long-press menu for one photo; both actions act on this photo alone.
    if (photo == null) return;
    List<PopupList.Item> items = new ArrayList<>();
    PopupList.Item selItem = new PopupList.Item("selectMore",
        ResourceUtils.getString2(R.string.menu_popup_sel_more),
        R.drawable.more_ico_select);
    items.add(selItem);
    PopupList.Item item = new PopupList.Item("download",
        ResourceUtils.getString2(R.string.download), R.drawable.btn_bottom_icon_download);
    items.add(item);
    PopupList.Builder popListBuilder = new PopupList.Builder();

    popListBuilder.addItems(items);
    popListBuilder.setOutsideTouchable(true);
    popListBuilder.setListener(new PopupList.ItemClickListener() {
      @Override public void onItemClick(PopupList popup, PopupList.Item item) {
        popup.dismiss();
        if (TextUtils.isEmpty(item.getTitle())) return;

        List<ObdeRixPhotoBean> selectItemList = new ArrayList<>();
        selectItemList.add(photo);
        switch (item.getTitle()) {
          case "selectMore":
            // The photo is marked selected before select mode starts. Then only its cell is
            // refreshed and the controller recounts.
            photo.setSelect(true);
            //进入选择模式
            enterSelectionMode();
            //刷新选中
            mediaAdapter.refreshSelectState(section, position);
            //更新选中数量
            mediaController.updateSelectCount();
            //收起下方图标模式
            binding.pullLayout.postDelayed(new Runnable() {
              @Override
              public void run() {
                binding.appBarLayout.setExpanded(false);
              }
            }, 500);
            break;
          case "download":
            // Downloads just this photo without entering select mode.
            downloadPhotos(selectItemList);
            break;

        }
      }
    });
    popListBuilder.create(getActivity()).show(anchor);
  }

  /**
   * 切换标题栏的选择模式
   */
  public final void setToolbarMode(boolean selectMode) {
    // Entering select mode swaps the back controls and footer for the select bar and a select-all
    // toggle reset to selectall. Leaving restores the album name, back controls and footer.
    if (binding.titleText == null) {
      return;
    }
    if (selectMode) {
      binding.selectBarIcon.setVisibility(View.VISIBLE);
      binding.selectBarView.setVisibility(View.VISIBLE);
      binding.selectAllText.setVisibility(View.VISIBLE);
      binding.selectAllTitle.setVisibility(View.VISIBLE);
      binding.selectAllText.setTag("selectall");
      binding.selectAllText.setText(R.string.home_photos_items_all);
      binding.topBarIcon.setVisibility(View.GONE);
      binding.topBarView.setVisibility(View.GONE);
      setFooterVisible(false);
    } else {
      binding.selectBarIcon.setVisibility(View.GONE);
      binding.selectBarView.setVisibility(View.GONE);
      binding.selectAllText.setVisibility(View.GONE);
      binding.selectAllTitle.setVisibility(View.GONE);
      String title = getAlbumName();
      binding.titleText.setText(title);
      binding.topBarIcon.setVisibility(View.VISIBLE);
      binding.topBarView.setVisibility(View.VISIBLE);
      setFooterVisible(true);
    }
  }

  public final void updateVisitors(HiShareRespBean<List<HiPhotoAlbumListBean>> bean) {
    // Only the visitors of the new response are copied into the held share response; the rest of
    // it is kept.
    if (bean != null && shareBean != null) {
      shareBean.setVisitors(bean.getVisitors());
      updateVisitorCount();
    }
  }

}
