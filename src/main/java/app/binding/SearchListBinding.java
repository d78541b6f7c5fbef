/*
 * Binds the search_list layout, whose root is a LinearLayout, to a search input, a result
 * RecyclerView, an image and a text view. The inflate overloads build the tree and pass it to
 * bind. bind looks up the four child ids in sequence and constructs the binding only when all are
 * present. Otherwise it throws an exception naming the first id not found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;

public final class SearchListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final RecyclerView resultList;

  /**
   * Filled in bind from the view whose id is icon_image.
   */
  @NonNull
  public final ImageView clearImage;

  /**
   * Filled in bind from the view whose id is info_text.
   */
  @NonNull
  public final TextView emptyText;

  public SearchListBinding(@NonNull LinearLayout rootView, @NonNull EditText searchInput,
      @NonNull RecyclerView resultList, @NonNull ImageView clearImage,
      @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.resultList = resultList;
    this.clearImage = clearImage;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root comes back detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so a given parent only supplies layout params, and addView attaches it;
    // attachToParent true requires a non-null parent or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.result_list;
      RecyclerView resultList = ViewBindings.findChildViewById(rootView, id);
      if (resultList == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The cast expects a LinearLayout root; another root type throws ClassCastException after
      // all four lookups succeeded.
      return new SearchListBinding((LinearLayout) rootView, searchInput, resultList, clearImage,
          emptyText);
    }
    // Example: if search_input resolves but result_list does not, id holds R.id.result_list, the
    // last two lookups are skipped, and the message ends with its package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
