/*
 * Dialog subclass whose only constructor is protected, takes no arguments and passes null to
 * Dialog.
 */
package com.obderix.jaldetra.dialog;

import android.app.Dialog;

public class HiFileMenuDialog extends Dialog {
    protected HiFileMenuDialog() {
        super(null);
    }
}
