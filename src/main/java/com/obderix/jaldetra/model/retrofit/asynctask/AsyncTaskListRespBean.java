package com.obderix.jaldetra.model.retrofit.asynctask;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileAsyncTaskRespBean;
import java.util.List;

/**
 * Background tasks of the device.
 */
public class AsyncTaskListRespBean {
    private List<FileAsyncTaskRespBean> content;

    public List<FileAsyncTaskRespBean> getContent() {
        return content;
    }
}
