/*
 * Callbacks reporting the auto-backup status query and the success or failure of changing it.
 */
package com.obderix.jaldetra.callbacks;

public interface FileCallback {

    void onQueryAutobackStatus(int autobackUpload);

    void onAdjustAutobackSuccess(String autobackUpload);

    void onAdjustAutobackFailure(int errorCode,String errorMsg);
}
