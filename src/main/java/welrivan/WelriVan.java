package welrivan;

import com.qmuiteam.qmui.arch.b_2;

public interface WelriVan {
    /**
     * Maps a position to a fragment class; it may return null.
     */
    Class<? extends b_2> getFragmentClass(int position);
}
