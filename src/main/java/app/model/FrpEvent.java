/*
 * Carries an action string and optionally a download task, and the predicates compare the action
 * to exact literals, so any other value matches neither.
 */
package app.model;

import android.text.TextUtils;

import com.obderix.jaldetra.model.retrofit.frp.FrpDownloadTaskRespBean;

public class FrpEvent {

    public FrpDownloadTaskRespBean task;

    public String action;

    /**
     * The task stays null here, and if the action is null both predicates return false.
     */
    public FrpEvent(String action) {
        this.action = action;
    }

    public FrpEvent(String action, FrpDownloadTaskRespBean task) {
        this.action = action;
        this.task = task;
    }

    public FrpDownloadTaskRespBean getTask() {
        return task;
    }


    public boolean isEventAdd() {
        return TextUtils.equals(action, "event_add");
    }


    public boolean isEventUpdate() {
        return TextUtils.equals(action, "event_update");
    }
}
