/*
 * Dialog subclass whose only constructor is protected, takes no arguments and passes null to
 * Dialog.
 */
package com.obderix.jaldetra.dialog;

import android.app.Dialog;

/**
 * 这个类，相册里删除文件的弹框
 */
public class HiPhotoAlbumDeleteDialog extends Dialog{
    protected HiPhotoAlbumDeleteDialog() {
        super(null);
    }
}
