/*
 * Binds web_page, a LinearLayout with an ImageView, a WebView and a caption TextView. bind
 * resolves the three ids in order and throws, naming the first one not found; otherwise the
 * constructor stores them with the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obderix.jaldetra.R;

public final class WebPageBinding implements ViewBinding {
    @NonNull
    public final TextView caption;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final WebView webView;

    public WebPageBinding(@NonNull LinearLayout root, @NonNull ImageView icon, @NonNull WebView webView, @NonNull TextView caption) {
        this.root = root;
        this.icon = icon;
        this.webView = webView;
        this.caption = caption;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static WebPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Kept detached during inflation so bind receives the LinearLayout itself. addView then
        // attaches it when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.web_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebPageBinding bind(@NonNull View rootView) {
        // icon is checked first, then web_view, then id_6. If the WebView is absent, id holds
        // R.id.web_view at the throw and the caption is never searched.
        int id = R.id.id;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.id);
        if (icon != null) {
            id = R.id.web_view;
            WebView webView = (WebView) ViewBindings.findChildViewById(rootView, R.id.web_view);
            if (webView != null) {
                id = R.id.id_6;
                TextView caption = (TextView) ViewBindings.findChildViewById(rootView, R.id.id_6);
                if (caption != null) {
                    // The LinearLayout cast runs only after all three views were found.
                    return new WebPageBinding((LinearLayout) rootView, icon, webView, caption);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
