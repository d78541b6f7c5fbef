package com.obderix.jaldetra.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;

import me.goldze.mvvmhabit.base.BaseViewModel;

public class ErrorMainViewModel extends BaseViewModel {

    /**
     * Starts with no value; observers see nothing until someone posts an error code.
     */
    public livedata.LiveValue<Integer> errorData = new livedata.LiveValue<>();

    public ErrorMainViewModel(@NonNull Application application) {
        super(application);
    }
}
