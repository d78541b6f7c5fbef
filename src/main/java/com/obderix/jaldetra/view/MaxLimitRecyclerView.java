/*
 * A RecyclerView that clamps its measured height and width to optional maximums read from XML
 * attributes. A maximum of zero or less, which is the default when the attribute is absent, means
 * no limit on that side.
 */
package com.obderix.jaldetra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obderix.jaldetra.R;

public class MaxLimitRecyclerView extends RecyclerView {
   public int maxHeight;
   public int maxWidth;

   public MaxLimitRecyclerView(Context context) {
      this(context, (AttributeSet)null);
   }

   public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.loadAttributes(attrs);
   }

   /**
    * Styleable index 0 supplies maxHeight and index 1 supplies maxWidth. Absent attributes leave
    * the field at 0. Errors are printed and ignored, and the array is recycled in every case.
    */
   public final void loadAttributes(AttributeSet attrs) {
      if (this.getContext() != null && attrs != null) {
         TypedArray array = null;

         try {
            array = this.getContext().obtainStyledAttributes(attrs, R.styleable.MaxLimitRecyclerView);
            if (array.hasValue(0)) {
               this.maxHeight = array.getDimensionPixelOffset(0, -1);
            }

            if (array.hasValue(1)) {
               this.maxWidth = array.getDimensionPixelOffset(1, -1);
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if (array != null) {
               array.recycle();
            }

         }
      }

   }

   @Override
   public void onMeasure(int widthSpec, int heightSpec) {
      // Measures normally first and then only shrinks the result. Example: measured height 900
      // with maxHeight 600 gives 600, while the width stays as measured when maxWidth is 0.
      super.onMeasure(widthSpec, heightSpec);
      boolean limited = false;
      if (this.maxHeight > 0 || this.maxWidth > 0) {
         limited = true;
      }

      if (limited) {
         int height = this.getMeasuredHeight();
         int width = this.getMeasuredWidth();
         if (this.maxHeight > 0 && this.getMeasuredHeight() > this.maxHeight) {
            height = this.maxHeight;
         }

         if (this.maxWidth > 0 && this.getMeasuredWidth() > this.maxWidth) {
            width = this.maxWidth;
         }

         this.setMeasuredDimension(width, height);
      }

   }
}
