/*
 * Wraps a list of share entries, each a HiShareRespBean carrying the same content type T.
 */
package com.obderix.jaldetra.model.retrofit.share;

import java.util.List;

public class HiShareListRespBean<T> {
    private List<HiShareRespBean<T>> items;

    public List<HiShareRespBean<T>> getItems() {
        return items;
    }

    public void setItems(List<HiShareRespBean<T>> items) {
        this.items = items;
    }

}
