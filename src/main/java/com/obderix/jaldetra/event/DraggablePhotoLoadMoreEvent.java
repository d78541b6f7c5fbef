/*
 * Event asking the draggable photo view to load more items of a given type.
 */
package com.obderix.jaldetra.event;

/**
 * 可拖动相册加载更多事件
 */
public class DraggablePhotoLoadMoreEvent {

    /**
     * Values for loadMoreType; the no-argument constructor leaves it null.
     */
    public static final String TYPE_ALL="type_all";
    public static final String TYPE_BABY="type_baby";

    private String loadMoreType;

    public DraggablePhotoLoadMoreEvent(){

    }

    public DraggablePhotoLoadMoreEvent(String loadMoreType){
        this.loadMoreType = loadMoreType;
    }

    public String getLoadMoreType() {
        return loadMoreType;
    }

    public void setLoadMoreType(String loadMoreType) {
        this.loadMoreType = loadMoreType;
    }
}
