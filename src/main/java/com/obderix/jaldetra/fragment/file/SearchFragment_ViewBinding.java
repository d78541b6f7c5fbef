/*
 * Binds SearchFragment's eight view fields and sends clicks from btn_function, btn_delete and
 * search_del_ib to onViewClicked. Each lookup checks that the view exists and has the expected
 * type, and throws otherwise. The three clickable views are also kept in fields of their own,
 * because btn_delete and search_del_ib have no target field and unbind needs all three to remove
 * their listeners.
 */
package com.obderix.jaldetra.fragment.file;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.layout.QMUIButton;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  private View btnFunctionView;

  private View btnDeleteView;

  private View searchDelIbView;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    View view;
    // btn_function is both a bound field and a click source, so it is found once, then cast for
    // the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.btn_function, "field 'btnFunction' and method 'onViewClicked'");
    target.btnFunction = Utils.castView(view, R.id.btn_function, "field 'btnFunction'", QMUIButton.class);
    btnFunctionView = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that follow one another too quickly and
    // forwards the rest to onViewClicked with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flSearchRecord = Utils.findRequiredViewAsType(source, R.id.fl_search_record, "field 'flSearchRecord'", QMUIFloatLayout.class);
    target.llSearchHistory = Utils.findRequiredViewAsType(source, R.id.ll_search_history, "field 'llSearchHistory'", LinearLayout.class);
    target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pullToRefresh'", QMUIPullRefreshLayout.class);
    target.searchFl = Utils.findRequiredViewAsType(source, R.id.search_fl, "field 'searchFl'", FrameLayout.class);
    // btn_delete has no target field; it is only looked up to attach the click listener.
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onViewClicked'");
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_del_ib, "method 'onViewClicked'");
    searchDelIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws, because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSearch = null;
    target.etSearch = null;
    target.btnFunction = null;
    target.flSearchRecord = null;
    target.llSearchHistory = null;
    target.rvSearchResult = null;
    target.pullToRefresh = null;
    target.searchFl = null;

    // Listeners are detached after the fields are cleared so the views no longer reference the
    // fragment through the click callbacks.
    btnFunctionView.setOnClickListener(null);
    btnFunctionView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    searchDelIbView.setOnClickListener(null);
    searchDelIbView = null;
  }
}
