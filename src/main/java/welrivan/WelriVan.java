/*
 * Looks up which fragment class belongs to a given integer position.
 */
package welrivan;

import com.qmuiteam.qmui.arch.QMUIFragment;

public interface WelriVan {
    Class<? extends QMUIFragment> getFragmentClass(int position);
}
