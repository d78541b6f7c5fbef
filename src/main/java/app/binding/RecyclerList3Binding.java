/*
 * Binds the recycler_list3 layout, a RelativeLayout root holding one RecyclerView, to two typed
 * fields. The inflate overloads create the tree and call bind, which looks up the RecyclerView by
 * id and throws if it is absent before building the object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;

/**
 * 基础列表页布局：仅含一个 {@link androidx.recyclerview.widget.RecyclerView}。
 */
public final class RecyclerList3Binding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RecyclerView recyclerList;

    /**
     * Stores both views without checking them; bind supplies them after its lookup succeeds.
     */
    public RecyclerList3Binding(@NonNull RelativeLayout rootLayout, @NonNull RecyclerView recyclerList) {
        this.rootLayout = rootLayout;
        this.recyclerList = recyclerList;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static RecyclerList3Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerList3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout params, and adding happens explicitly. With
        // attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.recycler_list3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerList3Binding bind(@NonNull View rootView) {
        // With a single required child there is no labeled block: a missing view throws right
        // here, naming recycler_list.
        int id = R.id.recycler_list;
        RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
        if (recyclerList == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast assumes the root is a RelativeLayout and throws ClassCastException otherwise.
        return new RecyclerList3Binding((RelativeLayout) rootView, recyclerList);
    }
}
