/*
 * Binds the multi_panel layout, whose root is a QMUIRoundLinearLayout, to typed fields for its
 * header, rounded card, two column containers, two column titles, footer container and footer
 * text. bind looks up the eight children in the order they are declared, stops at the first one
 * that is absent, and hands all nine views to the constructor. The inflate overloads only create
 * the view tree and then defer to bind, so the same checks apply to every binding they return.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

/**
 * 圆角面板布局，包含顶部栏、圆角卡片、三个 LinearLayout 容器和三段文本。
 */
public final class MultiPanelBinding implements ViewBinding {
    @NonNull
    public final QMUIRoundLinearLayout rootLayout;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final QMUIRoundRelativeLayout cardLayout;

    @NonNull
    public final LinearLayout leftColumnLayout;

    @NonNull
    public final LinearLayout rightColumnLayout;

    @NonNull
    public final TextView leftTitleText;

    @NonNull
    public final TextView rightTitleText;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final TextView footerText;

    /**
     * Assigns the nine views without checking them. Callers other than bind must supply each one
     * already resolved from the same tree.
     */
    public MultiPanelBinding(@NonNull QMUIRoundLinearLayout rootLayout, @NonNull RelativeLayout headerLayout,
            @NonNull QMUIRoundRelativeLayout cardLayout,
            @NonNull LinearLayout leftColumnLayout, @NonNull LinearLayout rightColumnLayout,
            @NonNull TextView leftTitleText, @NonNull TextView rightTitleText,
            @NonNull LinearLayout footerLayout, @NonNull TextView footerText) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.cardLayout = cardLayout;
        this.leftColumnLayout = leftColumnLayout;
        this.rightColumnLayout = rightColumnLayout;
        this.leftTitleText = leftTitleText;
        this.rightTitleText = rightTitleText;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public QMUIRoundLinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static MultiPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the returned root has no container layout
        // params yet.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MultiPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is handed over only for layout params, and the explicit addView that follows
        // does the attaching. With attachToParent true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.multi_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MultiPanelBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it identifies the missing view
        // for the error message.
        int id;
        missingId: {
            // The order of these lookups decides which id is reported when several views are
            // missing: only the first absent one is named.
            id = R.id.multi_panel_header;
            RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.multi_panel_card;
            QMUIRoundRelativeLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardLayout == null) {
                break missingId;
            }

            id = R.id.multi_panel_col_left;
            LinearLayout leftColumnLayout = ViewBindings.findChildViewById(rootView, id);
            if (leftColumnLayout == null) {
                break missingId;
            }

            id = R.id.multi_panel_col_right;
            LinearLayout rightColumnLayout = ViewBindings.findChildViewById(rootView, id);
            if (rightColumnLayout == null) {
                break missingId;
            }

            id = R.id.multi_panel_left_title;
            TextView leftTitleText = ViewBindings.findChildViewById(rootView, id);
            if (leftTitleText == null) {
                break missingId;
            }

            id = R.id.multi_panel_right_title;
            TextView rightTitleText = ViewBindings.findChildViewById(rootView, id);
            if (rightTitleText == null) {
                break missingId;
            }

            id = R.id.multi_panel_footer;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.multi_panel_footer_text;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // Reached only after all eight lookups return a view. The cast assumes the inflated
            // root is a QMUIRoundLinearLayout and throws ClassCastException otherwise.
            return new MultiPanelBinding((QMUIRoundLinearLayout) rootView, headerLayout, cardLayout,
                    leftColumnLayout, rightColumnLayout, leftTitleText, rightTitleText, footerLayout,
                    footerText);
        }
        // Example: if multi_panel_header and multi_panel_card are found but multi_panel_col_left
        // is not, id still holds the left-column id, and the exception message names that
        // resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
