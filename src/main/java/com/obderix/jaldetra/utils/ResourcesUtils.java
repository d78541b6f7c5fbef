/*
 * Looks up string, drawable and color resources through the application context from
 * MyApplication, returning a fallback instead of throwing when a resource is missing.
 */
package com.obderix.jaldetra.utils;

import android.content.res.Resources;

import com.obderix.jaldetra.activity.MyApplication;

/**
 * ClassName: ResourcesUtils
 * Function: 获取资源文件
 */
public class ResourcesUtils {
    /**
     * 获取string.xml文件中的资源
     *
     * @param id 资源id
     * @return 资源string
     */
    public static String getString(int id) {
        try {
            return MyApplication.getContext().getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the id is not found, so callers must handle null.
        return null;
    }

    public static int getResId(String name){
        // getIdentifier returns 0 when no drawable of that name exists.
        return MyApplication.getContext().getResources().getIdentifier(name, "drawable", MyApplication.getContext().getPackageName());
    }

    public static int getColor(int id) {
        try {
            return MyApplication.getContext().getResources().getColor(id, null);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
