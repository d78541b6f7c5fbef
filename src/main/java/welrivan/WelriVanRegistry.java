/*
 * Finds and caches, per activity class, the WelriVan that maps positions to fragment classes.
 * getInstance lazily creates one shared registry and is marked @MainThread, since neither its
 * creation nor the HashMap cache is synchronized. findFinder locates a finder class by name
 * through reflection, falls back to superclasses, and caches even an empty result, so later
 * lookups for the same class skip reflection.
 */
package welrivan;

import androidx.annotation.MainThread;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.arch.QMUIFragment;

import java.util.HashMap;

public class WelriVanRegistry {
    public HashMap<Class<?>, WelriVan> cache = new HashMap<>();
    /**
     * Returns null for every position. It stands in whenever no usable finder class exists.
     */
    public static final WelriVan emptyFinder = new WelriVan() {
        @Override
        public Class<? extends QMUIFragment> getFragmentClass(int position) {
            return null;
        }
    };
    public static WelriVanRegistry sInstance;
    public static boolean debug;

    @MainThread
    public static WelriVanRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new WelriVanRegistry();
        }
        return sInstance;
    }

    /**
     * For an activity class a.b.HomeActivity, the lookup tries to load a.b.HomeActivity_WelriVan
     * and create it through its no-argument constructor.
     */
    public WelriVan findFinder(Class<? extends QMUIFragmentActivity> activityCls) {
        WelriVan finder = cache.get(activityCls);
        if (finder != null) {
            return finder;
        }
        ClassLoader loader = activityCls.getClassLoader();
        // A null class loader returns null without caching, unlike the other failure paths, which
        // cache emptyFinder.
        if (loader == null) {
            return null;
        }
        String name = activityCls.getName();

        try {
            // The finder is found by naming convention: the activity's full class name plus
            // "_WelriVan".
            Class<?> finderClass = loader.loadClass(name + "_WelriVan");
            // If the loaded class does not implement WelriVan, finder stays null and becomes
            // emptyFinder. The superclass is not tried in that case.
            if (WelriVan.class.isAssignableFrom(finderClass)) {
                finder = (WelriVan) finderClass.newInstance();
            }
        } catch (ClassNotFoundException e) {
            Class<?> superclass = activityCls.getSuperclass();
            if (superclass != null && QMUIFragmentActivity.class.isAssignableFrom(superclass)) {
                if (debug) {
                    new StringBuilder().append("Not found. Trying superclass").append(superclass.getName());
                }
                // The recursive call caches the superclass's finder under the superclass. The same
                // finder is then cached under activityCls below.
                finder = findFinder((Class) superclass);
            }
        } catch (IllegalAccessException e) {
            if (debug) {
                e.printStackTrace();
            }
        } catch (InstantiationException e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        if (finder == null) {
            finder = emptyFinder;
        }
        cache.put(activityCls, finder);
        return finder;
    }

}
