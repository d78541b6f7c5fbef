/*
 * Event with no data; its type alone signals a refresh.
 */
package com.obderix.jaldetra.event;

/**
 * 家庭内服务通知刷新事件
 */
public class ServicePhotoShowRefreshEvent {

    public ServicePhotoShowRefreshEvent(){

    }
}
