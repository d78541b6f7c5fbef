/*
 * Wraps QMUIPullRefreshLayout with a custom header made of an arrow/loading icon and a text label.
 * createRefreshView builds a HiRefreshView and keeps it in refreshView, so setPhotoNumText can
 * forward text to it. The base layout then drives the header through its IRefreshView methods
 * onPull, doRefresh and stop. While pulling, the label shows a sync message if showSyncText is set
 * and PhotoSyncManager reports a sync, and otherwise the last photo-count text. The icon switches
 * between down and up arrows by the sign of overPull. Setting canPullRefresh lets a pull start
 * even when the child could still scroll up.
 */
package com.obderix.jaldetra.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import app.storage.Logger;
import app.util.ResourceUtils;
import app.photos.PhotoSyncManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.obderix.jaldetra.R;

public class HiPullRefreshLayout extends QMUIPullRefreshLayout {
   public HiPullRefreshLayout.HiRefreshView refreshView;
   public boolean showSyncText;
   public boolean canPullRefresh;

   public HiPullRefreshLayout(Context context) {
      super(context);
   }

   public HiPullRefreshLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   public boolean canChildScrollUp() {
      // When canPullRefresh is true, reporting false makes the base layout treat the content as
      // scrolled to the top, so a pull gesture is accepted; otherwise the default scroll check
      // decides.
      return !this.canPullRefresh ? super.canChildScrollUp() : false;
   }

   @Override
   public View createRefreshView() {
      // The reference is stored so setPhotoNumText can reach the header later.
      this.refreshView = new HiPullRefreshLayout.HiRefreshView(this.getContext());
      return this.refreshView;
   }

   public void setCanPullRefresh(boolean canPullRefresh) {
      this.canPullRefresh = canPullRefresh;
   }

   /**
    * Does nothing until createRefreshView() has created the refresh view, so text set earlier is dropped.
    */
   public void setPhotoNumText(String text) {
      if (this.refreshView != null) {
         this.refreshView.setPhotoNumText(text);
      }

   }

   public void setShowSyncText(boolean showSyncText) {
      this.showSyncText = showSyncText;
   }

   public static class HiLoadView extends AppCompatImageView {
      public CircularProgressDrawable progressDrawable;
      /**
       * 0 means the plain arrow is shown and 1 means the up arrow; onPullProgress compares against
       * it so the image is only reloaded when the state changes.
       */
      public int state;
      public int size;

      public HiLoadView(Context context) {
         super(context);
         this.state = 0;
         // Fixed 20dp square used by onMeasure.
         this.size = QMUIDisplayHelper.dp2px(context, 20);
         this.setImageResource(R.drawable.pull_refresh_arrow);
      }

      public void startLoading() {
         // The loading resource has to inflate to an AnimationDrawable, because the cast below and
         // start() begin its playback.
         this.setImageResource(R.drawable.pull_refresh_loading_anim);
         ((AnimationDrawable)this.getDrawable()).start();
      }

      public void onPullProgress(int offset, int total, int overPull) {
         // Example: overPull -5 leaves or sets state 0 with the down arrow. overPull 0 or more
         // sets state 1 with the up arrow. Repeated calls with the same sign skip
         // setImageResource.
         if (overPull >= 0) {
            if (this.state != 1) {
               this.state = 1;
               this.setImageResource(R.drawable.pull_refresh_arrow_up);
            }
         } else if (this.state != 0) {
            this.state = 0;
            this.setImageResource(R.drawable.pull_refresh_arrow);
         }

      }

      @Override
      public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         // The measure specs are ignored and the view is always size by size, e.g. 20dp becomes
         // 60px at density 3.
         int size = this.size;
         this.setMeasuredDimension(size, size);
      }

      public void setColorSchemeColors(@ColorInt int... colors) {
         this.progressDrawable.setColorSchemeColors(colors);
      }

      public void setColorSchemeResources(@ColorRes int... colorResIds) {
         Context context = this.getContext();
         // Each resource id is resolved to a color int in order; an empty argument gives an empty
         // color array.
         int[] colors = new int[colorResIds.length];

         for(int i = 0; i < colorResIds.length; ++i) {
            colors[i] = ContextCompat.getColor(context, colorResIds[i]);
         }

         this.setColorSchemeColors(colors);
      }

      public void stop() {
         // Resets to the initial down arrow, replacing the loading animation drawable.
         this.state = 0;
         this.setImageResource(R.drawable.pull_refresh_arrow);
      }

      public void setSize(int size) {
      }
   }

   /**
    * An inner, non-static class, so onPull can read the enclosing layout's showSyncText.
    */
   public class HiRefreshView extends LinearLayout implements QMUIPullRefreshLayout.IRefreshView {
      public String photoNumText;
      public HiPullRefreshLayout.HiLoadView loadView;
      public TextView textView;

      public HiRefreshView(Context context) {
         super(context);
         this.setOrientation(LinearLayout.HORIZONTAL);
         this.setGravity(Gravity.CENTER_VERTICAL);
         this.loadView = new HiPullRefreshLayout.HiLoadView(context);
         this.textView = new TextView(context);
         // The text fills the remaining width. The 30dp top and bottom margins set the header's
         // height, and the 10dp left margin spaces the text from the icon.
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         params.topMargin = QMUIDisplayHelper.dp2px(context, 30);
         params.bottomMargin = QMUIDisplayHelper.dp2px(context, 30);
         params.leftMargin = QMUIDisplayHelper.dp2px(context, 10);
         this.textView.setLayoutParams(params);
         this.textView.setTextSize(13.3F);
         this.textView.setGravity(Gravity.CENTER);
         this.textView.setTextColor(this.getResources().getColor(R.color.pull_refresh_text, null));
         this.addView(this.loadView);
         this.addView(this.textView);
      }

      @Override
      public void doRefresh() {
         Logger.log("HiRefreshView", "----doRefresh----");
         this.loadView.startLoading();
      }

      @Override
      public void onPull(int offset, int total, int overPull) {
         // The label is only chosen while offset is below 80, e.g. at offset 50 it is updated and
         // at 120 it is left as it was. The text therefore stays fixed after that point of the
         // pull.
         if (offset < 80) {
            if (HiPullRefreshLayout.this.showSyncText && PhotoSyncManager.isHiFiSyncing()) {
               this.textView.setText(ResourceUtils.getString2(R.string.hiphoto_pull_sync_title));
            } else {
               this.textView.setText(this.photoNumText);
            }
         }

         // The icon is updated on every pull callback, whatever the offset.
         this.loadView.onPullProgress(offset, total, overPull);
      }

      public void setPhotoNumText(String text) {
         if (this.textView != null) {
            // Cached so onPull can restore the count text after the sync message was shown.
            this.photoNumText = text;
            this.textView.setText(this.photoNumText);
         }

      }

      @Override
      public void stop() {
         Logger.log("HiRefreshView", "----stop----");
         this.loadView.stop();
      }
   }
}
