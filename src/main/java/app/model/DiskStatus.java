/*
 * Carries a disk state string, and isDiskFull is true only for exactly "diskfull", so a null state
 * counts as not full.
 */
package app.model;

import android.text.TextUtils;

public class DiskStatus {

    public String diskState;


    public boolean isDiskFull() {
        return TextUtils.equals("diskfull", diskState);
    }

    public DiskStatus(String diskState) {
        this.diskState = diskState;
    }

    public DiskStatus() {
    }
}
