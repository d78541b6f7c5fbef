/*
 * Click adapter with default bodies, so subclasses override only what they need; a long click is
 * not consumed unless overridden.
 */
package com.obderix.jaldetra.callbacks;

import android.view.View;

public abstract class HiItemClickListen {

    public void onItemClick(View v, int position, Object tag){

    }

    public boolean onItemLongClick(View v, int position, Object tag){

        return false;
    }
}
