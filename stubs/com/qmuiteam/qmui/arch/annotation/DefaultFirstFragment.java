/*
 * Stand-in for QMUI arch's @DefaultFirstFragment (com.qmuiteam:arch, not served): names the fragment
 * a QMUIFragmentActivity opens on. The app's generated <Activity>_WelriVan finder carries the value
 * at run time (read by welrivan.WelriVanRegistry), so the annotation itself is kept in the class file only.
 */
package com.qmuiteam.qmui.arch.annotation;

import com.qmuiteam.qmui.arch.QMUIFragment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface DefaultFirstFragment {
    Class<? extends QMUIFragment> value();
}
