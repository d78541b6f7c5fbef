/*
 * Binds round_relative_form, whose root is a QMUIRoundRelativeLayout holding an icon, an EditText,
 * title, subtitle and footer texts, a submit button and a LinearLayout action bar. inflate
 * produces the tree, and bind checks seven ids one after another. The first miss ends the chain
 * with a NullPointerException naming that id; full success passes all views to the constructor in
 * one call.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.obderix.jaldetra.R;

public final class RoundRelativeFormBinding implements ViewBinding {
    @NonNull
    public final LinearLayout actionBar;
    @NonNull
    public final EditText input;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final QMUIRoundRelativeLayout root;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final QMUIRoundButton submitButton;

    @NonNull
    public final TextView footer;

    /**
     * The constructor does not check its views; only bind does, before it calls here.
     */
    public RoundRelativeFormBinding(@NonNull QMUIRoundRelativeLayout root, @NonNull ImageView icon, @NonNull EditText input,
                                     @NonNull TextView titleText, @NonNull TextView subtitle, @NonNull QMUIRoundButton submitButton,
                                     @NonNull LinearLayout actionBar, @NonNull TextView footer) {
        this.root = root;
        this.icon = icon;
        this.input = input;
        this.titleText = titleText;
        this.subtitle = subtitle;
        this.submitButton = submitButton;
        this.actionBar = actionBar;
        this.footer = footer;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public QMUIRoundRelativeLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static RoundRelativeFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RoundRelativeFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view the layout root, which bind
        // casts. Attaching, if requested, is left to addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.round_relative_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RoundRelativeFormBinding bind(@NonNull View rootView) {
        // R.id.id and R.id.id_6 are also looked up by ListScreenBinding and WebPageBinding. Each
        // lookup is confined to this rootView's tree, so the shared names do not mix views across
        // layouts.
        int id = R.id.id;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.id);
        if (icon != null) {
            id = R.id.input_2;
            EditText input = (EditText) ViewBindings.findChildViewById(rootView, R.id.input_2);
            if (input != null) {
                id = R.id.title_text_11;
                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.title_text_11);
                if (titleText != null) {
                    id = R.id.subtitle_2;
                    TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.subtitle_2);
                    if (subtitle != null) {
                        id = R.id.submit_button_2;
                        QMUIRoundButton submitButton = (QMUIRoundButton) ViewBindings.findChildViewById(rootView, R.id.submit_button_2);
                        if (submitButton != null) {
                            id = R.id.action_bar;
                            LinearLayout actionBar = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.action_bar);
                            if (actionBar != null) {
                                // footer comes from R.id.id_6, the last lookup, so a tree lacking
                                // only the footer passes all six earlier checks before throwing
                                // with that id.
                                id = R.id.id_6;
                                TextView footer = (TextView) ViewBindings.findChildViewById(rootView, R.id.id_6);
                                if (footer != null) {
                                    // Argument order must follow the constructor: titleText,
                                    // subtitle and footer are all TextView, so a reordering would
                                    // compile yet bind the wrong views.
                                    return new RoundRelativeFormBinding((QMUIRoundRelativeLayout) rootView, icon, input, titleText, subtitle, submitButton, actionBar, footer);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
