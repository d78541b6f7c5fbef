package com.obderix.deviceseach.search;

import app.util2.BytesUtil;
import app.util2.LogUtil;

public class SearchData {
  public final static  String MAGIC_FIND = "%%FIND%%";
  private String magic = MAGIC_FIND;
  private String myip = "0.0.0.0";
  private int port = 0;
  private byte version = 0;

  public String getMagic() {
    return magic;
  }

  public String getMyip() {
    return myip;
  }

  public int getPort() {
    return port;
  }

  public byte getVersion() {
    return version;
  }

  public void setMagic(String magic) {
    this.magic = magic;
  }

  public void setMyip(String myip) {
    this.myip = myip;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public void setVersion(byte version) {
    this.version = version;
  }


  /**
   * Layout: bytes 0-7 magic, 8-11 address, 12-15 port. The buffer starts zeroed, so a magic
   * shorter than 8 bytes is zero-padded up to the address.
   */
  public byte[] toBytes() {

    byte[] buf = new byte[16];
    byte[] magicBytes = BytesUtil.toUtf8Bytes(magic);
    System.arraycopy(magicBytes, 0, buf, 0, magicBytes.length);

    byte[] ipBytes = BytesUtil.resolveAddress(myip);
    System.arraycopy(ipBytes, 0, buf, 8, ipBytes.length);

    byte[] portBytes = BytesUtil.intToBytes(port);
    System.arraycopy(portBytes, 0, buf, 12, portBytes.length);

    return buf;
  }

  /**
   * Layout of the 36 bytes: 0-7 magic, 8 version, 9-15 reserved, 16-31 address field, 32-35 port.
   */
  public byte[] toBytesVersion_1() {

    byte[] head = new byte[36];
    byte[] magicBytes = BytesUtil.toUtf8Bytes(magic);
    System.arraycopy(magicBytes, 0, head, 0, magicBytes.length);

    int offset = 8;
    byte[] versionBytes = new byte[]{version};
    // The head array is already zero, so copying these seven zero bytes over 9-15 changes nothing;
    // it only carries the layout forward to offset 16.
    byte[] bytes = new byte[7];
    System.arraycopy(versionBytes, 0, head, offset, versionBytes.length);
    offset = 9;
    System.arraycopy(bytes, 0, head, offset, bytes.length);
    offset = 16;
    LogUtil.info("ip", "---------send-ip:" + myip);
    byte[] ipBytes = BytesUtil.resolveAddress(myip);
    // 16-byte address field with the IPv4 address in its last four bytes
    byte[] ips = new byte[16];
    int ipoffset = 12;
    System.arraycopy(ipBytes, 0, ips, ipoffset, ipBytes.length);

    System.arraycopy(ips, 0, head, offset, ips.length);
    offset = 32;
    byte[] portBytes = BytesUtil.intToBytes(port);
    System.arraycopy(portBytes, 0, head, offset, portBytes.length);
    return head;
  }

  /**
   * Parses the 16-byte layout that toBytes writes. The version byte is not read and stays 0. Input
   * shorter than 16 bytes makes System.arraycopy throw IndexOutOfBoundsException.
   */
  public SearchData(byte[] bytes) {

    int offset = 0;

    byte[] magicBytes = new byte[8];
    System.arraycopy(bytes, offset, magicBytes, 0, magicBytes.length);
    magic = BytesUtil.bytesToString(magicBytes);
    offset = 8;

    byte[] ipBytes = new byte[4];
    System.arraycopy(bytes, offset, ipBytes, 0, ipBytes.length);

    myip = BytesUtil.ipToString(ipBytes);

    offset = 12;
    byte[] portBytes = new byte[4];
    System.arraycopy(bytes, offset, portBytes, 0, portBytes.length);
    int sourcePort = BytesUtil.bytesToInt(portBytes);
    port = sourcePort;

  }

  /**
   * Keeps the field defaults, for building a request through the setters.
   */
  public SearchData() {
  }
}
