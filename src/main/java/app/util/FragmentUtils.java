/*
 * Decides whether a back press is consumed, for an activity, a parent fragment or a ViewPager
 * page. A fragment claims the press when it is visible, implements FlagProvider and reports
 * isEnabled(). Otherwise handleBack pops the fragment back stack if it holds more than one entry.
 */
package app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import app.selectimage.FlagProvider;
import com.obderix.jaldetra.utils.LogUtils;

public class FragmentUtils {

    public static boolean handleChildBack(Fragment fragment) {
        return handleBack(fragment.getChildFragmentManager());
    }

    public static boolean handleActivityBack(FragmentActivity activity) {
        return handleBack(activity.getSupportFragmentManager());
    }

    public static boolean handleBack(FragmentManager fm) {
        List<Fragment> fragmentList = fm.getFragments();
        if (fragmentList == null) return false;

        // Scans from the last fragment in the manager's list to the first, so a later-added
        // visible fragment answers before the ones beneath it.
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            if (canHandleBack(fragmentList.get(i))) {
                return true;
            }
        }

        // Pops only when there are two or more entries, which leaves the last entry in place. With
        // exactly one entry the result is false.
        if (fm.getBackStackEntryCount() > 1) {//有回退栈时,
            fm.popBackStack();
            return true;
        }
        return false;
    }

    public static boolean handlePagerBack(ViewPager viewPager) {
        if (viewPager == null) {
            LogUtils.d("viewPager == null");
            return false;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            LogUtils.d("adapter == null");
            return false;
        }
        int currentItem = viewPager.getCurrentItem();
        Fragment item = null;
        // Only FragmentPagerAdapter and FragmentStatePagerAdapter are recognised. With any other
        // adapter, item stays null and the press is not consumed.
        if (adapter instanceof androidx.fragment.app.FragmentPagerAdapter) {
            item = ((androidx.fragment.app.FragmentPagerAdapter) adapter).getItem(currentItem);
        } else if (adapter instanceof androidx.fragment.app.FragmentStatePagerAdapter) {
            item = ((androidx.fragment.app.FragmentStatePagerAdapter) adapter).getItem(currentItem);
        }
        if (canHandleBack(item)) {
            return true;
        }
        return false;
    }

    /**
     * A null or hidden fragment, or one that is not a FlagProvider, gives false.
     */
    public static boolean canHandleBack(Fragment fragment) {
        if (fragment != null && fragment.isVisible() && fragment instanceof FlagProvider
                && ((FlagProvider) fragment).isEnabled()) {
            return true;
        } else {
            return false;
        }
    }
}
