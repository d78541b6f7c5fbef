/*
 * Binds the round_list layout, a QMUIRoundLinearLayout root with a title TextView and a
 * RecyclerView. inflate builds the tree, and bind requires tv_title and listView and passes them
 * to the constructor, which also looks up title_text without a check.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

public final class RoundListBinding2 implements ViewBinding {
  @NonNull
  public final QMUIRoundLinearLayout rootView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView tvTitle;
  @NonNull
  public final TextView titleText;

  /**
   * Parameters come as tvTitle then listView, the order bind uses, although the fields are
   * declared the other way round.
   */
  public RoundListBinding2(@NonNull QMUIRoundLinearLayout rootView,
      @NonNull TextView tvTitle, @NonNull RecyclerView listView) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.listView = listView;
    // Null when the layout has no title_text. This is a separate id from tv_title, so titleText
    // and tvTitle are different views.
    this.titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
  }

  @Override
  @NonNull
  public QMUIRoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundListBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoundListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true calls addView on parent, so it requires a non-null parent.
    View root = inflater.inflate(R.layout.round_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundListBinding2 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves its id for the error below.
    int id;
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      return new RoundListBinding2((QMUIRoundLinearLayout) rootView, tvTitle, listView);
    }
    // Example: if tv_title resolves but listView does not, id is R.id.listView and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
