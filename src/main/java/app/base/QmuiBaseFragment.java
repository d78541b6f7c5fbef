/*
 * A navigation container fragment whose back check is passed entirely to
 * FragmentUtils.handleChildBack.
 */
package app.base;

import app.selectimage.FlagProvider;
import com.qmuiteam.qmui.arch.QMUINavFragment;
import app.util.FragmentUtils;

public class QmuiBaseFragment extends QMUINavFragment implements FlagProvider {
    @Override
    public boolean isEnabled() {
        return FragmentUtils.handleChildBack(this);
    }
}
