/*
 * Reports an async file task either as its response bean or as a message with an int state, and
 * the predicate singles out only state 1.
 */
package app.model;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileAsyncTaskRespBean;

public class AsyncTaskResult {
    public FileAsyncTaskRespBean task;

    public String message;

    public int state;

    public AsyncTaskResult() {
    }

    public AsyncTaskResult(FileAsyncTaskRespBean task) {
        this.task = task;
    }

    /**
     * The task stays null on this path.
     */
    public AsyncTaskResult(String message, int state) {
        this.message = message;
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public FileAsyncTaskRespBean getTask() {
        return task;
    }

    public boolean isStateOne() {
        return state == 1;
    }
}
