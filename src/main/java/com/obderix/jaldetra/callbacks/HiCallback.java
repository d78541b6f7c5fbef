package com.obderix.jaldetra.callbacks;

import com.obderix.jaldetra.bean.SelectImageSectionItem;

import java.util.List;

/**
 * HiCallback 回调接口
 * HiCallbackManager 管理HiCallback对象
 */
public abstract class HiCallback {

    /**
     * 用户信息变更 回调
     */
    public void onUserInfoChange(){

    }

    /**
     * 图片选中状态变更 回调
     */
    public void onSelectedImageChange(List<SelectImageSectionItem> dataList){

    }
}
