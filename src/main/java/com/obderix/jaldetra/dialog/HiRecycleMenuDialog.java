package com.obderix.jaldetra.dialog;

import android.app.Dialog;

/**
 * Dialog shell whose only constructor passes a null context.
 */
public class HiRecycleMenuDialog extends Dialog {
    protected HiRecycleMenuDialog() {
        super(null);
    }
}
