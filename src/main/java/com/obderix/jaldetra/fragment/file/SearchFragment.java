/*
 * Search screen that shows saved history as tappable chips while the input is empty and a paged
 * result list once a search has run. Typing flips the function button between cancel and search.
 * Pressing search stores the key in SearchHistory and calls dosearch, which swaps to the result
 * list, clears it, shows a loading layout and asks the view model for the first page; loadMore
 * then fetches more for the same stored key. A chip reruns its keyword on tap, and a long press
 * followed by lifting the finger removes that record. Folders opened from the results push a
 * SearchResultFragment.
 */
package com.obderix.jaldetra.fragment.file;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import app.account.SearchHistory;
import app.util.CallThrottle;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.layout.QMUIButton;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 搜索页面
 */
public class SearchFragment extends BaseFileFragment {


    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.btn_function)
    QMUIButton btnFunction;
    @BindView(R.id.fl_search_record)
    QMUIFloatLayout flSearchRecord;
    @BindView(R.id.ll_search_history)
    LinearLayout llSearchHistory;
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    @BindView(R.id.pull_to_refresh)
    QMUIPullRefreshLayout pullToRefresh;
    @BindView(R.id.search_fl)
    FrameLayout searchFl;

    private View loadingView;

    /**
     * Keyword of the last search, stored by dosearch so loadMore keeps paging that query even
     * after the input text changes.
     */
    private String key = "";

    /**
     * Set by a chip's long-click listener and read by its touch listener on finger lift; together
     * with longClickStr it marks a pending removal until doLongClickBtn's delayed task resets
     * both.
     */
    private boolean longClickBtn = false;

    private String longClickStr = null;


    public static SearchFragment getInstance(){
        return new SearchFragment();
    }

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search,null);
        unbinder = ButterKnife.bind(this,root);
        return root;
    }

    @Override
    protected void initData() {
        initSearchHistoryView();
    }

    @Override
    protected QMUIFragment getFolderEnterFragment(FileInfoBean fileinfo) {
        return SearchResultFragment.getInstance(fileinfo);
    }

    @Override
    public void refreshFiles() {
        // Reruns the search with the current input text; with empty input nothing happens and the
        // history view stays.
        String tempkey = etSearch.getText().toString();
        if(!TextUtils.isEmpty(tempkey)){
            dosearch(tempkey);
        }
    }


    /**
     * 初始化搜索历史数据
     */
    private void initSearchHistoryView(){
        // Existing chips are removed first so rebuilding does not duplicate them.
        flSearchRecord.removeAllViews();

        List<String> historySearch = SearchHistory.getSearchHistory();
        if(historySearch.size() != 0){
            for (int i = 0; i < historySearch.size(); i++) {
                QMUIRoundButton btn = creatButton(historySearch.get(i));
                // creatButton returns null when the fragment has no context, and those entries are
                // skipped.
                if (btn != null) {
                    flSearchRecord.addView(btn);
                }
            }
        }

        flSearchRecord.invalidate();
    }

    /**
     * 创建QMUIRoundButton作为tag
     */
    private QMUIRoundButton creatButton(String text) {
        if (getContext() == null) {
            return null;
        }

        QMUIRoundButton qmuiRoundButton = new QMUIRoundButton(getContext());
        // 30dp high; without a context dp2px returns the raw number, though creatButton has
        // already returned null in that case.
        qmuiRoundButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(30)));
        qmuiRoundButton.setText(text);
        qmuiRoundButton.setMinWidth(dp2px(10));
        qmuiRoundButton.setPadding(dp2px(10), 0, dp2px(10), 0);
        qmuiRoundButton.setTextColor(getColor(R.color.tips_text_color));
        qmuiRoundButton.setTextSize(12f);
        qmuiRoundButton.setGravity(Gravity.CENTER);
        // The background is cast to QMUIRoundButtonDrawable, so its stroke can be cleared and its
        // fill set to the search background color.
        QMUIRoundButtonDrawable bg = (QMUIRoundButtonDrawable) qmuiRoundButton.getBackground();
        bg.setStrokeColors(null);
        bg.setIsRadiusAdjustBounds(true);
        bg.setColor(getResources().getColor(R.color.search_bg_color));
        //点击跳转搜索对应关键字结果列表
        qmuiRoundButton.setOnClickListener(v -> {
                    //填充关键字
                    etSearch.setText(qmuiRoundButton.getText());
                    //搜索对应关键字结果列表
                    dosearch(qmuiRoundButton.getText().toString());
                }
        );

        //长按删除按钮记录
        qmuiRoundButton.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes the long press, so the tap listener does not also run the
            // search when the finger lifts.
            @Override
            public boolean onLongClick(View v) {
                SearchFragment.this.longClickStr = qmuiRoundButton.getText().toString();
                SearchFragment.this.longClickBtn = true;
                return true;
            }
        });


        //触摸事件，若是长按抬起，移除对应记录
        qmuiRoundButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Removal only starts on the finger lift that ends a long press; returning false
                // leaves normal click and long-click handling in place.
                if (event.getAction() == MotionEvent.ACTION_UP && longClickBtn) {
                    //执行按钮操作
                    doLongClickBtn(v,longClickStr);
                }

                return false;
            }
        });

        return qmuiRoundButton;
    }

    /**
     * 执行长按删除按钮的操作
     * @param v
     */
    private void doLongClickBtn(View v,String clickText) {
        //判断，避免重复点击或者非法点击
        if (clickText == null) {
            // No remembered text means no chip is pending, e.g. after the delayed task has already
            // reset the flags.
            return;
        }

        //延时300毫秒后执行删除
        Observable.timer(300, TimeUnit.MILLISECONDS).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            // Runs on the main thread 300ms after the finger lifts and is tied to the fragment
            // lifecycle. It removes the stored record and the chip view, then clears both flags so
            // the next finger lift does not remove anything.
            @Override
            public void accept(Long aLong) throws Exception {
                try {
                    //移除记录
                    SearchHistory.removeSearchHistory(clickText);
                    //移除按钮
                    flSearchRecord.removeView(v);
                    //重新标记
                    longClickStr = null;
                    longClickBtn = false;
                } catch (Exception e){
                    e.printStackTrace();

                }
            }
        });

    }

    public int getColor(int id) {
        // Uses the single-argument Resources.getColor, so no theme is applied to the color.
        return getResources().getColor(id);
    }

    /**
     * Without a context the value is returned unconverted, e.g. 30 stays 30 instead of becoming
     * pixels.
     */
    public int dp2px(int value) {
        if (getContext() == null) {
            return value;
        }
        return QMUIDisplayHelper.dp2px(getContext(),value);
    }

    public int sp2px(int value) {
        if (getContext() == null) {
            return value;
        }
        return QMUIDisplayHelper.sp2px(getContext(),value);
    }




    @Override
    protected void initView() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the input switches back to the history view, sets the button to cancel
                // and rebuilds the chips so adds and removals since the last build show up.
                if(TextUtils.isEmpty(s.toString())){
                    llSearchHistory.setVisibility(View.VISIBLE);
                    pullToRefresh.setVisibility(View.GONE);
                    btnFunction.setText(R.string.btn_cancle);
                    //刷新搜索历史记录
                    initSearchHistoryView();
                }else{
                    btnFunction.setText(R.string.btn_search);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The initial state matches an empty input: history visible, results hidden, button set to
        // cancel.
        llSearchHistory.setVisibility(View.VISIBLE);
        pullToRefresh.setVisibility(View.GONE);
        btnFunction.setText(R.string.btn_cancle);

        rvSearchResult.setLayoutManager(new LinearLayoutManager(getContext()));
        initAdapter(rvSearchResult,false, getString(R.string.search_tip_no_result));
        rvSearchResult.setAdapter(adapter);

        initPullRefresh(pullToRefresh);

        btnFunction.setChangeAlphaWhenPress(true);

        //延时获取焦点并弹出键盘
        etSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can run after the fragment is detached, so it stops when there
                // is no activity.
                if (getActivity() == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    //获取焦点
                    etSearch.requestFocus();
                    imm.showSoftInput(etSearch, 0);
                }
            }
        }, 300);

    }

    /**
     * 显示加载布局
     */
    @Override
    protected void showLoadingView() {
        // At most one loading layout is shown; a second call while one is attached does nothing.
        if(loadingView != null){
            return;
        }
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.file_loading_view,searchFl,false);
        TextView tvHint = loadingView.findViewById(R.id.tv_hint);
        tvHint.setText("努力搜索中");
        searchFl.addView(loadingView);
    }

    @Override
    protected void hideLoadingView() {
        if(loadingView != null){
            searchFl.removeView(loadingView);
            loadingView = null;
        }
    }

    @Override
    protected void initViewModelObserve() {
        super.initViewModelObserve();
    }



    /**
     * CallThrottle drops a repeated tap on the same view id, on top of the debouncing listeners
     * installed by the view binding.
     */
    @OnClick({R.id.search_del_ib, R.id.btn_delete, R.id.btn_function})
    public void onViewClicked(View view) {
        //判断，避免重复点击或者非法点击
        if (CallThrottle.isRecentCall(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.search_del_ib:
                //清空搜索记录
                SearchHistory.clearSearchHistory();
                flSearchRecord.removeAllViews();
                break;
            case R.id.btn_delete:
                // Emptying the text triggers onTextChanged, which restores the history view.
                etSearch.setText("");
                break;
            case R.id.btn_function:
                //搜索操作，取消返回
                String searchKey = etSearch.getText().toString();
                hideSoftInput();
                // With empty input the button acts as cancel and leaves the screen; otherwise the
                // key is saved to history before searching. Chip taps search without saving.
                if(TextUtils.isEmpty(searchKey)){
                    popBackStack();
                }else{
                    //保存搜索记录
                    SearchHistory.addSearchHistory(searchKey);
                    //搜索操作
                    dosearch(searchKey);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftInput(){
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Shows the result list (only switching when history is visible), empties it, and hides the
     * empty tip until results arrive. It stores the key for loadMore, shows the guarded loading
     * layout and requests the first page.
     */
    private void dosearch(String key){
        if(llSearchHistory.getVisibility() != View.GONE){
            llSearchHistory.setVisibility(View.GONE);
            pullToRefresh.setVisibility(View.VISIBLE);
        }
        adapter.setUseEmpty(false);
        adapter.setList(null);
        this.key = key;
        showLoadingView();
        fileViewModel.searchFiles(key,false);
    }


    @Override
    protected void loadMore() {
        // Pages with the stored key, not the current input text.
        fileViewModel.searchFiles(key,true);
    }
}
