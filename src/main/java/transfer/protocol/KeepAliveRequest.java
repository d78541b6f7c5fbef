/*
 * Mutable holder for tid, id, a status byte and a seven-byte extension array; the array starts
 * zeroed and has no setter, so callers change it through the getter or the public field.
 */
package transfer.protocol;

import java.util.Arrays;

public class KeepAliveRequest {
    public long tid;
    public long id;
    public byte status;

    // 扩展字段： 7 字节
    public byte[] additionBytes = new byte[7];

    /**
     * Returns the same array instance, not a copy.
     */
    public byte[] getAdditionBytes() {
        return additionBytes;
    }

    public long getId() {
        return id;
    }

    public byte getStatus() {
        return status;
    }

    public long getTid() {
        return tid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    @Override
    public String toString() {
        return "NetProtocAbortReqBody{" +
                "tid=" + tid +
                ", id=" + id +
                ", status=" + status +
                ", addtionBytes=" + Arrays.toString(additionBytes) +
                '}';
    }
}
