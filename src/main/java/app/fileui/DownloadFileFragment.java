/*
 * Shows the contents of one folder, given as a LocalFileItem, in a pull-to-refresh list built on
 * FileListBaseFragment. The base class sets the order of calls. onCreateView inflates the binding.
 * setupViews then wires the header, refresh layout, adapter, swipe listener and scrollbar. Last,
 * reloadData asks the file view model to load the folder. Because isSelectMode returns true,
 * tapping a file opens it and file rows show a delete button, while tapping a subfolder pushes a
 * new instance of this class through createFragment.
 */
package app.fileui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.LocalFileItem;
import com.obderix.jaldetra.view.SwipeItemLayout;
import com.qmuiteam.qmui.arch.QMUIFragment;

import com.obderix.jaldetra.view.HiDraggableScrollBarRev;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import app.binding.PullRefreshList2Binding;

/**
 * 下载文件 Fragment - ViewModel + RecyclerView 版本
 */
public class DownloadFileFragment extends FileListBaseFragment {
    /**
     * Set in onCreateView; every other method here reads views through it, so none of them may run
     * before inflation.
     */
    public PullRefreshList2Binding binding;

    public SwipeItemLayout.OnSwipeItemTouchListener listener;

    public LocalFileItem fileItem;

    /**
     * Stores the item before the fragment is shown, because bindHeader and reloadData read
     * fileItem later.
     */
    public static DownloadFileFragment newInstance(LocalFileItem item) {
        DownloadFileFragment fragment = new DownloadFileFragment();
        fragment.setItem(item);
        return fragment;
    }

    @Override
    public QMUIFragment createFragment(LocalFileItem item) {
        // Lets the base class open a tapped subfolder as the same fragment type, one level deeper.
        return newInstance(item);
    }

    @Override
    public void reloadData() {
        // Observers in the base class call setUseEmpty(true) once the loaded list arrives.
        adapter.setUseEmpty(false);
        fileViewModel.loadFiles(fileItem);
    }

    @Override
    public void setupViews() {

        bindHeader();

        setupPullRefresh(binding.refreshLayout);
        // 设置 RecyclerView
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Must run before setAdapter below, because setupAdapter is what creates the adapter
        // field.
        setupAdapter(binding.recyclerView, getString(R.string.str_text_amount_downloads_folder));

        // 设置适配器
        binding.recyclerView.setAdapter(adapter);

        // 添加 Swipe 监听器
        listener = new SwipeItemLayout.OnSwipeItemTouchListener(getContext());
        binding.recyclerView.addOnItemTouchListener(listener);

        // 设置装饰器
        HiDraggableScrollBarRev config = new HiDraggableScrollBarRev(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        config.setEnableScrollBarFadeInOut(true);
        config.setEnableScrollBar(true);
        config.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.fv_listdecoration, null));
        config.attachToRecyclerView(binding.recyclerView);
    }

    @Override
    public View onCreateView() {
        binding = PullRefreshList2Binding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public boolean isSelectMode() {
        // True here hides the selection icons, shows a delete button on file rows and makes a tap
        // on a file open it.
        return true;
    }

    @Override
    public void onCountChanged(int count) {
        // Runs after every list update. It needs binding, which is set in onCreateView.
        final String amountText = ResourceUtils.getFormattedString(R.string.text_d_items, count);
        binding.refreshLayout.setPhotoNumText(amountText);
    }

    @Override
    public void onPullRefresh() {
        reloadData();
    }

    public static void popBack(DownloadFileFragment fragmentBase) {
        fragmentBase.popBackStack();
    }

    public void bindHeader() {

        //返回上一页
        binding.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack(DownloadFileFragment.this);
            }
        });

        // With no item the header falls back to a fixed string resource instead of a folder name.
        if (fileItem == null) {
            binding.textView.setText(R.string.shoujison);
        } else {
            binding.textView.setText(fileItem.getName());
        }


    }

    public void setItem(LocalFileItem item) {
        this.fileItem = item;
    }

    @Override
    public String getPageName() {
        return "DownloadFileFragment";
    }
}
