/*
 * Links the fragment's bound fields and click handler to the views of an inflated layout, and
 * undoes that on unbind. The constructor looks up each view by id and casts it to the field's
 * type. It sends clicks on the switch image and the password row through a debouncing listener to
 * onViewClicked. unbind nulls every field, detaches both listeners, and may run only once.
 */
package com.obderix.jaldetra.fragment.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obderix.jaldetra.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ZenmeVoInfoFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private ZenmeVoInfoFragment target;

    /**
     * These keep the two clickable views so unbind can still remove their listeners after the
     * fragment's fields are nulled.
     */
    private View view7f09019b;
    private View view7f090199;

    public ZenmeVoInfoFragment_ViewBinding(final ZenmeVoInfoFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the id is not found in the layout, so a missing view fails
        // at bind time rather than at first use.
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.laninfoSwitchTitle = Utils.findRequiredViewAsType(source, R.id.laninfo_switch_title, "field 'laninfoSwitchTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.laninfo_switch_iv, "field 'laninfoSwitchIv' and method 'onViewClicked'");
        target.laninfoSwitchIv = Utils.castView(view, R.id.laninfo_switch_iv, "field 'laninfoSwitchIv'", ImageView.class);
        view7f09019b = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled. This works alongside the fragment's own busy flag.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.laninfoPwTitle = Utils.findRequiredViewAsType(source, R.id.laninfo_pw_title, "field 'laninfoPwTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.laninfo_pw_rl, "field 'laninfoPwRl' and method 'onViewClicked'");
        target.laninfoPwRl = Utils.castView(view, R.id.laninfo_pw_rl, "field 'laninfoPwRl'", RelativeLayout.class);
        view7f090199 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.laninfoIntroduceTitle = Utils.findRequiredViewAsType(source, R.id.laninfo_introduce_title, "field 'laninfoIntroduceTitle'", TextView.class);
        target.laninfoIntroduceContent = Utils.findRequiredViewAsType(source, R.id.laninfo_introduce_content, "field 'laninfoIntroduceContent'", TextView.class);
        target.laninfoUseTitle = Utils.findRequiredViewAsType(source, R.id.laninfo_use_title, "field 'laninfoUseTitle'", TextView.class);
        target.laninfoUseWinTitle = Utils.findRequiredViewAsType(source, R.id.laninfo_use_win_title, "field 'laninfoUseWinTitle'", TextView.class);
        target.laninfoUseWinContent = Utils.findRequiredViewAsType(source, R.id.laninfo_use_win_content, "field 'laninfoUseWinContent'", TextView.class);
        target.laninfoUseMacTitle = Utils.findRequiredViewAsType(source, R.id.laninfo_use_mac_title, "field 'laninfoUseMacTitle'", TextView.class);
        target.laninfoUseMacContent = Utils.findRequiredViewAsType(source, R.id.laninfo_use_mac_content, "field 'laninfoUseMacContent'", TextView.class);
        target.laninfoHintTitle = Utils.findRequiredViewAsType(source, R.id.laninfo_hint_title, "field 'laninfoHintTitle'", TextView.class);
        target.laninfoHintContent = Utils.findRequiredViewAsType(source, R.id.laninfo_hint_content, "field 'laninfoHintContent'", TextView.class);
    }

    @Override
    public void unbind() {
        ZenmeVoInfoFragment target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topbar = null;
        target.laninfoSwitchTitle = null;
        target.laninfoSwitchIv = null;
        target.laninfoPwTitle = null;
        target.laninfoPwRl = null;
        target.laninfoIntroduceTitle = null;
        target.laninfoIntroduceContent = null;
        target.laninfoUseTitle = null;
        target.laninfoUseWinTitle = null;
        target.laninfoUseWinContent = null;
        target.laninfoUseMacTitle = null;
        target.laninfoUseMacContent = null;
        target.laninfoHintTitle = null;
        target.laninfoHintContent = null;

        // The saved references are needed here because the fragment's view fields were already
        // nulled above.
        view7f09019b.setOnClickListener(null);
        view7f09019b = null;
        view7f090199.setOnClickListener(null);
        view7f090199 = null;
    }
}
