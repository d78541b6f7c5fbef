/*
 * Connects SettingsAutoBackupFragment's annotated fields to views in its inflated layout, wires
 * its click handler, and undoes both in unbind. The constructor lets BackFragment_ViewBinding bind
 * its own part first, then looks up each view by id. A missing view, or one of the wrong type,
 * fails with the given description string. The four clickable views are kept in fields so unbind
 * can detach their listeners. Every listener routes to onViewClicked, which tells the views apart
 * by id.
 */
package com.obderix.jaldetra.fragment.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.BackFragment_ViewBinding;

public class SettingsAutoBackupFragment_ViewBinding extends BackFragment_ViewBinding {
  /**
   * Cleared in unbind; a null here marks the binding as already released.
   */
  private SettingsAutoBackupFragment target;

  /**
   * This field and the three below hold the views that get click listeners in the constructor,
   * kept so unbind can remove those listeners.
   */
  private View view7f090071;

  private View view7f090077;

  private View view7f090072;

  private View view7f090074;

  public SettingsAutoBackupFragment_ViewBinding(final SettingsAutoBackupFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // A view that is both a field and a click target is found once, cast for the field, and then
    // given a DebouncingOnClickListener, which drops repeated clicks in quick succession before
    // calling onViewClicked.
    view = Utils.findRequiredView(source, R.id.autobackup_backupswitch_iv, "field 'autobackupBackupswitchIv' and method 'onViewClicked'");
    target.autobackupBackupswitchIv = Utils.castView(view, R.id.autobackup_backupswitch_iv, "field 'autobackupBackupswitchIv'", ImageView.class);
    view7f090071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.autobackup_onlyswitch_iv, "field 'autobackupOnlyswitchIv' and method 'onViewClicked'");
    target.autobackupOnlyswitchIv = Utils.castView(view, R.id.autobackup_onlyswitch_iv, "field 'autobackupOnlyswitchIv'", ImageView.class);
    view7f090077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in a single call.
    target.autobackupOnlyswitchRl = Utils.findRequiredViewAsType(source, R.id.autobackup_onlyswitch_rl, "field 'autobackupOnlyswitchRl'", RelativeLayout.class);
    target.autobackupCycledateText = Utils.findRequiredViewAsType(source, R.id.autobackup_cycledate_text, "field 'autobackupCycledateText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.autobackup_cycledate_rl, "field 'autobackupCycledateRl' and method 'onViewClicked'");
    target.autobackupCycledateRl = Utils.castView(view, R.id.autobackup_cycledate_rl, "field 'autobackupCycledateRl'", RelativeLayout.class);
    view7f090072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.autobackupCycletimeText = Utils.findRequiredViewAsType(source, R.id.autobackup_cycletime_text, "field 'autobackupCycletimeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.autobackup_cycletime_rl, "field 'autobackupCycletimeRl' and method 'onViewClicked'");
    target.autobackupCycletimeRl = Utils.castView(view, R.id.autobackup_cycletime_rl, "field 'autobackupCycletimeRl'", RelativeLayout.class);
    view7f090074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.autobackupRbWeek = Utils.findRequiredViewAsType(source, R.id.autobackup_rb_week, "field 'autobackupRbWeek'", RadioButton.class);
    target.autobackupRbMonth = Utils.findRequiredViewAsType(source, R.id.autobackup_rb_month, "field 'autobackupRbMonth'", RadioButton.class);
    target.autobackupRadiogroup = Utils.findRequiredViewAsType(source, R.id.autobackup_radiogroup, "field 'autobackupRadiogroup'", RadioGroup.class);
    target.autobackupLl = Utils.findRequiredViewAsType(source, R.id.autobackup_ll, "field 'autobackupLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SettingsAutoBackupFragment target = this.target;
    // A second unbind throws instead of repeating the work, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment keeps no references to views from a released layout.
    target.autobackupBackupswitchIv = null;
    target.autobackupOnlyswitchIv = null;
    target.autobackupOnlyswitchRl = null;
    target.autobackupCycledateText = null;
    target.autobackupCycledateRl = null;
    target.autobackupCycletimeText = null;
    target.autobackupCycletimeRl = null;
    target.autobackupRbWeek = null;
    target.autobackupRbMonth = null;
    target.autobackupRadiogroup = null;
    target.autobackupLl = null;

    // Each anonymous listener captures target, so it is detached from its view before the stored
    // reference is dropped.
    view7f090071.setOnClickListener(null);
    view7f090071 = null;
    view7f090077.setOnClickListener(null);
    view7f090077 = null;
    view7f090072.setOnClickListener(null);
    view7f090072 = null;
    view7f090074.setOnClickListener(null);
    view7f090074 = null;

    // Parent bindings are released last, the reverse of the constructor, which binds them first.
    super.unbind();
  }
}
