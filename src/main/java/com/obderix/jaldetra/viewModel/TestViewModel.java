package com.obderix.jaldetra.viewModel;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import livedata.LiveValue;

import me.goldze.mvvmhabit.base.BaseViewModel;

/**
 * View model holding two observable bitmaps for a screen; it issues no requests itself.
 */
public class TestViewModel extends BaseViewModel {

    public ImageHolder imageHolder = new ImageHolder();

    /**
     * Inner holder of the full image and its thumbnail, each emitted separately.
     */
    public class ImageHolder {
        public LiveValue<Bitmap> image = new LiveValue<>();
        public LiveValue<Bitmap> thumbnail = new LiveValue<>();
    }


    public TestViewModel(@NonNull Application application) {
        super(application);
    }
}
