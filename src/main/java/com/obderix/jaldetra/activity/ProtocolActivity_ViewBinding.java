/*
 * Connects ProtocolActivity's annotated fields and click handler to the inflated layout for
 * ButterKnife. The constructor looks up the three views, failing if a required one is missing, and
 * routes back-button clicks to onViewClicked. unbind reverses all of this and may run only once.
 */
package com.obderix.jaldetra.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;

public class ProtocolActivity_ViewBinding implements Unbinder {
  public ProtocolActivity target;

  public View backView;

  @UiThread
  public ProtocolActivity_ViewBinding(final ProtocolActivity target, View source) {
    this.target = target;

    View view;
    // The back view is stored both in protocolBackIv and in backView, so unbind can later detach
    // its click listener.
    view = Utils.findRequiredView(source, R.id.protocol_back_iv, "field 'protocolBackIv' and method 'onViewClicked'");
    target.protocolBackIv = Utils.castView(view, R.id.protocol_back_iv, "field 'protocolBackIv'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener drops clicks that arrive right after an accepted one, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.protocolTitleTv = Utils.findRequiredViewAsType(source, R.id.protocol_title_tv, "field 'protocolTitleTv'", TextView.class);
    target.protocolWebview = Utils.findRequiredViewAsType(source, R.id.protocol_webview, "field 'protocolWebview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProtocolActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.protocolBackIv = null;
    target.protocolTitleTv = null;
    target.protocolWebview = null;

    // Removing the listener releases the anonymous listener, which holds the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
