/*
 * Captures the visible windows of a target activity and redraws them during the back transition.
 * captureSnapshot fills the snapshot list, either with the content view only or, through
 * reflection on the window manager's global view and params lists, with every window tied to the
 * target's token. It falls back to the content view when nothing was captured. onDraw paints the
 * snapshots oldest first and rotates the canvas when the captured orientation differs, and
 * clearSnapshots resets the state.
 */
package app.ui.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qmuiteam.qmui.arch.InnerBaseActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.qmuiteam.qmui.util.QMUIColorHelper;

/**
 * {@link SwipeBackOverlayView} captures the visible {@link android.view.Window}s
 * of an activity and draws them during the back transition.
 */
public class SwipeBackOverlayView extends View {

    /**
     * Holds the view weakly, so a snapshot never keeps a window alive, and draw skips views that
     * have been collected.
     */
    public static class WindowSnapshot {

        /**
         * The {@link WeakReference} of window's view
         */
        @NonNull
        public WeakReference<View> viewRef;

        /**
         * The params of window
         */
        @Nullable
        public WindowManager.LayoutParams params;

        public boolean fullScreen;

        /**
         * Reused on every draw so getLocationOnScreen does not allocate.
         */
        public int[] tmpLocation = new int[2];

        public WindowSnapshot(@NonNull View v, @Nullable WindowManager.LayoutParams p, boolean fullScreen) {
            this.viewRef = new WeakReference<>(v);
            this.params = p;
            this.fullScreen = fullScreen;
        }

        public void draw(Canvas c) {
            View targetView = viewRef.get();
            if (targetView != null) {
                // Full-screen or param-less snapshots draw at the origin. Others first dim the
                // whole canvas by the window's dimAmount and then draw at their screen position;
                // for example, a dimAmount of 0.5 paints black at half alpha.
                if (fullScreen || params == null) {
                    targetView.draw(c);
                } else {
                    c.drawColor(QMUIColorHelper.setColorAlpha(Color.BLACK, params.dimAmount));
                    targetView.getLocationOnScreen(tmpLocation);
                    c.translate(tmpLocation[0], tmpLocation[1]);
                    targetView.draw(c);
                    // Undoing the translation leaves the canvas at the origin for the next
                    // snapshot.
                    c.translate(-tmpLocation[0], -tmpLocation[1]);
                }
            }
        }
    }

    /**
     * The array of {@link WindowSnapshot} keeps the visible views used for drawing on the {@link Canvas}
     */
    public ArrayList<WindowSnapshot> snapshots;
    /**
     * Set when the target's orientation differs from this view's and the target requests fixed
     * landscape or portrait; onDraw then rotates by -90 degrees.
     */
    public boolean rotated = false;

    public SwipeBackOverlayView(Context context) {
        super(context);
    }

    /**
     * Capture the latest shot from the view of target activity
     *
     * @param target The activity to capture
     */
    public void captureSnapshot(Activity target, Activity below, boolean fullScreenForPrevious) {
        // Reset first so a previous capture's snapshots or rotation cannot carry over.
        rotated = false;
        if (snapshots != null) {
            snapshots.clear();
        }

        if (target.getResources().getConfiguration().orientation != getResources().getConfiguration().orientation) {
            //有些情况下，上一界面的orientation 与其他界面不同，以之前的orientation 配置为标准
            int requestedOrientation = target.getRequestedOrientation();
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // The target keeps a fixed orientation, so its snapshot is drawn rotated.
                rotated = true;
            } else if (below instanceof InnerBaseActivity) {
                // Otherwise the activity below is made translucent and returned early, leaving the
                // snapshot list empty.
                below.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                ((InnerBaseActivity) below).convertToTranslucentCauseOrientationChanged();
                invalidate();
                return;
            }
        }

        // Only the target's content view is kept, marked full-screen so it draws at the origin
        // with no dim.
        if (!fullScreenForPrevious) {
            // snapshot the content view only
            View view = target.findViewById(android.R.id.content);
            if (snapshots == null) {
                snapshots = new ArrayList<>();
            }
            snapshots.add(new WindowSnapshot(view, null, true));
            invalidate();
            return;
        }

        try {
            // The decor view's token identifies the target's own window in the global lists.
            IBinder windowToken = target.getWindow().getDecorView().getWindowToken();

            //noinspection JavaReflectionMemberAccess
            Field windowManagerGlobal = target.getWindowManager().getClass().getDeclaredField("mGlobal");
            windowManagerGlobal.setAccessible(true);
            Object windowManagerGlobalObject = windowManagerGlobal.get(target.getWindowManager());
            if (windowManagerGlobalObject != null) {
                Field mViews = windowManagerGlobalObject.getClass().getDeclaredField("mViews");
                mViews.setAccessible(true);
                Field mParams = windowManagerGlobalObject.getClass().getDeclaredField("mParams");
                mParams.setAccessible(true);
                List<WindowManager.LayoutParams> paramsList = (List<WindowManager.LayoutParams>) mParams.get(windowManagerGlobalObject);
                List<View> viewList = (List<View>) mViews.get(windowManagerGlobalObject);
                // token from the params of the target's window
                IBinder windowTokenTop = null;
                // Scans from newest to oldest for the target's own window, to read the token held
                // in its layout params.
                for (int i = paramsList.size() - 1; i >= 0; i--) {
                    WindowManager.LayoutParams layoutParams = paramsList.get(i);
                    View view = viewList.get(i);
                    if (view.getWindowToken() == windowToken) {
                        windowTokenTop = layoutParams.token;
                        break;
                    }
                }
                if (windowTokenTop != null) {
                    // filter out the not visible windows
                    for (int i = paramsList.size() - 1; i >= 0; i--) {
                        WindowManager.LayoutParams layoutParams = paramsList.get(i);
                        View view = viewList.get(i);
                        boolean isTopActivity = view.getWindowToken() == windowToken;
                        // snapshot only for the visible views : target itself? dialog? popup?
                        if (isTopActivity || (layoutParams.token == windowTokenTop) || (layoutParams.token == windowToken)) {
                            View viewForSnapShot = view.findViewById(android.R.id.content);
                            if (snapshots == null) {
                                snapshots = new ArrayList<>();
                            }
                            // The content child is drawn when present, otherwise the whole window
                            // view.
                            if (viewForSnapShot != null) {
                                snapshots.add(new WindowSnapshot(viewForSnapShot, layoutParams, isTopActivity));
                            } else {
                                snapshots.add(new WindowSnapshot(view, layoutParams, isTopActivity));
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            // fall back to the content view when no window was captured
            ArrayList<WindowSnapshot> snapshots = this.snapshots;
            // Ensures at least one snapshot whenever reflection found nothing or threw.
            if (snapshots == null || snapshots.isEmpty()) {
                View view = target.findViewById(android.R.id.content);
                if (this.snapshots == null) {
                    this.snapshots = new ArrayList<>();
                }
                this.snapshots.add(new WindowSnapshot(view, null, true));
            }
        }
        invalidate();
    }

    /**
     * @return True if the overlay view is capable to draw the snapshots
     */
    public boolean hasSnapshots() {
        // True only with two or more snapshots, so a single content-view capture reports false.
        return snapshots != null && snapshots.size() > 1;
    }

    public void clearSnapshots() {
        if (snapshots != null) {
            snapshots.clear();
        }
        // Nulling the list makes the next capture allocate a fresh one.
        snapshots = null;
        rotated = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (snapshots != null && snapshots.size() > 0) {
            if (rotated) {
                // Moving down by the height and then rotating -90 degrees about the origin maps
                // drawing into the rotated frame.
                canvas.translate(0, getHeight());
                canvas.rotate(-90, 0, 0);
            }
            // The capture loops filled the list newest first, so iterating backwards paints the
            // oldest window first and the newest on top.
            for (int i = snapshots.size() - 1; i >= 0; i--) {
                WindowSnapshot snapshot = snapshots.get(i);
                snapshot.draw(canvas);
            }
        }
    }
}
