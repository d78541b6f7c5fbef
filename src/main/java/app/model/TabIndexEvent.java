package app.model;

/**
 * The main screen switched to the tab with this index.
 */
public class TabIndexEvent {
    public int index;

    public TabIndexEvent(int index) {
        this.index = index;
    }
}
