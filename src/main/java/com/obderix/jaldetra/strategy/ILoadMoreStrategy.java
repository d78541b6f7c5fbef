/*
 * Declares a generic hook for loading further data through a view model.
 */
package com.obderix.jaldetra.strategy;

import me.goldze.mvvmhabit.base.BaseViewModel;

public interface ILoadMoreStrategy<T> {
     void loadMoreData(BaseViewModel baseViewModel, String accessToken, String id);
}
