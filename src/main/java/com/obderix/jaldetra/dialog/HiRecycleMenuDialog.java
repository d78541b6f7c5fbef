package com.obderix.jaldetra.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog shell whose only constructor takes the context it is shown in.
 */
public class HiRecycleMenuDialog extends Dialog {
    protected HiRecycleMenuDialog(Context context) {
        super(context);
    }
}
