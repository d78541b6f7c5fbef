/*
 * Exposes two Bitmap events, image and thumbnail, through an ImageHolder for a view to observe.
 */
package com.obderix.jaldetra.viewModel;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import me.goldze.mvvmhabit.base.BaseViewModel;

public class TestViewModel extends BaseViewModel {

    public ImageHolder imageHolder = new ImageHolder();

    /**
     * Inner class, so each holder belongs to one TestViewModel instance.
     */
    public class ImageHolder {
        public SingleLiveEvent<Bitmap> image = new SingleLiveEvent<>();
        public SingleLiveEvent<Bitmap> thumbnail = new SingleLiveEvent<>();
    }


    public TestViewModel(@NonNull Application application) {
        super(application);
    }
}
