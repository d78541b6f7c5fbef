/*
 * An image view whose corners, each enabled separately, are cut to quarter-ellipses with radii in
 * pixels. Each draw renders the view into an offscreen ARGB bitmap. Each enabled corner's region
 * outside the arc is then filled with a DST_OUT paint, which makes those pixels transparent, and
 * the bitmap is copied onto the real canvas. Radii and flags come from XML attributes. A view
 * created without attributes instead gets 5dp radii, converted with the display density.
 */
package com.obderix.jaldetra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obderix.jaldetra.R;

public class RoundAngleImageView extends AppCompatImageView {
   /**
    * With DST_OUT, the paint's color only matters through its alpha; opaque white fully erases the
    * destination pixels it covers.
    */
   public Paint maskPaint;
   public Paint bitmapPaint;
   /**
    * Radii are in pixels once initAttributes has run.
    */
   public int cornerRadiusX;
   public int cornerRadiusY;
   public boolean drawTopLeft;
   public boolean drawBottomLeft;
   public boolean drawTopRight;
   public boolean drawBottomRight;

   public RoundAngleImageView(Context context) {
      super(context);
      this.cornerRadiusX = 5;
      this.cornerRadiusY = 5;
      this.drawTopLeft = true;
      this.drawBottomLeft = true;
      this.drawTopRight = true;
      this.drawBottomRight = true;
      // Defaults are set before initAttributes because it uses them as fallbacks or scales them.
      this.initAttributes(context, (AttributeSet)null);
   }

   public RoundAngleImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.cornerRadiusX = 5;
      this.cornerRadiusY = 5;
      this.drawTopLeft = true;
      this.drawBottomLeft = true;
      this.drawTopRight = true;
      this.drawBottomRight = true;
      this.initAttributes(context, attrs);
   }

   public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.cornerRadiusX = 5;
      this.cornerRadiusY = 5;
      this.drawTopLeft = true;
      this.drawBottomLeft = true;
      this.drawTopRight = true;
      this.drawBottomRight = true;
      this.initAttributes(context, attrs);
   }

   // Draws into an offscreen bitmap, cuts the enabled corners out, then copies it to the canvas
   @Override
   public void draw(Canvas canvas) {
      try {
         // With zero width or height, as before layout, createBitmap throws; the catch swallows it
         // and nothing is drawn for that frame.
         Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas bitmapCanvas = new Canvas(bitmap);
         // Drawing into the private bitmap means the erasing below only affects this view's
         // pixels, not whatever is already on the real canvas.
         super.draw(bitmapCanvas);
         if (this.drawTopLeft) {
            this.drawTopLeftCorner(bitmapCanvas);
         }

         if (this.drawTopRight) {
            this.drawTopRightCorner(bitmapCanvas);
         }

         if (this.drawBottomLeft) {
            this.drawBottomLeftCorner(bitmapCanvas);
         }

         if (this.drawBottomRight) {
            this.drawBottomRightCorner(bitmapCanvas);
         }

         // bitmapPaint has no transfer mode, so the masked bitmap is composited normally over the
         // canvas.
         canvas.drawBitmap(bitmap, 0.0F, 0.0F, this.bitmapPaint);
         // A new bitmap is allocated and recycled on every draw.
         bitmap.recycle();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void drawBottomLeftCorner(Canvas canvas) {
      Path path = new Path();
      // Example with height 100 and radius 10: start at (0,90) and go down to the corner (0,100),
      // then right to (10,100). The arc in the oval (0,80)-(20,100) runs from 90° to 180°, back to
      // (0,90). The filled piece is the corner area outside the arc.
      path.moveTo(0.0F, (float)(this.getHeight() - this.cornerRadiusY));
      path.lineTo(0.0F, (float)this.getHeight());
      path.lineTo((float)this.cornerRadiusX, (float)this.getHeight());
      path.arcTo(new RectF(0.0F, (float)(this.getHeight() - this.cornerRadiusY * 2), (float)(0 + this.cornerRadiusX * 2), (float)this.getHeight()), 90.0F, 90.0F);
      path.close();
      canvas.drawPath(path, this.maskPaint);
   }

   public final void drawTopLeftCorner(Canvas canvas) {
      Path path = new Path();
      path.moveTo(0.0F, (float)this.cornerRadiusY);
      path.lineTo(0.0F, 0.0F);
      path.lineTo((float)this.cornerRadiusX, 0.0F);
      // The arc starts at -90°, the top point (rx,0), and sweeps -90° counterclockwise to 180°,
      // the left point (0,ry), closing the area between the arc and the top-left corner.
      path.arcTo(new RectF(0.0F, 0.0F, (float)(this.cornerRadiusX * 2), (float)(this.cornerRadiusY * 2)), -90.0F, -90.0F);
      path.close();
      canvas.drawPath(path, this.maskPaint);
   }

   public final void drawBottomRightCorner(Canvas canvas) {
      Path path = new Path();
      path.moveTo((float)(this.getWidth() - this.cornerRadiusX), (float)this.getHeight());
      path.lineTo((float)this.getWidth(), (float)this.getHeight());
      path.lineTo((float)this.getWidth(), (float)(this.getHeight() - this.cornerRadiusY));
      // The arc runs from 0°, the right point (width, height-ry), to 90°, the bottom point
      // (width-rx, height), matching where the lines left off.
      path.arcTo(new RectF((float)(this.getWidth() - this.cornerRadiusX * 2), (float)(this.getHeight() - this.cornerRadiusY * 2), (float)this.getWidth(), (float)this.getHeight()), 0.0F, 90.0F);
      path.close();
      canvas.drawPath(path, this.maskPaint);
   }

   public final void drawTopRightCorner(Canvas canvas) {
      Path path = new Path();
      path.moveTo((float)this.getWidth(), (float)this.cornerRadiusY);
      path.lineTo((float)this.getWidth(), 0.0F);
      path.lineTo((float)(this.getWidth() - this.cornerRadiusX), 0.0F);
      // The arc runs from -90°, the top point (width-rx, 0), to 0°, the right point (width, ry).
      path.arcTo(new RectF((float)(this.getWidth() - this.cornerRadiusX * 2), 0.0F, (float)this.getWidth(), (float)(0 + this.cornerRadiusY * 2)), -90.0F, 90.0F);
      path.close();
      canvas.drawPath(path, this.maskPaint);
   }

   public final void initAttributes(Context context, AttributeSet attrs) {
      if (attrs != null) {
         TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
         // Styleable indices map 5 to radius X, 4 to radius Y, 1 to top-left, 0 to bottom-left, 3
         // to top-right and 2 to bottom-right. A missing radius attribute falls back to the raw 5
         // pixels, because density scaling happens only in the branch without attributes.
         this.cornerRadiusX = array.getDimensionPixelSize(5, this.cornerRadiusX);
         this.cornerRadiusY = array.getDimensionPixelSize(4, this.cornerRadiusY);
         this.drawTopLeft = array.getBoolean(1, true);
         this.drawBottomLeft = array.getBoolean(0, true);
         this.drawTopRight = array.getBoolean(3, true);
         this.drawBottomRight = array.getBoolean(2, true);
      } else {
         float density = context.getResources().getDisplayMetrics().density;
         // Example: density 3 turns 5 into 15px, and density 1.5 gives 7.5, which the int cast
         // truncates to 7.
         this.cornerRadiusX = (int)((float)this.cornerRadiusX * density);
         this.cornerRadiusY = (int)((float)this.cornerRadiusY * density);
      }

      this.maskPaint = new Paint();
      this.maskPaint.setColor(Color.WHITE);
      this.maskPaint.setAntiAlias(true);
      this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
      this.bitmapPaint = new Paint();
      this.bitmapPaint.setXfermode(null);
   }
}
