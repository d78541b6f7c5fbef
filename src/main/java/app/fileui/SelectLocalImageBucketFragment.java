/*
 * Lists local media grouped into buckets and lets the user check whole buckets, then sends every
 * file in the checked buckets to an upload destination. onViewCreated runs setup in a fixed order
 * (listeners, arguments, view models, list, observers, then loading), because each step reads
 * fields that earlier steps set. Buckets come back through bucketsLive and fill the adapter.
 * Confirming flattens the checked buckets into LocalFileItem entries and posts them with the
 * destination arguments to LocalFileViewModel. Its queryLive answer is handed to
 * MainViewModel.uploadLocalFiles, after which the fragment pops itself. The "more" icon on a row
 * opens SelectLocalImageFragment for that one bucket's files instead.
 */
package app.fileui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.BaseFragment2;

import app.util.CallThrottle;
import app.util.ResourceUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.LocalFileItem;
import com.obderix.jaldetra.bean.SelectImageBucketBean;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import com.obderix.jaldetra.view.HiDraggableScrollBarRev;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

import app.binding.RecyclerPanelBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SelectLocalImageBucketFragment extends BaseFragment2 {
    public LocalFileViewModel localFileViewModel;
    public MainViewModel mainViewModel;
    public RecyclerPanelBinding binding;
    public View emptyView;

    public BaseQuickAdapter<SelectImageBucketBean, BaseViewHolder> adapter;

    /**
     * Media kind to list, compared against "show_image", "show_video" and "show_all". It picks the
     * title, the empty-row icon and what loadBuckets is asked for.
     */
    public String showType = "show_image";

    /**
     * Destination fields come from the arguments and are passed on unchanged to
     * LocalFileViewModel.postSelection and to the per-bucket fragment.
     */
    public String dstPath;
    public String dstFid;
    public String owner;
    public String trumpId;

    public String dstFolderName;
    /**
     * True only while every loaded bucket is checked; onViewClicked passes its negation to
     * selectAll, so the header button toggles between checking all and clearing all.
     */
    public boolean allSelected = false;

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this fragment's storage
     * request.
     */
    public final int permissionRequestCode = 1;

    // 请求的存储读写权限
    public String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClicked(v);
        }
    };

    @Override
    public View onCreateView() {
        binding = RecyclerPanelBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);

        bindClickListeners();
        readArguments();
        initViewModels();
        initRecyclerView();
        observeViewModel();
        resetState();
    }

    public final void bindClickListeners() {
        binding.textOne.setOnClickListener(clickListener);
        binding.textTwo.setOnClickListener(clickListener);
        binding.roundPanel.setOnClickListener(clickListener);
        binding.confirmButton.setOnClickListener(clickListener);
    }

    public final void readArguments() {
        Bundle args = getArguments();
        // When arguments exist, every field is overwritten, so a missing key becomes null,
        // including showType, which then loses its "show_image" default.
        if (args != null) {
            showType = args.getString("showType");
            dstPath = args.getString("dstPath");
            dstFid = args.getString("dstFid");
            owner = args.getString("owner");
            trumpId = args.getString("trumpid");
            dstFolderName = args.getString("dstFolderName");
        }
    }

    public final void initViewModels() {
        // 如果Activity为空，不继续执行
        if (getActivity() == null) {
            return;
        }
        localFileViewModel = new ViewModelProvider(this).get(LocalFileViewModel.class);
        // Registered as a lifecycle observer so the view model receives this fragment's lifecycle
        // events; the main view model is scoped to the activity so it is shared with other
        // screens.
        getLifecycle().addObserver(localFileViewModel);
        localFileViewModel.injectLifecycleProvider(this);
        mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
    }

    public final void initRecyclerView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Draggable scroll bar with a 2dp width argument, fading in and out, drawn with the
        // item_decoration drawable.
        HiDraggableScrollBarRev config = new HiDraggableScrollBarRev(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        config.setEnableScrollBarFadeInOut(true);
        config.setEnableScrollBar(true);
        config.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.item_decoration, null));
        config.attachToRecyclerView(binding.recyclerView);
        adapter = new BaseQuickAdapter<SelectImageBucketBean, BaseViewHolder>(R.layout.img_select_item_normal) {
            @Override
            public void convert(BaseViewHolder holder, SelectImageBucketBean item) {
                // Each row's check icon mirrors the bucket's own select flag, so the bean is the
                // single source of truth for selection.
                holder.setImageResource(R.id.iv_cb, item.isSelect() ? R.drawable.img_slice_check_do : R.drawable.img_slice_check_un);
                String bname = item.getBucketName();
                // Known folder names are swapped for localized labels; any other name is shown as
                // is. For example, a "Camera" bucket holding 12 files is shown as the camera
                // string followed by " (12)".
                if ("Camera".equals(bname)) {
                    bname = ResourceUtils.getString2(R.string.camera);
                } else if ("Screenshots".equals(bname)) {
                    bname = ResourceUtils.getString2(R.string.screenshot);

                } else if ("MagazineUnlock".equals(bname)) {
                    bname = ResourceUtils.getString2(R.string.MagazineUnlock);

                } else if ("weibo".equals(bname)) {
                    bname = ResourceUtils.getString2(R.string.weibo);

                } else if ("WeiXin".equals(bname)) {
                    bname = ResourceUtils.getString2(R.string.WeiXin);

                } else if ("QQ_Images".equals(bname)) {
                    bname = ResourceUtils.getString2(R.string.QQ_Images);

                } else if ("taobao".equals(bname)) {
                    bname = ResourceUtils.getString2(R.string.taobao);

                } else if ("Alipay".equals(bname)) {
                    bname = ResourceUtils.getString2(R.string.Alipay);

                } else if ("Pictures".equals(bname)) {
                    bname = ResourceUtils.getString2(R.string.Pictures);

                }
                holder.setText(R.id.tv_content, bname + " (" + item.getCount() + ")");
            }
        };
        // Only these two child views raise onItemChildClick; taps elsewhere on a row do nothing.
        adapter.addChildClickViewIds(R.id.iv_more, R.id.iv_cb);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                SelectImageBucketBean item = (SelectImageBucketBean) baseQuickAdapter.getItem(i);
                switch (view.getId()) {
                    case R.id.iv_cb:
                        // Flips only this bucket, redraws just that row, then recomputes the
                        // header title, select-all label and confirm count from all rows.
                        item.setSelect(!item.isSelect());
                        getAdapter(SelectLocalImageBucketFragment.this).notifyItemChanged(i);
                        SelectLocalImageBucketFragment.refreshSelection(SelectLocalImageBucketFragment.this);
                        break;
                    case R.id.iv_more:
                        // The bucket's own file list is handed over together with this fragment's
                        // destination arguments, so the child screen uploads to the same place.
                        SelectLocalImageFragment fragment = new SelectLocalImageFragment(getShowType(SelectLocalImageBucketFragment.this), getDstPath(SelectLocalImageBucketFragment.this), getDstFid(SelectLocalImageBucketFragment.this), getOwner(SelectLocalImageBucketFragment.this), getTrumpId(SelectLocalImageBucketFragment.this), dstFolderName, true, item.getDataList());
                        startFragment(fragment);
                        break;
                }
            }
        });
        binding.recyclerView.setAdapter(adapter);

        // The empty view is a folder-style row whose title and icon follow showType: image and
        // video get their own, and anything else, including a null showType, shows the File title
        // with the default folder icon.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_dir, binding.recyclerView, false);
        TextView name = item.findViewById(R.id.tv_name);
        ImageView ivIcon = item.findViewById(R.id.iv_icon);
        int imgrId = R.drawable.pic_folder;
        int title = R.string.Image;
        if (TextUtils.equals(showType, "show_image")) {
            title = R.string.Image;
        } else if (TextUtils.equals(showType, "show_video")) {
            title = R.string.Video;
            imgrId = R.drawable.pic_folder_videoo;
        } else {
            title = R.string.File;
        }
        if (name != null) {
            name.setText(title);
        }
        if (ivIcon != null) {
            ivIcon.setImageResource(imgrId);
        }
        adapter.setEmptyView(item);
        // Kept off until the first bucket list arrives, so the loading overlay rather than the
        // empty row is shown while loading.
        adapter.setUseEmpty(false);
    }

    /**
     * Pass-through accessors used by the anonymous adapter listener to read this fragment's state.
     */
    public static String getShowType(SelectLocalImageBucketFragment selectLocalImageBucketFragment) {
        return selectLocalImageBucketFragment.showType;
    }

    public static String getDstPath(SelectLocalImageBucketFragment selectLocalImageBucketFragment) {
        return selectLocalImageBucketFragment.dstPath;
    }

    public static String getDstFid(SelectLocalImageBucketFragment selectLocalImageBucketFragment) {
        return selectLocalImageBucketFragment.dstFid;
    }

    public static String getOwner(SelectLocalImageBucketFragment selectLocalImageBucketFragment) {
        return selectLocalImageBucketFragment.owner;
    }

    public static String getTrumpId(SelectLocalImageBucketFragment selectLocalImageBucketFragment) {
        return selectLocalImageBucketFragment.trumpId;
    }

    public static BaseQuickAdapter getAdapter(SelectLocalImageBucketFragment selectLocalImageBucketFragment) {
        return selectLocalImageBucketFragment.adapter;
    }

    public static void refreshSelection(SelectLocalImageBucketFragment selectLocalImageBucketFragment) {
        selectLocalImageBucketFragment.updateSelectionUi();
    }

    public final void resetState() {
        updateTitleText();
        // The confirm button starts with a count of 0, and updateSelectionUi rewrites it later
        // with the number of checked buckets.
        binding.confirmButton.setText(getString(R.string.query, 0));
        // The loading overlay is added before the load starts and is removed in onImageListLoaded.
        addEmptyView();
        loadImages();
    }

    /**
     * Permission is only requested here; loading runs at once without waiting for the user's
     * answer, and a grant loads again (onRequestPermissionsResult).
     */
    public final void loadImages() {
        requestStoragePermission(getActivity());
        localFileViewModel.loadBuckets(getActivity(), showType);

    }

    public final void observeViewModel() {
        // Both observers are bound to this fragment's lifecycle, so updates arrive only while it
        // is active.
        localFileViewModel.events.queryLive.observe(this, this::onImportResult);
        localFileViewModel.events.bucketsLive.observe(this, this::onImageListLoaded);
    }

    private void onImportResult(LocalFileViewModel.FileQuery fileQuery) {
        // The import result is forwarded to the activity-scoped view model before this screen
        // closes, so the upload continues after the fragment is gone.
        mainViewModel.uploadLocalFiles(fileQuery);
        closeSelf();
    }

    private void onImageListLoaded(List<SelectImageBucketBean> dataList) {
        // Removes the loading overlay and enables the empty row, so an empty result shows the
        // folder row instead of a blank list; setList replaces any earlier data.
        removeEmptyView();
        adapter.setUseEmpty(true);
        adapter.setList(dataList);
    }

    public final void updateTitleText() {
        // For a showType matching none of the three values, the title text is left unchanged.
        if (TextUtils.equals(showType, "show_all")) {
            binding.textThree.setText(ResourceUtils.getString2(R.string.SelectFiles));
        } else if (TextUtils.equals(showType, "show_image")) {
            binding.textThree.setText(R.string.SelectImages);
        } else if (TextUtils.equals(showType, "show_video")) {
            binding.textThree.setText(R.string.SelectVideos);
        }
    }

    public final void updateSelectionUi() {
        // The header texts depend on the activity's resources, so nothing is updated while
        // detached.
        if (getActivity() == null) {
            return;
        }
        List<SelectImageBucketBean> datas = adapter.getData();
        if (datas != null && datas.size() > 0) {
            // Example: with 3 buckets and 2 checked, the title shows the count 2, the button reads
            // all_select, allSelected is false and confirm shows 2. With all 3 checked the button
            // reads all_unselect and allSelected becomes true.
            int totalCount = datas.size();
            int selectCount = 0;
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).isSelect()) {
                    selectCount++;
                }
            }
            if (selectCount > 0) {
                binding.textThree.setText(getActivity().getResources().getString(R.string.selectNumber, selectCount));
                if (selectCount == totalCount) {
                    binding.textOne.setText(ResourceUtils.getString2(R.string.all_unselect));
                    allSelected = true;
                } else {
                    binding.textOne.setText(ResourceUtils.getString2(R.string.all_select));
                    allSelected = false;
                }
            } else {
                // With none checked, the plain title for the media kind is restored.
                updateTitleText();
                binding.textOne.setText(ResourceUtils.getString2(R.string.all_select));
                allSelected = false;
            }
            binding.confirmButton.setText(getString(R.string.query, selectCount));
        } else {
            // An empty or missing list resets every header control to its no-selection state.
            updateTitleText();
            binding.textOne.setText(ResourceUtils.getString2(R.string.all_select));
            allSelected = false;
            binding.confirmButton.setText(getString(R.string.query, 0));
        }
    }

    public final void selectAll(boolean select) {
        List<SelectImageBucketBean> datas = adapter.getData();
        // Does nothing on an empty list, so allSelected keeps its previous value.
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                SelectImageBucketBean item = datas.get(i);
                if (item != null) {
                    item.setSelect(select);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (select) {
                binding.textOne.setText(ResourceUtils.getString2(R.string.all_unselect));
            } else {
                binding.textOne.setText(ResourceUtils.getString2(R.string.all_select));
            }
            // Recomputes allSelected and the counts from the rows just changed, keeping the flag
            // consistent with the data.
            updateSelectionUi();
        }
    }

    public void addEmptyView() {
        // Inflated into panelLayout rather than the list, so it overlays the content independently
        // of the adapter's own empty view.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.loading_view, binding.panelLayout, false);
        binding.panelLayout.addView(emptyView);
    }

    public void removeEmptyView() {
        // Nulling the reference lets a second call become a no-op.
        if (emptyView != null) {
            binding.panelLayout.removeView(emptyView);
            emptyView = null;
        }
    }

    // 判断是否有相册读写权限
    public void requestStoragePermission(Activity mActivity) {
        //检查权限是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (androidx.core.content.ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            requestPermissions(permissions, permissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which corresponds to READ_EXTERNAL_STORAGE in the
        // requested array, and a grant reloads the buckets.
        if (requestCode == permissionRequestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    // 收集已选相册中的全部文件
    public final List<LocalFileItem> buildSelectedFiles() {
        // Flattens every file of each checked bucket into a new LocalFileItem; for example,
        // checked buckets holding 3 and 5 files give 8 items. Null or unchecked buckets are
        // skipped, and with nothing checked the list is empty, which onViewClicked treats as
        // nothing to send.
        List<LocalFileItem> localFileList = new ArrayList<>();
        List<SelectImageBucketBean> selectedList = adapter.getData();
        if (selectedList == null || selectedList.size() == 0)
            return localFileList;
        for (SelectImageBucketBean bucket : selectedList) {
            if (bucket == null || !bucket.isSelect())
                continue;
            List<SelectImageSectionItem> children = bucket.getDataList();
            if (children != null && children.size() > 0) {
                for (SelectImageSectionItem item : children) {
                    LocalFileItem localFile = new LocalFileItem();
                    localFile.setSelected(true);
                    localFile.setDir(false);
                    localFile.setModifiedTime(item.getDate_modified());
                    localFile.setDateAdded(item.getDate_added());
                    localFile.setName(item.getDisplayName());
                    localFile.setPath(item.getFilePath());
                    localFile.setSize(item.getSize());
                    localFile.setBucketName(bucket.getBucketName());
                    // The bucket name fills both the bucket name and the bucket path, and the
                    // numeric bucket id is turned into a string.
                    localFile.setBucketPath(bucket.getBucketName());
                    localFile.setBucketId(bucket.getBucketId() + "");
                    localFile.setBucketUpload(true);
                    localFileList.add(localFile);
                }
            }
        }
        return localFileList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A destination id of "0" shows the root label; any other id shows the folder name from
        // the arguments.
        if (TextUtils.equals("0", dstFid)) {
            binding.titleText.setText(R.string.bookmark_root);
        } else {
            binding.titleText.setText(dstFolderName);
        }
    }

    public void closeSelf() {
        Fragment fragment = (com.qmuiteam.qmui.arch.QMUIFragment) getParentFragment();
        // Without a parent fragment nothing is popped.
        if (fragment != null) {
            FragmentManager fm = getParentFragmentManager();
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry of the parent's child
            // stack, and the next line then pops one entry from the parent's own manager, leaving
            // the whole selection flow.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragment.getParentFragmentManager().popBackStack();
        }
    }

    public void onViewClicked(View v) {
        // Repeat taps on the same view within 800ms are dropped, keyed by view id.
        if (CallThrottle.isRecentCall(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.text_one:
                selectAll(!allSelected);
                break;
            case R.id.text_two:
                popBackStack();
                break;
            case R.id.action_button:
                List<LocalFileItem> datas = buildSelectedFiles();
                // With no checked buckets nothing is posted and the screen stays open.
                if (datas.size() == 0) {
                    return;
                }
                localFileViewModel.postSelection(datas, dstFid, dstPath, owner, trumpId, true);
                break;
        }
    }

    @Override
    public String getPageName() {
        return "SelectLocalImageBucketFragment";
    }
}
