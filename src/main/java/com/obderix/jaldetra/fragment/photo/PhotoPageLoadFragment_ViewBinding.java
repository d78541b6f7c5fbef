/*
 * Looks up the photo page fragment's views in an inflated layout and stores them in the fragment's
 * fields. Clicks on the all-photos and baby-photos round buttons go to the fragment's
 * onViewClicked, which gets the clicked view so one handler can tell the two buttons apart. The
 * constructor does every lookup and listener setup in a single pass. unbind undoes this by nulling
 * the fragment's fields and detaching both listeners, and it can succeed only once per binding.
 */
package com.obderix.jaldetra.fragment.photo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

public class PhotoPageLoadFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first thing in unbind, so a null here means the binding has
   * already been released.
   */
  private PhotoPageLoadFragment target;

  /**
   * Keeps the all-photos button after binding so unbind can remove its click listener.
   */
  private View view7f09008d;

  /**
   * Keeps the baby-photos button for the same listener removal in unbind.
   */
  private View view7f09008e;

  public PhotoPageLoadFragment_ViewBinding(final PhotoPageLoadFragment target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    // A clickable view is fetched untyped first, so the same reference can be cast into the field,
    // stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.btn_all_photo, "field 'btnAllPhoto' and method 'onViewClicked'");
    target.btnAllPhoto = Utils.castView(view, R.id.btn_all_photo, "field 'btnAllPhoto'", QMUIRoundButton.class);
    view7f09008d = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so fast double taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_baby_photo, "field 'btnBabyPhoto' and method 'onViewClicked'");
    target.btnBabyPhoto = Utils.castView(view, R.id.btn_baby_photo, "field 'btnBabyPhoto'", QMUIRoundButton.class);
    view7f09008e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.allPhotosSectionlayout = Utils.findRequiredViewAsType(source, R.id.all_photos_sectionlayout, "field 'allPhotosSectionlayout'", QMUIStickySectionLayout.class);
    target.pullLayoutAll = Utils.findRequiredViewAsType(source, R.id.pull_layout_all, "field 'pullLayoutAll'", QMUIPullRefreshLayout.class);
    target.babyPhotosSectionlayout = Utils.findRequiredViewAsType(source, R.id.baby_photos_sectionlayout, "field 'babyPhotosSectionlayout'", QMUIStickySectionLayout.class);
    target.pullLayoutBaby = Utils.findRequiredViewAsType(source, R.id.pull_layout_baby, "field 'pullLayoutBaby'", QMUIPullRefreshLayout.class);
  }

  @Override
  public void unbind() {
    PhotoPageLoadFragment target = this.target;
    // A second unbind fails loudly here instead of running the clearing steps again on fields that
    // are already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.topbar = null;
    target.btnAllPhoto = null;
    target.btnBabyPhoto = null;
    target.allPhotosSectionlayout = null;
    target.pullLayoutAll = null;
    target.babyPhotosSectionlayout = null;
    target.pullLayoutBaby = null;

    // The listeners capture target, so detaching them stops the views from keeping the fragment
    // reachable.
    view7f09008d.setOnClickListener(null);
    view7f09008d = null;
    view7f09008e.setOnClickListener(null);
    view7f09008e = null;
  }
}
