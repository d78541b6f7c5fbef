/*
 * Process-wide broadcaster of the current image selection. Callers register SelectionListener
 * objects on the shared instance, and notifyListeners passes the same item list to each one in
 * order, on the calling thread, while the list's lock is held.
 */
package app.selectimage;

import com.obderix.jaldetra.bean.SelectImageSectionItem;

import java.util.ArrayList;
import java.util.List;

public class SelectionNotifier {
    public static SelectionNotifier instance;

    public static SelectionNotifier getInstance() {
        if(instance == null) {
            instance = new SelectionNotifier();
        }
        return instance;
    }

    public List<SelectionListener> listeners = new ArrayList<>();

    public void addListener(SelectionListener listener) {
        try {
            synchronized (listeners) {
                if (listeners != null) {
                    // There is no duplicate check: a listener added twice is notified twice, and
                    // removeListener drops one occurrence per call.
                    listeners.add(listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeListener(SelectionListener listener) {
        try {
            synchronized (listeners) {
                if (listeners != null) {
                    listeners.remove(listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls listeners from a copy of the list while holding the lock, so a listener may add or
     * remove itself here without affecting delivery to the remaining listeners.
     */
    public void notifyListeners(List<SelectImageSectionItem> sectionItems) {
        try {
            synchronized (listeners) {
                if(listeners != null && listeners.size() > 0) {
                    for (SelectionListener listener : new ArrayList<>(listeners)) {
                        // An exception from one listener is caught outside the loop, so listeners
                        // after it miss that notification.
                        listener.onSelectionChanged(sectionItems);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
