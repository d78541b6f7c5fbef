package com.obderix.jaldetra.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * Zoomable photo view of the photo screens.
 */
public class HiPhotoView extends PhotoView {

    public HiPhotoView(Context context) {
        super(context);
    }

    public HiPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
