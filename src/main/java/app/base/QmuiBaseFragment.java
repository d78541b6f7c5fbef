package app.base;

import app.selectimage.FlagProvider;
import app.ui.swipeback.FragmentContainerHelper;
import app.util.FragmentUtils;

public class QmuiBaseFragment extends FragmentContainerHelper implements FlagProvider {
    @Override
    public boolean l() {
        // Always delegates to FragmentUtils, without the parent check that BaseFragment2 makes.
        return FragmentUtils.handleChildBack(this);
    }
}
