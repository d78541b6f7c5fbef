/*
 * Binds the round_relative_grid layout, whose root is a QMUIRoundRelativeLayout, to typed fields
 * for a top bar, a label and four cell containers. bind resolves the six children by id in
 * declaration order and throws on the first one that is missing. Only after all are found does it
 * pass them to the constructor. The inflate overloads build the view tree and always finish
 * through bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

/**
 * 圆角 RelativeLayout 布局，包含顶部栏、标签文本和四个单元格布局。
 */
public final class RoundRelativeGridBinding implements ViewBinding {
    @NonNull
    public final QMUIRoundRelativeLayout rootLayout;

    @NonNull
    public final RelativeLayout topLayout;

    @NonNull
    public final TextView labelText;

    /**
     * Taken from round_grid_btn_a; the second, third and fourth cells come from round_grid_btn_b,
     * _c and _d in that order.
     */
    @NonNull
    public final RelativeLayout firstCellLayout;

    @NonNull
    public final RelativeLayout secondCellLayout;

    @NonNull
    public final RelativeLayout thirdCellLayout;

    @NonNull
    public final RelativeLayout fourthCellLayout;

    /**
     * Assigns the seven views with no checks. Four parameters are RelativeLayouts in a row, so
     * swapping cell arguments compiles but puts cells in the wrong fields.
     */
    public RoundRelativeGridBinding(@NonNull QMUIRoundRelativeLayout rootLayout, @NonNull RelativeLayout topLayout,
            @NonNull TextView labelText, @NonNull RelativeLayout firstCellLayout,
            @NonNull RelativeLayout secondCellLayout, @NonNull RelativeLayout thirdCellLayout,
            @NonNull RelativeLayout fourthCellLayout) {
        this.rootLayout = rootLayout;
        this.topLayout = topLayout;
        this.labelText = labelText;
        this.firstCellLayout = firstCellLayout;
        this.secondCellLayout = secondCellLayout;
        this.thirdCellLayout = thirdCellLayout;
        this.fourthCellLayout = fourthCellLayout;
    }

    @Override
    @NonNull
    public QMUIRoundRelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static RoundRelativeGridBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, leaving the root without container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RoundRelativeGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params, and the explicit addView does the attaching.
        // Attaching with a null parent throws.
        View root = inflater.inflate(R.layout.round_relative_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RoundRelativeGridBinding bind(@NonNull View rootView) {
        // Keeps the id of the lookup in progress, so a break leaves it naming the first missing
        // view.
        int id;
        missingId: {
            id = R.id.round_grid_top;
            RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            id = R.id.round_grid_label;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.round_grid_btn_a;
            RelativeLayout firstCellLayout = ViewBindings.findChildViewById(rootView, id);
            if (firstCellLayout == null) {
                break missingId;
            }

            id = R.id.round_grid_btn_b;
            RelativeLayout secondCellLayout = ViewBindings.findChildViewById(rootView, id);
            if (secondCellLayout == null) {
                break missingId;
            }

            id = R.id.round_grid_btn_c;
            RelativeLayout thirdCellLayout = ViewBindings.findChildViewById(rootView, id);
            if (thirdCellLayout == null) {
                break missingId;
            }

            id = R.id.round_grid_btn_d;
            RelativeLayout fourthCellLayout = ViewBindings.findChildViewById(rootView, id);
            if (fourthCellLayout == null) {
                break missingId;
            }

            // Reached only when all six lookups succeed. The cast requires the root to be a
            // QMUIRoundRelativeLayout.
            return new RoundRelativeGridBinding((QMUIRoundRelativeLayout) rootView, topLayout, labelText,
                    firstCellLayout, secondCellLayout, thirdCellLayout, fourthCellLayout);
        }
        // Example: if round_grid_btn_c is missing, the top bar, label and first two cells were
        // found, id holds the btn_c id, and the message names it; btn_d is never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
