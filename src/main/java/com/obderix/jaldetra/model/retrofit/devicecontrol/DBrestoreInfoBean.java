/*
 * Holds the state of a restore as five ints (doMode, uiMode, exitCode, doIndex and doProgress)
 * plus an exitMessage string, with plain accessors and no range checks.
 */
package com.obderix.jaldetra.model.retrofit.devicecontrol;

public class DBrestoreInfoBean {

    private int doMode;
    private int uiMode;
    private int exitCode;
    private String exitMessage;
    private int doIndex;
    /**
     * No bound is enforced on doProgress or on any other int; whatever is set comes back
     * unchanged, and unset ints read as 0.
     */
    private int doProgress;

    public int getDoIndex() {
        return doIndex;
    }

    public int getDoMode() {
        return doMode;
    }

    public int getDoProgress() {
        return doProgress;
    }

    public int getExitCode() {
        return exitCode;
    }

    public String getExitMessage() {
        return exitMessage;
    }

    public int getUiMode() {
        return uiMode;
    }

    public void setDoIndex(int doIndex) {
        this.doIndex = doIndex;
    }

    public void setDoMode(int doMode) {
        this.doMode = doMode;
    }

    public void setDoProgress(int doProgress) {
        this.doProgress = doProgress;
    }

    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    public void setExitMessage(String exitMessage) {
        this.exitMessage = exitMessage;
    }

    public void setUiMode(int uiMode) {
        this.uiMode = uiMode;
    }
}
