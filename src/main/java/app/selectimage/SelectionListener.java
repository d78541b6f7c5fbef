/*
 * Receives SelectionNotifier's section item list; the default ignores it, so subclasses override
 * it.
 */
package app.selectimage;

import com.obderix.jaldetra.bean.SelectImageSectionItem;

import java.util.List;

/**
 * Selection listener callback
 * 选中项监听回调
 */
public abstract class SelectionListener {
    public void onSelectionChanged(List<SelectImageSectionItem> sectionItems) {}
}
