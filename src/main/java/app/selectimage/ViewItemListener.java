/*
 * Subclasses implement both methods, each given the view, its position and an untyped data object.
 */
package app.selectimage;

import android.view.View;

/**
 * View item touch/action listener
 * 视图项的触摸及行为事件监听
 */
public abstract class ViewItemListener {
    public abstract boolean onItemTouch(View view, int pos, Object dataObj);
    public abstract void onItemAction(View view, int pos, Object dataObj);
}
