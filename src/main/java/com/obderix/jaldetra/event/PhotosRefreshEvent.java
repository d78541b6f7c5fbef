package com.obderix.jaldetra.event;

/**
 * 相册刷新事件
 */
public class PhotosRefreshEvent {
}
