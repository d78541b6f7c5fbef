package com.obderix.jaldetra.view;

import android.content.Context;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Large-image viewer for the photo screens. With scale-fit-screen on, the whole image is fitted
 * into the view when it is ready, zoom may go to three times the larger of fit and fill, and a
 * double tap zooms to fill the view.
 */
public class HiSubsamplingScaleImageView extends SubsamplingScaleImageView {

    private boolean scaleFitScreen = false;

    public HiSubsamplingScaleImageView(Context context) {
        super(context);
    }

    public HiSubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleFitScreen(boolean scaleFitScreen) {
        this.scaleFitScreen = scaleFitScreen;
        if (scaleFitScreen) {
            setMinimumScaleType(SCALE_TYPE_CENTER_INSIDE);
        }
    }

    @Override
    protected void onReady() {
        super.onReady();
        if (!scaleFitScreen) {
            return;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int sWidth = getSWidth();
        int sHeight = getSHeight();
        // A 90 or 270 degree orientation swaps the source sides as shown on screen.
        int orientation = getAppliedOrientation();
        if (orientation == ORIENTATION_90 || orientation == ORIENTATION_270) {
            int t = sWidth;
            sWidth = sHeight;
            sHeight = t;
        }
        if (viewWidth <= 0 || viewHeight <= 0 || sWidth <= 0 || sHeight <= 0) {
            return;
        }
        float widthScale = viewWidth / (float) sWidth;
        float heightScale = viewHeight / (float) sHeight;
        float fitScale = Math.min(widthScale, heightScale);
        float fillScale = Math.max(widthScale, heightScale);
        setMaxScale(Math.max(fillScale * 3f, 2f));
        setDoubleTapZoomScale(fillScale > fitScale * 1.1f ? fillScale : fitScale * 2f);
        // the library centred the picture at its default limits; centre it again at the fit
        resetScaleAndCenter();
    }
}
