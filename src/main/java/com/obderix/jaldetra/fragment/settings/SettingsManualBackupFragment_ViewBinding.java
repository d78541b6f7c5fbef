/*
 * Wires SettingsManualBackupFragment's view fields to views found by ID in the source hierarchy,
 * and routes clicks on three of them to target.onViewClicked through debouncing listeners. The
 * constructor calls the base binding first, then binds this fragment's own views. unbind undoes
 * this in reverse: it clears the fields, removes the three click listeners and then unbinds the
 * base class. Because required views are used, a missing ID fails with an exception that names the
 * field.
 */
package com.obderix.jaldetra.fragment.settings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.BackFragment_ViewBinding;

public class SettingsManualBackupFragment_ViewBinding extends BackFragment_ViewBinding {
  /**
   * Kept until unbind; null means the bindings have already been cleared.
   */
  private SettingsManualBackupFragment target;

  /**
   * The three clickable views are kept only so unbind can remove their listeners.
   */
  private View onlySwitchIvView;

  private View cycleTimeRlView;

  private View backupBtnView;

  public SettingsManualBackupFragment_ViewBinding(final SettingsManualBackupFragment target,
      View source) {
    // The base binding's views are bound before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // If the ID is missing, the description string becomes part of ButterKnife's error message.
    view = Utils.findRequiredView(source, R.id.manualbackup_onlyswitch_iv, "field 'manualbackupOnlyswitchIv' and method 'onViewClicked'");
    // castView checks that the found view really is an ImageView before assigning it.
    target.manualbackupOnlyswitchIv = Utils.castView(view, R.id.manualbackup_onlyswitch_iv, "field 'manualbackupOnlyswitchIv'", ImageView.class);
    onlySwitchIvView = view;
    // The debouncing listener filters rapid repeated clicks before forwarding one to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three clickable views share onViewClicked, which receives the clicked view and must
        // tell them apart.
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are found and type-checked in one call.
    target.manualbackupOnlyswitchRl = Utils.findRequiredViewAsType(source, R.id.manualbackup_onlyswitch_rl, "field 'manualbackupOnlyswitchRl'", RelativeLayout.class);
    target.manualbackupArrow1 = Utils.findRequiredViewAsType(source, R.id.manualbackup_arrow_1, "field 'manualbackupArrow1'", ImageView.class);
    target.manualbackupCycletimeText = Utils.findRequiredViewAsType(source, R.id.manualbackup_cycletime_text, "field 'manualbackupCycletimeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.manualbackup_cycletime_rl, "field 'manualbackupCycletimeRl' and method 'onViewClicked'");
    target.manualbackupCycletimeRl = Utils.castView(view, R.id.manualbackup_cycletime_rl, "field 'manualbackupCycletimeRl'", RelativeLayout.class);
    cycleTimeRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.manualbackupLl = Utils.findRequiredViewAsType(source, R.id.manualbackup_ll, "field 'manualbackupLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.manualbackup_btn, "field 'manualbackupBtn' and method 'onViewClicked'");
    target.manualbackupBtn = Utils.castView(view, R.id.manualbackup_btn, "field 'manualbackupBtn'", Button.class);
    backupBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.manualbackupTotalText = Utils.findRequiredViewAsType(source, R.id.manualbackup_total_text, "field 'manualbackupTotalText'", TextView.class);
    target.manualbackupLoadingPb = Utils.findRequiredViewAsType(source, R.id.manualbackup_loading_pb, "field 'manualbackupLoadingPb'", ProgressBar.class);
    target.manualbackupFinishIcontv = Utils.findRequiredViewAsType(source, R.id.manualbackup_finish_icontv, "field 'manualbackupFinishIcontv'", ImageView.class);
    target.manualbackupLoadingRl = Utils.findRequiredViewAsType(source, R.id.manualbackup_loading_rl, "field 'manualbackupLoadingRl'", RelativeLayout.class);
    target.manualbackupTotal = Utils.findRequiredViewAsType(source, R.id.manualbackup_total, "field 'manualbackupTotal'", TextView.class);
    target.manualbackupFinishNum = Utils.findRequiredViewAsType(source, R.id.manualbackup_finish_num, "field 'manualbackupFinishNum'", TextView.class);
    target.manualbackupFailNum = Utils.findRequiredViewAsType(source, R.id.manualbackup_fail_num, "field 'manualbackupFailNum'", TextView.class);
    target.manualbackupUploadLl = Utils.findRequiredViewAsType(source, R.id.manualbackup_upload_ll, "field 'manualbackupUploadLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SettingsManualBackupFragment target = this.target;
    // A second unbind call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as released before the fields are reset.
    this.target = null;

    target.manualbackupOnlyswitchIv = null;
    target.manualbackupOnlyswitchRl = null;
    target.manualbackupArrow1 = null;
    target.manualbackupCycletimeText = null;
    target.manualbackupCycletimeRl = null;
    target.manualbackupLl = null;
    target.manualbackupBtn = null;
    target.manualbackupTotalText = null;
    target.manualbackupLoadingPb = null;
    target.manualbackupFinishIcontv = null;
    target.manualbackupLoadingRl = null;
    target.manualbackupTotal = null;
    target.manualbackupFinishNum = null;
    target.manualbackupFailNum = null;
    target.manualbackupUploadLl = null;

    // Removing the listeners stops these views from keeping references back to the fragment after
    // unbinding.
    onlySwitchIvView.setOnClickListener(null);
    onlySwitchIvView = null;
    cycleTimeRlView.setOnClickListener(null);
    cycleTimeRlView = null;
    backupBtnView.setOnClickListener(null);
    backupBtnView = null;

    // The base class unbinds last, the reverse of the constructor's order.
    super.unbind();
  }
}
