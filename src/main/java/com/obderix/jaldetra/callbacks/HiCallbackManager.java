/*
 * Keeps one shared list of HiCallback listeners and passes user-info and image-selection events to
 * every registered listener. Screens register in onCreate and unregister in onDestroy through the
 * same singleton. All access to the list is synchronized on the list itself.
 */
package com.obderix.jaldetra.callbacks;

import com.obderix.jaldetra.bean.SelectImageSectionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用方法见{@link #callbackList}
 *
 */
public class HiCallbackManager {

    /**
     * 将{@link HiCallback}添加到队列，在 onCreate 方法中{@link #addCallback(HiCallback)}
     * 在onDestroy 方法中{@link #removeCallback(HiCallback)}
     * 用户信息变更，手动调用{@link #onUserInfoChange()}
     */
    private List<HiCallback> callbackList = new ArrayList<>();

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static HiCallbackManager instance;

    private HiCallbackManager() {
    }

    public static HiCallbackManager getInstance() {
        if (instance == null) {
            instance = new HiCallbackManager();
        }
        return instance;
    }


    /**
     * The same callback added twice is held twice and notified twice; there is no duplicate check.
     */
    public void addCallback(HiCallback callback) {
        try {
            synchronized (callbackList) {
                if (callbackList != null) {
                    callbackList.add(callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one occurrence and does nothing if the callback is not registered.
     */
    public void removeCallback(HiCallback callback) {
        try {
            synchronized (callbackList) {
                if (callbackList != null) {
                    callbackList.remove(callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 用户信息改变 手动调用此方法
     */
    public void onUserInfoChange() {
        try {
            synchronized (callbackList) {
                if (callbackList != null && callbackList.size() > 0) {
                    // Listeners run in the order they were added while the list lock is held; an
                    // exception in one stops the rest and is only printed.
                    for (HiCallback callback : callbackList) {
                        callback.onUserInfoChange();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 图片选择改变事件
     *
     * @param dataList 选中集合，如果为空则为取消选中
     */
    public void onSelectedImageChange(List<SelectImageSectionItem> dataList) {
        try {
            synchronized (callbackList) {
                if (callbackList != null && callbackList.size() > 0) {
                    for (HiCallback callback : callbackList) {
                        // dataList goes to every listener unchanged; an empty list means the
                        // selection was cleared.
                        callback.onSelectedImageChange(dataList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
