/*
 * Binds tab_pager2, a LinearLayout screen with a MyViewPager, a QMUITabSegment, a back button, an
 * icon and three texts. inflate builds the tree, and bind resolves seven ids, starting with the
 * pager and ending with the tab segment. The constructor then stores the views. The tab segment
 * and pager are exposed as separate fields, and nothing here links them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.view.MyViewPager;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.obderix.jaldetra.R;

public final class TabPager2Binding implements ViewBinding {
    @NonNull
    public final QMUIAlphaImageButton backButton;
    @NonNull
    public final MyViewPager pager;
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView labelOne;
    @NonNull
    public final TextView labelTwo;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final QMUITabSegment tabSegment;

    /**
     * Parameters arrive in bind's lookup order, with the root first. Three of them are TextView,
     * so their positions are all that keeps titleText, labelOne and labelTwo apart.
     */
    public TabPager2Binding(@NonNull LinearLayout root, @NonNull MyViewPager pager, @NonNull TextView titleText, @NonNull ImageView icon, @NonNull TextView labelOne,
                             @NonNull TextView labelTwo, @NonNull QMUIAlphaImageButton backButton, @NonNull QMUITabSegment tabSegment) {
        this.root = root;
        this.pager = pager;
        this.titleText = titleText;
        this.icon = icon;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.backButton = backButton;
        this.tabSegment = tabSegment;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static TabPager2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabPager2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the returned view is the LinearLayout root that bind
        // expects; attaching afterwards with addView requires parent to be non-null.
        View root = inflater.inflate(R.layout.tab_pager2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPager2Binding bind(@NonNull View rootView) {
        // Each step assigns id before searching, so the throw reports the first absent view. For
        // example, if the pager and title_text_6 exist but icon_3 does not, the message names
        // icon_3 and the four later ids go unchecked.
        int id = R.id.pager;
        MyViewPager pager = (MyViewPager) ViewBindings.findChildViewById(rootView, R.id.pager);
        if (pager != null) {
            id = R.id.title_text_6;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.title_text_6);
            if (titleText != null) {
                id = R.id.icon_3;
                ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon_3);
                if (icon != null) {
                    id = R.id.label_one;
                    TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_one);
                    if (labelOne != null) {
                        id = R.id.label_two;
                        TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_two);
                        if (labelTwo != null) {
                            id = R.id.back_button_4;
                            QMUIAlphaImageButton backButton = (QMUIAlphaImageButton) ViewBindings.findChildViewById(rootView, R.id.back_button_4);
                            if (backButton != null) {
                                id = R.id.tab_segment;
                                QMUITabSegment tabSegment = (QMUITabSegment) ViewBindings.findChildViewById(rootView, R.id.tab_segment);
                                if (tabSegment != null) {
                                    // The root must be a LinearLayout; the cast happens only once
                                    // all seven lookups have succeeded.
                                    return new TabPager2Binding((LinearLayout) rootView, pager, titleText, icon, labelOne, labelTwo, backButton, tabSegment);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed check; getResourceName turns the recorded id into readable text
        // for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
