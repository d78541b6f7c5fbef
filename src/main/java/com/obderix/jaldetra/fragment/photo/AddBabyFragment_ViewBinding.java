/*
 * Connects AddBabyFragment's @BindView fields and click handler to its inflated layout when
 * ButterKnife.bind is called in onCreateView. The constructor finds each required view by id and
 * casts it to the field's type. For the four clickable views it also installs a debouncing
 * listener that forwards to onViewClicked. unbind reverses this: it nulls the fields, removes
 * those listeners, and then lets the parent binding unbind.
 */
package com.obderix.jaldetra.fragment.photo;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.BackFragment_ViewBinding;

public class AddBabyFragment_ViewBinding extends BackFragment_ViewBinding {
  /**
   * Non-null while bound; unbind uses null to detect a second call.
   */
  private AddBabyFragment target;

  /**
   * Clickable views are kept only so unbind can detach their listeners.
   */
  private View avatarLlView;

  private View nicknameLlView;

  private View birthdayLlView;

  private View delBtnView;

  public AddBabyFragment_ViewBinding(final AddBabyFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or of the wrong type, with a message
    // naming the field.
    target.addbabyRv = Utils.findRequiredViewAsType(source, R.id.addbaby_rv, "field 'addbabyRv'", RecyclerView.class);
    target.addbabyAvatarIv = Utils.findRequiredViewAsType(source, R.id.addbaby_avatar_iv, "field 'addbabyAvatarIv'", ImageView.class);
    // A single lookup serves both the field and the click handler; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.addbaby_avatar_ll, "field 'addbabyAvatarLl' and method 'onViewClicked'");
    target.addbabyAvatarLl = Utils.castView(view, R.id.addbaby_avatar_ll, "field 'addbabyAvatarLl'", LinearLayout.class);
    avatarLlView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.addbabyNicknameTv = Utils.findRequiredViewAsType(source, R.id.addbaby_nickname_tv, "field 'addbabyNicknameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addbaby_nickname_ll, "field 'addbabyNicknameLl' and method 'onViewClicked'");
    target.addbabyNicknameLl = Utils.castView(view, R.id.addbaby_nickname_ll, "field 'addbabyNicknameLl'", LinearLayout.class);
    nicknameLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.addbabyBirthdayTv = Utils.findRequiredViewAsType(source, R.id.addbaby_birthday_tv, "field 'addbabyBirthdayTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addbaby_birthday_ll, "field 'addbabyBirthdayLl' and method 'onViewClicked'");
    target.addbabyBirthdayLl = Utils.castView(view, R.id.addbaby_birthday_ll, "field 'addbabyBirthdayLl'", LinearLayout.class);
    birthdayLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addbaby_del_btn, "field 'addbabyDelBtn' and method 'onViewClicked'");
    target.addbabyDelBtn = Utils.castView(view, R.id.addbaby_del_btn, "field 'addbabyDelBtn'", Button.class);
    delBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddBabyFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addbabyRv = null;
    target.addbabyAvatarIv = null;
    target.addbabyAvatarLl = null;
    target.addbabyNicknameTv = null;
    target.addbabyNicknameLl = null;
    target.addbabyBirthdayTv = null;
    target.addbabyBirthdayLl = null;
    target.addbabyDelBtn = null;

    // Removing the listeners drops their captured reference to the fragment.
    avatarLlView.setOnClickListener(null);
    avatarLlView = null;
    nicknameLlView.setOnClickListener(null);
    nicknameLlView = null;
    birthdayLlView.setOnClickListener(null);
    birthdayLlView = null;
    delBtnView.setOnClickListener(null);
    delBtnView = null;

    // The parent's bindings are cleared last.
    super.unbind();
  }
}
