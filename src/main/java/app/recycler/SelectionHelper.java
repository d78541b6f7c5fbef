package app.recycler;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag selection on a list: while selection is enabled, a long press on a row starts a drag, and
 * every row between that row and the one under the finger takes the state opposite to the pressed
 * row's first state (rows the drag leaves again return to their state before the drag). The items'
 * selected flags are read and written through the SelectionCallback.
 */
public class SelectionHelper implements RecyclerView.OnItemTouchListener {

    public interface SelectionCallback {
        boolean isItemSelected(int position);

        void setItemSelected(int position, boolean selected);

        /** A drag selection has ended: gestures that were turned off for it may come back. */
        default void onEnableSelect() {
        }

        /** A drag selection starts: gestures that would fight it (pull-to-refresh) go off. */
        default void onDisableSelect() {
        }
    }

    private final RecyclerView recyclerView;
    private final SelectionCallback callback;
    private final GestureDetector gestureDetector;

    private boolean selectEnabled;
    private boolean dragging;
    private boolean dragState;
    private int startPosition = RecyclerView.NO_POSITION;
    private int lastPosition = RecyclerView.NO_POSITION;
    private boolean[] initialStates;

    public SelectionHelper(@NonNull RecyclerView recyclerView, @NonNull SelectionCallback callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
        this.gestureDetector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        startDrag(e);
                    }
                });
        recyclerView.addOnItemTouchListener(this);
    }

    /** Turns drag selection on or off; turning it off ends a drag in progress. */
    public void setSelectEnabled(boolean enabled) {
        selectEnabled = enabled;
        if (!enabled) {
            endDrag();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!selectEnabled) {
            return false;
        }
        gestureDetector.onTouchEvent(e);
        return dragging;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!dragging) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = positionAt(e);
                if (position != RecyclerView.NO_POSITION && position != lastPosition) {
                    updateRange(position);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void startDrag(MotionEvent e) {
        int position = positionAt(e);
        if (position == RecyclerView.NO_POSITION || recyclerView.getAdapter() == null) {
            return;
        }
        int count = recyclerView.getAdapter().getItemCount();
        initialStates = new boolean[count];
        for (int i = 0; i < count; i++) {
            initialStates[i] = callback.isItemSelected(i);
        }
        dragging = true;
        startPosition = position;
        lastPosition = position;
        dragState = !initialStates[position];
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        callback.onDisableSelect();
        callback.setItemSelected(position, dragState);
    }

    private void updateRange(int position) {
        int oldLow = Math.min(startPosition, lastPosition);
        int oldHigh = Math.max(startPosition, lastPosition);
        int newLow = Math.min(startPosition, position);
        int newHigh = Math.max(startPosition, position);
        for (int i = Math.min(oldLow, newLow); i <= Math.max(oldHigh, newHigh); i++) {
            if (i < 0 || i >= initialStates.length) {
                continue;
            }
            boolean inNew = i >= newLow && i <= newHigh;
            boolean inOld = i >= oldLow && i <= oldHigh;
            if (inNew && !inOld) {
                callback.setItemSelected(i, dragState);
            } else if (!inNew && inOld) {
                callback.setItemSelected(i, initialStates[i]);
            }
        }
        lastPosition = position;
    }

    private void endDrag() {
        if (!dragging) {
            return;
        }
        dragging = false;
        startPosition = RecyclerView.NO_POSITION;
        lastPosition = RecyclerView.NO_POSITION;
        initialStates = null;
        callback.onEnableSelect();
    }

    private int positionAt(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }
}
