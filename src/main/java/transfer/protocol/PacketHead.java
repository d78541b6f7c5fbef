/*
 * Packet header holder: a magic string, version, type, body length, sequence number and an
 * eight-byte extension array, all public and mutable. Callers fill it via setters and read it via
 * getters; it does no encoding or validation itself.
 */
package transfer.protocol;

import java.util.Arrays;

/**
 * filetransfer协议包头
 */
public class PacketHead {
    public String magic;
    public int version;
    public int type;
    public int bodyLen;
    public int seq;
    /**
     * Starts as eight zero bytes until replaced by setAdditionBytes.
     */
    public byte[] additionBytes = new byte[8];

    public byte[] getAdditionBytes() {
        return additionBytes;
    }

    public int getBodyLen() {
        return bodyLen;
    }

    public String getMagic() {
        return magic;
    }

    public int getSeq() {
        return seq;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Keeps the given reference; a shorter or longer array is stored unchanged.
     */
    public void setAdditionBytes(byte[] additionBytes) {
        this.additionBytes = additionBytes;
    }

    /**
     * Any int is accepted here, negative values included.
     */
    public void setBodyLen(int bodyLen) {
        this.bodyLen = bodyLen;
    }

    public void setMagic(String magic) {
        this.magic = magic;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "HMDFileTransProtocolHead{" +
                "magic='" + magic + '\'' +
                ", version=" + version +
                ", type=" + type +
                ", bodyLen=" + bodyLen +
                ", seq=" + seq +
                ", addtionBytes=" + Arrays.toString(additionBytes) +
                '}';
    }

}
