package com.obderix.shangyun.protocol;

/**
 * Data send fields: the transfer id and the file size.
 */
public class NetProtocDataSendBody {

    private long tid;
    private long fSize;

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public long getfSize() {
        return fSize;
    }

    public void setfSize(long fSize) {
        this.fSize = fSize;
    }
}
