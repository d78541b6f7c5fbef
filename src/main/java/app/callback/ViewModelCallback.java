package app.callback;

import me.goldze.mvvmhabit.base.BaseViewModel;

/**
 * Loads the next page of items of type T into a view model on behalf of the page that opened it
 * (the photo viewer asks its opener for more photos of the folder it shows).
 *
 * @param <T> the kind of item the pages hold
 */
public interface ViewModelCallback<T> {

    /**
     * @param viewModel the view model that receives the page
     * @param pageSize  the number of items per page
     * @param page      the number of the page to load
     */
    void loadPage(BaseViewModel viewModel, String pageSize, String page);
}
