/*
 * A ViewPager whose swiping can be switched off. While scrollable is false, which is the default,
 * it neither intercepts nor consumes touch events, so gestures go to the child views and pages
 * change only through code.
 */
package com.obderix.jaldetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
   public boolean scrollable;

   public MyViewPager(@NonNull Context context) {
      this(context, (AttributeSet)null);
   }

   public MyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      this.scrollable = false;
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      // Returning false keeps drags from being taken away from child views.
      return this.scrollable ? super.onInterceptTouchEvent(event) : false;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      return this.scrollable ? super.onTouchEvent(event) : false;
   }

   public void setScrollAble(boolean scrollable) {
      this.scrollable = scrollable;
   }
}
