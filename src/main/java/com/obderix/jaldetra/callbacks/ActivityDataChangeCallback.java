/*
 * Base callback whose area-code change hook does nothing unless a subclass overrides it.
 */
package com.obderix.jaldetra.callbacks;

/**
 * Activity用户信息变更 回调接口
 */
public abstract class ActivityDataChangeCallback {


    /**
     * Empty by default, so subclasses override it only when they need it.
     */
    public void onAreaCodeChange(String areaCode){

    }
}
