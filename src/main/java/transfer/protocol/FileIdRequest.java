/*
 * Holds a tid and a file size as two longs, settable and readable directly or through the
 * accessors.
 */
package transfer.protocol;

public class FileIdRequest {
    public long tid;
    public long fSize;

    public long getTid() {
        return tid;
    }

    public long getFSize() {
        return fSize;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public void setFSize(long fSize) {
        this.fSize = fSize;
    }

    /**
     * Log form listing both fields.
     */
    @Override
    public String toString() {
        return "HMDFileTransProtocolDataSendBody{" +
                "tid=" + tid +
                ", fSize=" + fSize +
                '}';
    }
}
