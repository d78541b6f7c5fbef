/*
 * Builds grid items for a QMUI bottom sheet whose titles scroll as a single-line marquee instead
 * of wrapping. create makes an item view whose title-view factory returns a
 * MyQMUISpanTouchFixTextView. That view is set to one line with an endless marquee. It claims
 * focus at all times, so the marquee runs without the view really holding focus.
 */
package com.obderix.jaldetra.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetGridItemView;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetGridItemModel;

public class MyItemViewFactory implements com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder.ItemViewFactory {
   @Override
   public QMUIBottomSheetGridItemView create(com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet bottomSheet, QMUIBottomSheetGridItemModel itemModel) {
      // An anonymous subclass, so only the title view creation is replaced and the rest of the
      // item view keeps the library behavior.
      final QMUIBottomSheetGridItemView itemView = new QMUIBottomSheetGridItemView(bottomSheet.getContext()) {
         @Override
         public TextView onCreateTitleView(Context context) {
            MyItemViewFactory.MyQMUISpanTouchFixTextView textView = new MyItemViewFactory.MyQMUISpanTouchFixTextView(context);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setFocusable(true);
            // -1 makes the marquee repeat indefinitely.
            textView.setMarqueeRepeatLimit(-1);
            textView.setFocusableInTouchMode(true);
            return textView;
         }
      };
      // The model is bound only after onCreateTitleView() has supplied the marquee TextView.
      itemView.render(itemModel);
      return itemView;
   }

   public static class MyQMUISpanTouchFixTextView extends QMUISpanTouchFixTextView {
      public MyQMUISpanTouchFixTextView(Context context) {
         super(context);
      }

      // Always reports focus so the marquee keeps scrolling
      @Override
      public boolean isFocused() {
         return true;
      }
   }
}
