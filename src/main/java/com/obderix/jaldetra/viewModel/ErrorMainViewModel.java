/*
 * Holds a one-shot integer error event for observers and adds nothing else to the base view model.
 */
package com.obderix.jaldetra.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;

import me.goldze.mvvmhabit.base.BaseViewModel;

public class ErrorMainViewModel extends BaseViewModel {

    public me.goldze.mvvmhabit.bus.event.SingleLiveEvent<Integer> errorData = new me.goldze.mvvmhabit.bus.event.SingleLiveEvent<>();

    public ErrorMainViewModel(@NonNull Application application) {
        super(application);
    }
}
