package com.obderix.jaldetra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.ViewfinderView;

/**
 * Scan frame of the QR code screen: the area outside the frame is dimmed, the frame has corner
 * marks, and a laser line sweeps down it while the laser is visible. When no camera preview gives
 * the frame, a centred square of 70% of the shorter side is used.
 */
public class CustomViewfinderView extends ViewfinderView {

    private static final int CORNER_COLOR = Color.parseColor("#3bb6e2");
    private static final long FRAME_DELAY = 16L;

    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int laserTop = -1;

    public CustomViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        cornerPaint.setColor(CORNER_COLOR);
        cornerPaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(CORNER_COLOR);
    }

    private Rect frameRect() {
        refreshSizes();
        if (framingRect != null) {
            return framingRect;
        }
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return null;
        }
        int side = (int) (Math.min(width, height) * 0.7f);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = frameRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            paint.setAlpha(CURRENT_POINT_OPACITY);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
            return;
        }

        int length = (int) (20 * density);
        int thick = (int) (3 * density);
        // top left
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thick, cornerPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + length, cornerPaint);
        // top right
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thick, cornerPaint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + length, cornerPaint);
        // bottom left
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + length, frame.bottom, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + thick, frame.bottom, cornerPaint);
        // bottom right
        canvas.drawRect(frame.right - length, frame.bottom - thick, frame.right, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - thick, frame.bottom - length, frame.right, frame.bottom, cornerPaint);

        if (laserVisibility) {
            if (laserTop < frame.top || laserTop > frame.bottom - thick) {
                laserTop = frame.top;
            }
            int margin = (int) (6 * density);
            canvas.drawRect(frame.left + margin, laserTop, frame.right - margin, laserTop + Math.max(1, thick / 2), linePaint);
            laserTop += (int) (3 * density);
            postInvalidateDelayed(FRAME_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
