package app.ui.swipeback;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * The host of swipe back fragments.
 */
public interface SwipeBackHost {

    /**
     * Get fragment manager
     *
     * @return The fragment manager of the host.
     */
    FragmentManager getFragmentManager();

    /**
     * Get Container ID
     *
     * @return The id of the fragment container
     */
    int getContainerId();

    /**
     * Get ViewModelStoreOwner.
     *
     * @return The ViewModelStoreOwner of the host.
     */
    ViewModelStoreOwner getViewModelStoreOwner();

    /**
     * Set if the swipe back enabled or not.
     *
     * @param enabled True if enabled.
     */
    void setSwipeBackEnabled(boolean enabled);

    /**
     * @return True if the swipe back is enabled.
     */
    boolean isSwipeBackEnabled();

    /**
     * The container view.
     *
     * @return The container view or null if not exist.
     */
    @Nullable
    FragmentContainerView getFragmentContainer();
}
