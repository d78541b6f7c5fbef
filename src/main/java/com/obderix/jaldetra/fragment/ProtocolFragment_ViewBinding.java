/*
 * Binds ProtocolFragment's WebView on top of the fields that BackFragment_ViewBinding binds, and
 * on unbind clears its own field before letting the parent binding clear the inherited ones.
 */
package com.obderix.jaldetra.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.obderix.jaldetra.R;

public class ProtocolFragment_ViewBinding extends BackFragment_ViewBinding {
    private ProtocolFragment target;

    public ProtocolFragment_ViewBinding(ProtocolFragment target, View source) {
        super(target, source);
        this.target = target;

        target.protocolWebview = Utils.findRequiredViewAsType(source, R.id.protocol_webview, "field 'protocolWebview'", WebView.class);
    }

    @Override
    public void unbind() {
        ProtocolFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.protocolWebview = null;

        super.unbind();
    }
}
