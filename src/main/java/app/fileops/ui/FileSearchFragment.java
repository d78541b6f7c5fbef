/*
 * Runs a file search inside one folder as a subclass of the file browser, supplying its hooks.
 * Typed or history keywords go through performSearch, which swaps the history panel for the
 * results panel, empties the adapter, shows a placeholder and asks fileViewModel for a fresh
 * search. loadNextPage then repeats the stored keyword with the paging flag. History tags are
 * rebuilt from SearchHistory, and a long press deletes one after a short delay. Selection mode
 * swaps the swipe listener for SelectionHelper and shows a bottom bar. The binding from
 * onCreateView must exist before any method here touches views.
 */
package app.fileops.ui;

import app.model.FileChoice;
import app.model.CodeMessage;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.BaseFragmentActivity;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.view.SwipeItemLayout;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import app.album.AlbumPickerFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.utils.RxUtils;

import app.account.SearchHistory;

import app.binding.SearchBinding;

import com.obderix.jaldetra.view.HiDraggableScrollBarRev;
import app.recycler.SelectionHelper;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.bus.RxBusSubscriber;

import app.filetask.AccountManager;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

import com.obderix.jaldetra.utils.ToastUtils;

/**
 * 文件搜索Fragment
 * <p>
 * 功能模块：
 * 1. 搜索栏 — 返回按钮 + 输入框 + 清空按钮 + 确认按钮
 * 2. 搜索历史 — 历史记录以 QMUIRoundButton 标签形式展示，点击填充搜索框并搜索
 * 3. 标签长按删除 — 长按标签删除该历史记录
 * 4. 清除按钮 — 一键清空所有搜索历史
 * 5. 结果列表 — RecyclerView + 加载更多
 * 6. 多选/批量操作
 */
public class FileSearchFragment extends FileBrowserFragment {

    /**
     * View binding created in onCreateView; the methods that touch views read it, so they fail if
     * called before that.
     */
    private SearchBinding binding;
    /** 空搜索结果占位视图 */
    private View emptyView;
    /** 多选辅助 */
    private SelectionHelper selectHelper;
    /** 列表项滑动菜单触摸监听 */
    private SwipeItemLayout.OnSwipeItemTouchListener swipeTouchListener;
    /** 搜索关键词 */
    private String keyword = "";
    /** 标记标签是否被长按（用于区分长按和点击） */
    private boolean longPressed = false;
    /** 长按时暂存待删除的关键词 */
    private String pendingKeyword = null;
    /** 搜索所在的目录节点 */
    private FileInfoBean fileInfo;
    /** 搜索根路径 */
    private String parentPath;
    /** 所属者标识 */
    private String rootName;
    /** 选择模式 */
    private boolean selectMode2 = false;

    /**
     * 创建子文件夹进入 Fragment
     */
    @Override
    public QMUIFragment createChildFragment(FileInfoBean bean) {
        // Opening a folder from the results starts a plain list fragment that inherits this
        // search's root path, owner name and browser settings, so navigation leaves search mode.
        return FileListFragment.newInstance(bean, parentPath, rootName, getRootPath(), getViewMode(), isDownloadAllowed(), isQdMode(), getTargetFid(), isShareEnabled());
    }

    /**
     * 加载更多数据
     */
    @Override
    public void loadNextPage() {
        // Paging passes true and reuses the keyword stored by the last performSearch, so it
        // fetches more of that search, not of whatever the input now holds.
        fileViewModel.searchFiles(getSearchRoot(), getFileInfoPath(), keyword, true);
    }

    /**
     * 进入选择模式
     * - 移除滑动菜单监听，开启 SelectionHelper 选择
     * - 禁用刷新布局，隐藏 footer，显示底部操作栏
     */
    @Override
    public void onEnterSelectMode() {
        // The swipe listener is detached while selecting, and onExitSelectMode re-adds this same
        // instance.
        binding.list.removeOnItemTouchListener(swipeTouchListener);
        if (selectHelper != null) selectHelper.setSelectEnabled(true);
        // Pull-to-refresh stays off until onExitSelectMode turns it back on.
        binding.refreshLayout.setEnabled(false);
        binding.footer.setVisibility(View.GONE);
        binding.bottomLayout.setVisibility(View.VISIBLE);
        // Starts the select-all toggle in its true state to match the cancel label set below; the
        // subtitle click handler flips flag and label together.
        selectMode2 = true;
        binding.subtitleText.setText(R.string.select_cancel_all);
    }

    /**
     * 退出选择模式
     * - 关闭 SelectionHelper 选择
     * - 恢复滑动菜单监听和刷新布局
     * - 清空并显示 footer，隐藏底部操作栏
     */
    @Override
    public void onExitSelectMode() {
        if (selectHelper != null) {
            selectHelper.setSelectEnabled(false);
        }
        binding.list.addOnItemTouchListener(swipeTouchListener);
        binding.refreshLayout.setEnabled(true);
        // While selecting, the footer text holds the selected count, so it is cleared before the
        // footer shows again.
        binding.footerText.setText("");
        binding.footer.setVisibility(View.VISIBLE);
        binding.bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 返回底部操作栏视图
     */
    @Override
    public ViewGroup getBottomBarView() {
        return binding.rightPanel;
    }

    @Override
    public String getSearchKeyword() {
        return keyword;  // 搜索模式下返回搜索关键词
    }

    @Override
    public boolean isSearchMode() {
        return true;  // 标识当前是搜索模式
    }

    /**
     * 当前目录的路径，根目录时为 "0"
     */
    @Override
    public String getFolderFid() {
        // With no folder node this gives "0"; deleteFiles and the refresh-event check both use
        // this value.
        return fileInfo != null ? fileInfo.getPath() : "0";
    }

    @Override
    public void onSelectedCountChanged(int count) {
        // Zero shows a prompt instead of a count; for example, a count of 3 formats files_selected
        // with 3.
        if (count == 0) {
            binding.footerText.setText(R.string.please_select_file);
        } else {
            String o = getString(R.string.files_selected, count);
            binding.footerText.setText(o);
        }
    }

    @Override
    public String getSavePath() {
        return parentPath;
    }

    /**
     * 重写：更新刷新布局的图片数量标题和 filterText
     */
    @Override
    public void onListCountChanged() {
        // The base update runs first, then the title and filter label are drawn from the inherited
        // selectedCount.
        super.onListCountChanged();
        String photoNum = ResourceUtils.getFormattedString(R.string.photo_num_title, selectedCount);
        binding.refreshLayout.setPhotoNumText(photoNum);

        // The filter label is hidden at zero, so it only shows when there is a count to report.
        if (selectedCount == 0) {
            binding.filterText.setVisibility(View.GONE);
        } else {
            binding.filterText.setVisibility(View.VISIBLE);
            binding.filterText.setText(ResourceUtils.getFormattedString(R.string.filter_image_cnt, selectedCount));
        }
    }

    @Override
    public String getOwnerDid() {
        return rootName;
    }

    @Override
    public void reloadFiles() {
        // Reload reads the live input rather than keyword and does nothing while the input is
        // empty, so an event after the box was cleared leaves the history panel in place.
        String text = binding.searchInput.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            performSearch(text);
        }
    }

    /**
     * 移除空结果占位视图
     */
    @Override
    public void onLoadFinished() {
        // Read into a local first, then the field is cleared, so showSearchPlaceholder can inflate a new
        // placeholder on the next search.
        View emptyView = this.emptyView;
        if (emptyView != null) {
            binding.filterLayout.removeView(emptyView);
            this.emptyView = null;
        }
    }

    @Override
    public void importToAlbum(List<FileInfoBean> files) {
        // Both checks guard the activity cast and the resource reads below when the fragment is
        // detached.
        if (getContext() == null || getActivity() == null) return;

        String title;
        // One directory gives its own name. Two or more files, a single plain file, or an empty
        // list give the searched folder's name, or quick_import_task when no folder node was set.
        if (files.size() == 1 && files.get(0).isDir()) {
            title = files.get(0).getName();
        } else {
            title = fileInfo == null ? ResourceUtils.getString2(R.string.quick_import_task) : fileInfo.getName();
        }

        // The picker is started through the hosting BaseFragmentActivity; a host of any other type
        // makes the cast throw.
        AlbumPickerFragment fragment = AlbumPickerFragment.newInstanceWithFiles(
                "file_to_album", files, title);
        ((BaseFragmentActivity) getActivity()).startFragment(fragment);
    }

    /**
     * 搜索文件主方法
     */
    private void performSearch(String text) {
        // The panels switch only on the first search after the input was emptied; later searches
        // find the history panel already gone and leave both as they are.
        if (binding.leftPanel.getVisibility() != View.GONE) {
            binding.leftPanel.setVisibility(View.GONE);
            binding.emptyPanel.setVisibility(View.VISIBLE);
        }
        // Old results are dropped and the adapter's own empty view is switched off, so it does not
        // show beside the placeholder added below.
        adapter.setUseEmpty(false);
        adapter.setList(null);
        // keyword is stored before the request, so loadNextPage and getSearchKeyword see the new
        // term.
        keyword = text;
        showSearchPlaceholder();
        // The final false marks a fresh search; loadNextPage passes true with the same keyword, so
        // paging always continues the last search started here.
        fileViewModel.searchFiles(getSearchRoot(), getFileInfoPath(), text, false);
    }

    /** 获取搜索根节点路径，未设置时使用用户did */
    private String getSearchRoot() {
        // An empty or null parentPath falls back to the account did, so the search root is never
        // empty.
        return TextUtils.isEmpty(parentPath) ? AccountManager.getInstance().getCurrentUid() : parentPath;
    }

    /** 获取FileInfo路径，未设置时为null */
    private String getFileInfoPath() {
        // A null path is passed on when no folder node was set, next to the root from
        // getSearchRoot.
        return fileInfo != null ? fileInfo.getPath() : null;
    }

    /**
     * dp转px（null安全）
     */
    public int dpToPx(int dp) {
        // Without a context the dp value is returned unchanged; for example, 30 stays 30 pixels.
        if (getContext() == null) return dp;
        return QMUIDisplayHelper.dp2px(getContext(), dp);
    }

    /**
     * 获取颜色资源值
     */
    public int getColorValue(int colorRes) {
        // getResources needs an attached fragment; here it is reached from createHistoryButton
        // after that method checked the context.
        return getResources().getColor(colorRes);
    }

    /**
     * 根据文本创建一个样式一致的历史标签按钮
     * 点击 → 填充搜索框并立即搜索
     * 长按 → 暂存待删除关键词，延时 300ms 后删除历史记录并移除出 UI
     *
     * @param text 标签文字
     */
    private QMUIRoundButton createHistoryButton(String text) {
        // refreshHistory skips a null return, so no tag is added without a context.
        if (getContext() == null) return null; // 上下文为空时不创建按钮

        // 创建带圆角背景的 QMUIRoundButton
        QMUIRoundButton button = new QMUIRoundButton(getContext());
        // Fixed 30dp height with content width; with the radius fitted to the bounds below, each
        // tag becomes a rounded pill.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(30));
        button.setLayoutParams(layoutParams);
        button.setText(text);
        button.setMinWidth(dpToPx(10));                                                                                                                      // 最小宽度
        button.setPadding(dpToPx(10), 0, dpToPx(10), 0);                                                                                                     // 按钮内边距
        button.setTextColor(getColorValue(R.color.primary));                                                                                                // 文字颜色
        button.setTextSize(12f);                                                                                                                              // 文字大小
        button.setGravity(Gravity.CENTER);                                                                                                                    // 文字居中

        // 设置圆形背景 Drawable
        QMUIRoundButtonDrawable drawable = (QMUIRoundButtonDrawable) button.getBackground();
        drawable.setTintList(null);
        // Adjusting the radius to the bounds rounds the corners to half the button height.
        drawable.setIsRadiusAdjustBounds(true);
        drawable.setColor(getResources().getColor(R.color.EEEEEE));

        // 点击标签 → 将关键词填入搜索框并立即搜索
        button.setOnClickListener(view -> onHistoryClick(button, view));

        // 长按标签 → 删除该历史记录并移除视图
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The keyword is read from the button at press time and handed to the delayed
                // removal, which clears pendingKeyword and longPressed once it succeeds.
                pendingKeyword = button.getText().toString();
                longPressed = true;
                scheduleHistoryRemoval(view, pendingKeyword);
                // Returning true consumes the long press, so the click listener does not also
                // start a search.
                return true;
            }
        });

        return button;
    }

    /**
     * 标签点击 → 填充搜索框并立即搜索
     */
    private void onHistoryClick(QMUIRoundButton button, View view) {
        // A tag click searches without adding the term to history again, unlike the confirm button
        // and the keyboard search action.
        binding.searchInput.setText(button.getText());
        performSearch(button.getText().toString());
        hideKeyboard();
    }

    /**
     * 延后删除 tag 视图并移除历史记录
     */
    private void scheduleHistoryRemoval(View view, String text) {
        // A null keyword ends here with nothing scheduled.
        if (text == null) return;
        // The 300ms timer is bound to the fragment lifecycle and delivered on the main thread, so
        // the view removal runs on the UI thread and is dropped if the fragment ends first.
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        try {
                            // Storage is updated before the view is removed; if either throws, the
                            // stack trace is printed and both flags keep their long-press values.
                            SearchHistory.removeSearchHistory(text);
                            binding.tagLayout.removeView(view);
                            pendingKeyword = null;
                            longPressed = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, FileSearchFragment::onLoadError);
    }


    private static void onLoadError(Throwable throwable) throws Exception {

    }

    /**
     * 添加空结果占位视图
     */
    public void showSearchPlaceholder() {
        // Repeated searches before a load finishes reuse the one placeholder instead of stacking
        // several.
        if (emptyView == null) {
            // Inflated without attaching, then added explicitly, so it takes filterLayout's layout
            // params.
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_search_layout, binding.filterLayout, false);
            TextView emptyText = emptyView.findViewById(R.id.empty_text);
            emptyText.setText(R.string.search_empty);
            binding.filterLayout.addView(emptyView);
        }
    }

    /**
     * onViewCreated 钩子
     */
    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
    }

    @Override
    public void initListeners() {
        // History tags are first drawn here; the text watcher in initData rebuilds them whenever
        // the input becomes empty.
        refreshHistory();
    }

    /** 设置按钮点击监听器 — 返回/确认/清空输入/清除历史/退出选择/全选 */
    private void bindClickListeners() {
        // 返回按钮
        binding.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before popping so it does not stay open over the previous
                // screen.
                hideKeyboard();
                popBackStack();

            }
        });
        // 确认按钮
        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty term shows a toast; a non-empty one is recorded in history before the
                // search, so the next refreshHistory includes it.
                String searchText = binding.searchInput.getText().toString();
                if (!android.text.TextUtils.isEmpty(searchText)) {
                    SearchHistory.addSearchHistory(searchText);
                    performSearch(searchText);
                    hideKeyboard();
                } else {
                    ToastUtils.show("请输入搜索关键字");
                }
            }
        });
        // 清空输入框
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the input triggers the text watcher, which shows the history panel
                // again and removes the placeholder.
                binding.searchInput.setText("");
            }
        });
        //删除所有历史记录
        binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored history and the visible tags are cleared together, so no rebuild is
                // needed.
                SearchHistory.clearSearchHistory();
                binding.tagLayout.removeAllViews();
            }
        });
        // 选择模式 - 标题点击退出选择模式
        binding.titleText.setOnClickListener(v -> exitSelectMode());
        // 选择模式 - 全选/取消全选
        binding.subtitleText.setOnClickListener(v -> {
            // The flag toggles on each click: true clears the selection and shows the select-all
            // label, false selects everything and shows the cancel label.
            if (selectMode2) {
                selectMode2 = false;
                binding.subtitleText.setText(R.string.select_all_number);
                unselectAll();
            } else {
                selectMode2 = true;
                binding.subtitleText.setText(R.string.select_cancel_all);
                selectAll();
            }
        });
    }

    /**
     * 隐藏软键盘。
     */
    private void hideKeyboard() {
        // Without an activity there is no input service to ask, so nothing happens.
        if (getActivity() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard open only if it was shown with SHOW_FORCED.
            inputMethodManager.hideSoftInputFromWindow(binding.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 根据 fileInfo 更新搜索框提示文字
     * <p>
     * - fileInfo 为 null 时使用 quick_import_task
     * - fileInfo 非 null 时使用具体文件夹名称
     */
    private void updateHint() {
        // For example, a folder node named Photos gives search_from formatted with Photos.
        if (fileInfo != null) {
            binding.searchInput.setHint(ResourceUtils.getFormattedString(R.string.search_from, fileInfo.getName()));
        } else {
            binding.searchInput.setHint(ResourceUtils.getFormattedString(R.string.search_from, ResourceUtils.getString2(R.string.quick_import_task)));
        }

    }

    /**
     * 初始化选择 helper
     */
    private void setupSelectHelper() {
        // 初始化选择 helper，封装选择逻辑并对外提供监听接口
        final FileSearchFragment fragment = this;
        // The callback reads and writes selection on the adapter's FileInfoBean rows, so selection
        // state lives in the items rather than in SelectionHelper.
        selectHelper = new SelectionHelper(binding.list, new SelectionHelper.SelectionCallback() {
            @Override
            public boolean isItemSelected(int position) {
                // 是否已选择该项
                if (adapter == null) return false;
                FileInfoBean item = adapter.getItem(position);
                // A missing adapter or item counts as unselected.
                return item != null ? item.isSelect() : false;
            }

            @Override
            public void setItemSelected(int position, boolean selected) {
                if (adapter == null) return;
                FileInfoBean item = adapter.getItem(position);
                // Rows flagged by IsSelectModeHidePoint never change selection and are left
                // untouched.
                if (item == null || item.IsSelectModeHidePoint()) return;

                item.setSelect(selected);
                adapter.notifyItemChanged(position);
                // Each toggled row is redrawn, and the bottom bar is refreshed through the base
                // class.
                fragment.updateBottomBar(false);
            }

        });

        // 创建列表项滑动菜单触摸监听器
        swipeTouchListener = new SwipeItemLayout.OnSwipeItemTouchListener(fragment.getContext());
        // Added here at setup; the enter and exit select-mode hooks remove and re-add this same
        // instance.
        binding.list.addOnItemTouchListener(swipeTouchListener);
    }

    /**
     * 删除指定文件集合
     *
     * @param selectedFiles 待删除文件列表
     */
    @Override
    public void deleteFiles(List<FileInfoBean> selectedFiles) {
        showLoadingDialog(getString(R.string.deleting)); // 提示删除中
        // The folder fid passed here is "0" when no folder node was set.
        fileViewModel.deleteFiles(selectedFiles, false, getFolderFid());      // 调用 ViewModel 执行删除操作
    }

    /**
     * 刷新历史标签列表
     */
    private void refreshHistory() {
        // Rebuilt from scratch each time, so tags follow the stored order and deleted entries
        // disappear.
        binding.tagLayout.removeAllViews();
        List<String> historys = SearchHistory.getSearchHistory();
        if (historys.size() != 0) {
            for (int i = 0; i < historys.size(); i++) {
                QMUIRoundButton button = createHistoryButton(historys.get(i));
                if (button != null) {
                    binding.tagLayout.addView(button);
                }
            }
        }
        binding.tagLayout.invalidate();
    }

    @Override
    public void initData() {
        // Runs in this order: hint, click handlers, input listeners, panels, list and adapter,
        // delayed keyboard, scroll bar, then the selection helper last.
        updateHint();
        bindClickListeners();
        binding.searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the empty case acts: the history panel returns, tags are rebuilt and the
                // placeholder is removed, while the result list is left as it was.
                if (TextUtils.isEmpty(s.toString())) {
                    binding.leftPanel.setVisibility(View.VISIBLE);
                    binding.emptyPanel.setVisibility(View.GONE);
                    refreshHistory();

                    onLoadFinished();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        binding.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled; other actions return false for
                // default handling. An empty term just hides the keyboard, with no toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 点击搜索按钮
                    String searchText = binding.searchInput.getText().toString();
                    if (!TextUtils.isEmpty(searchText)) {
                        SearchHistory.addSearchHistory(searchText);
                        performSearch(searchText);
                    }
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });


        // The screen starts on the history panel with the results panel hidden.
        binding.leftPanel.setVisibility(View.VISIBLE);
        binding.emptyPanel.setVisibility(View.GONE);

        binding.list.setLayoutManager(new LinearLayoutManager(getContext()));
        initListWithEmptyText(binding.list, false, ResourceUtils.getString2(R.string.no_content));
        binding.list.setAdapter(adapter);
        initPullRefresh(binding.refreshLayout);
        binding.confirmButton.setChangeAlphaWhenPress(true);

      // 延迟展开键盘，避免布局未稳定时 requestFocus 不生效
      binding.searchInput.postDelayed(new Runnable() {
      @Override
      public void run() {
          // The delayed run checks the activity again, since the fragment may have been detached
          // during the 300ms wait.
          if (getActivity() == null) return;
          InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          if (imm != null) {
              binding.searchInput.requestFocus();
              imm.showSoftInput(binding.searchInput, 0);
          }
      }
      }, 300);

        // A draggable, fading scroll bar drawn with the divider shape is attached to the result
        // list; its drag callbacks do nothing.
        HiDraggableScrollBarRev config = new HiDraggableScrollBarRev(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        config.setEnableScrollBarFadeInOut(true);
        config.setEnableScrollBar(true);
        config.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.shape_divider, null));
        config.setCallback(new HiDraggableScrollBarRev.Callback() {
            @Override
            public void onDragStarted() {

            }

            @Override
            public void onDragEnd() {

            }
        });
        config.attachToRecyclerView(binding.list);

        setupSelectHelper();
    }

    @Override
    public View onCreateView() {
        // The binding is created here, before the setup methods that touch views can use it.
        binding = SearchBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void observeEvents() {
        super.observeEvents();
    }


    /**
     * 订阅文件选择事件和目录刷新事件
     */
    @Override
    public void observeViewModel() {
        super.observeViewModel();

        // Both subscriptions end at DESTROY and are delivered through RxUtils' scheduler
        // transformer.
        RxBus.getDefault().toObservable(FileChoice.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<FileChoice>() {
                    @Override
                    public void accept(FileChoice fileChoice) throws Exception {
                        if (fileChoice != null) {
                            // An enjoy added from a share (true) drops the row's share; a
                            // cancelled enjoy (false) drops its enjoy.
                            if (fileChoice.isSelected()) clearShare(fileChoice.getFile());
                            else clearEnjoy(fileChoice.getFile());
                        }
                    }
                }, FileSearchFragment::onRxError);
        RxBus.getDefault().toObservable(CodeMessage.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new RxBusSubscriber<CodeMessage>() {
                    @Override
                    public void onEvent(CodeMessage codeMessage) {
                        if (codeMessage == null) {
                            return;
                        }
                        // 事件指向当前目录时重新搜索
                        String message = codeMessage.getMessage();
                        // Events whose message equals this search's folder fid rerun the search
                        // with the current input; others are ignored. With no folder node, a
                        // message of "0" matches.
                        if (TextUtils.equals(message, getFolderFid())) {
                            reloadFiles();
                        }
                    }
                });
    }

    private static void onRxError(Object fileChoice) throws Exception {

    }

    /**
     * 设置上层传入的 FileInfo 节点
     */
    public void setFileInfo(FileInfoBean fileInfo) {
        this.fileInfo = fileInfo;
    }

    /**
     * 设置搜索根路径
     */
    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }


    /**
     * 设置所属者标识
     */
    public void setRootName(String userName) {
        this.rootName = userName;
    }

    /**
     * Settings are applied through setters on a new instance rather than through fragment
     * arguments.
     */
    public static FileSearchFragment newInstance(FileInfoBean fileInfo, String parentPath, String rootName, String rootPath, int mode, boolean isDownloadAllowed, boolean newTask, String targetFolderId, boolean shareEnabled) {
        FileSearchFragment fragment = new FileSearchFragment();
        fragment.setFileInfo(fileInfo);
        fragment.setParentPath(parentPath);
        fragment.setRootName(rootName);
        fragment.setViewMode(mode);
        fragment.setDownloadAllowed(isDownloadAllowed);
        fragment.setQdMode(newTask);
        fragment.setTargetFid(targetFolderId);
        fragment.setShareEnabled(shareEnabled);
        // rootPath gets a trailing slash only when a folder node is given, for example "/a"
        // becomes "/a/"; otherwise setRootPath is not called.
        if (fileInfo != null) {
            String path = rootPath + "/";
            fragment.setRootPath(path);
        }
        return fragment;
    }

}
