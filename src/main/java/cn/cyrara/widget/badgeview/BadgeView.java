/*
 * Custom view that sizes itself from a BadgeDrawer and paints the badge on its canvas. Each
 * constructor builds the drawer with this view and the inflation attributes, or null when created
 * from code. Measurement asks the drawer for its width and height, drawing delegates to the
 * drawer, and the layout parameter width and height are kept in public fields.
 */
package cn.cyrara.widget.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import badges.BadgeDrawer;

public class BadgeView extends View {

    public final BadgeDrawer badge;

    public boolean exactMeasure = true;

    public int layoutWidth;
    public int layoutHeight;

    /*===================================================*
     *                   构造函数                         *
     *===================================================*/

    public BadgeView(Context context) {
        super(context);
        badge = new BadgeDrawer(this, null);
    }

    public BadgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        badge = new BadgeDrawer(this, attrs);
    }

    public BadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badge = new BadgeDrawer(this, attrs);
    }

    /*===================================================*
     *                   Override方法                     *
     *===================================================*/

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each axis is resolved on its own, so one dimension may be fixed while the other follows
        // the badge.
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        //当其中一个未知大小时，为wrap_content模式
        exactMeasure = widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY;
        // For example, under AT_MOST with 200 available and a badge width of 48, the width becomes
        // min(200, 48) = 48; under EXACTLY the given size is kept unchanged.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED) {//未指定大小，应取自身大小
            widthSpecSize = badge.getWidth();
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {//可获取大小，应取小值
            widthSpecSize = Math.min(widthSpecSize, badge.getWidth());
        }
        if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
            heightSpecSize = badge.getHeight();
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            heightSpecSize = Math.min(heightSpecSize, badge.getHeight());
        }
        // resolveSize reconciles the chosen size with the spec once more, so an EXACTLY spec still
        // wins and an AT_MOST spec caps the value.
        super.setMeasuredDimension(resolveSize(widthSpecSize, widthMeasureSpec), resolveSize(heightSpecSize, heightMeasureSpec));
    }

    /**
     * 记录布局参数中的宽高
     *
     * @param params LayoutParams
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // These are the raw LayoutParams values, so they may be the MATCH_PARENT or WRAP_CONTENT
        // constants rather than pixels.
        layoutWidth = params.width;
        layoutHeight = params.height;
        super.setLayoutParams(params);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after the superclass call puts the badge on top of anything the superclass
        // paints.
        super.dispatchDraw(canvas);
        //在子视图之后绘制角标
        badge.draw(canvas);
    }

    /*===================================================*
     *                   公共方法                         *
     *===================================================*/

    public BadgeDrawer getBadge() {
        return badge;
    }

}
