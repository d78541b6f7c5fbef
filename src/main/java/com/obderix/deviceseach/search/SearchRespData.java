/*
 * Decodes and encodes the binary reply to a device search, and exposes its fields plus the JSON
 * details carried inside it. The byte-array constructor picks one of two layouts from the 8-byte
 * magic. The versioned marker selects a compact layout with an explicit JSON length, and any other
 * marker selects a fixed 268-byte layout. Either way the JSON text is parsed with Gson into a
 * SearchRespJsonBean, which getDeviceName then reads. toBytes writes only the fixed layout, so a
 * versioned reply does not round-trip through it.
 */
package com.obderix.deviceseach.search;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import app.util2.BytesUtil;
import app.util2.LogUtil;

public class SearchRespData implements Serializable{
  public static final String DEFUALT_DEVICE_NAME = "云存宝";
  public static final String MAGIC_FOUND = "##FOUND#";
  public static final String MAGIC_FOUND_VERSION = "#FOUND1#";
  public static final String MAGIC_FAIL = "##FAIL##";

  private String magic = "";
  private String myip = "";
  private String did = "";
  private String initstring = "";
  private String jsonStr = "";
  /**
   * Set by the parsing constructor to record which layout was read.
   */
  private boolean isNewVersion = false;

  public SearchRespData() {
  }

  public boolean isNewVersion() {
    return isNewVersion;
  }

  public void setNewVersion(boolean newVersion) {
    isNewVersion = newVersion;
  }

  /**
   * Parsing fills neither the MAC flag nor macString; only the setters change them.
   */
  private boolean isMacBind = false;
  private String macString;

  /**
   * Null unless the JSON text parsed; it stays null when Gson throws JsonSyntaxException or when
   * no JSON was accepted.
   */
  private SearchRespJsonBean searchRespJsonBean;

  /**
   * Hex dump to stdout. k counts finished rows, so a line break follows indices 15, 31, 47 and so
   * on, giving 16 bytes per row. Null input prints nothing.
   */
  public static void printData(byte[] data) {
    if(data == null) {
      return;
    }
    int k = 0;
    for(int i=0; i<data.length; i++) {
      System.out.printf("%02x  ",data[i]);
      if(i==15+k*16) {
        System.out.println();
        k++;
      }
    }
    System.out.println();
  }

  /**
   * Falls back to the default name when no JSON was read or it did not parse. Otherwise it returns
   * the bean's name, which can still be null if the JSON lacked both accepted name keys.
   */
  public String getDeviceName() {
    if (TextUtils.isEmpty(jsonStr)) {
      return DEFUALT_DEVICE_NAME;
    }
    if (searchRespJsonBean != null) {
      return searchRespJsonBean.getDevicename();
    } else {
      return DEFUALT_DEVICE_NAME;
    }
  }

  /**
   * Always returns an empty string, whatever was parsed.
   */
  public String getConnectId() {

    return "";
  }

  public String getDid() {
    return did;
  }

  public String getInitstring() {
    return initstring;
  }

  public String getJsonStr() {
    return jsonStr;
  }

  public String getMacString() {
    return macString;
  }

  public String getMagic() {
    return magic;
  }

  public String getMyip() {
    return myip;
  }

  public SearchRespJsonBean getSearchRespJsonBean() {
    return searchRespJsonBean;
  }

  public boolean isMacBind() {
    return isMacBind;
  }

  public void setDid(String did) {
    this.did = did;
  }

  public void setInitstring(String initstring) {
    this.initstring = initstring;
  }

  public void setJsonStr(String jsonStr) {
    this.jsonStr = jsonStr;
  }

  public void setMacBind(boolean macBind) {
    isMacBind = macBind;
  }

  public void setMacString(String macString) {
    this.macString = macString;
  }

  public void setMagic(String magic) {
    this.magic = magic;
  }

  public void setMyip(String myip) {
    this.myip = myip;
  }

  public void setSearchRespJsonBean(
      SearchRespJsonBean searchRespJsonBean) {
    this.searchRespJsonBean = searchRespJsonBean;
  }

  /**
   * Writes the fixed 268-byte layout: 0-7 magic, 8-11 address, 12-43 did, 44-139 init string,
   * 140-267 JSON. The buffer starts zeroed, so each field shorter than its slot is zero-padded.
   */
  public byte[] toBytes() {

    int magicLen = 8;
    int ipLen = 4;
    int didLen = 32;
    int initLen = 96;
    int jsonLen = 128;

    byte[] buf = new byte[magicLen + ipLen + didLen + initLen + jsonLen];
    byte[] magicBytes = BytesUtil.toUtf8Bytes(magic);
    System.arraycopy(magicBytes, 0, buf, 0, magicBytes.length);

    byte[] ipBytes = BytesUtil.resolveAddress(myip);
    System.arraycopy(ipBytes, 0, buf, magicLen, ipBytes.length);

    byte[] didBytes = BytesUtil.toUtf8Bytes(did);
    System.arraycopy(didBytes, 0, buf, magicLen + ipLen, didBytes.length);

    byte[] intiStringBytes = BytesUtil.toUtf8Bytes(initstring);
    System.arraycopy(intiStringBytes, 0, buf, magicLen + ipLen + didLen,
                     intiStringBytes.length);

    byte[] jsonStrBytes = BytesUtil.toUtf8Bytes(jsonStr);
    System.arraycopy(jsonStrBytes, 0, buf,
                     magicLen + ipLen + didLen + initLen, jsonStrBytes.length);
    return buf;
  }

  @Override public String toString() {
    return "SearchRespData{" +
        "magic='" + magic + '\'' +
        ", myip='" + myip + '\'' +
        ", did='" + did + '\'' +
        ", initstring='" + initstring + '\'' +
        ", jsonStr='" + jsonStr + '\'' +
        '}';
  }

  /**
   * The input must hold every field of the chosen layout. That means at least 64 bytes for the
   * versioned one and 268 for the fixed one, or System.arraycopy throws IndexOutOfBoundsException.
   */
  public SearchRespData(byte[] bytes) {

    int offset = 0;
    int magicLen = 8;
    int ipLen = 4;
    int didLen = 32;
    int initLen = 96;
    int jsonLen = 128;
    int didLen_v1 = 32;

    byte[] magicBytes = new byte[magicLen];
    System.arraycopy(bytes, offset, magicBytes, 0, magicBytes.length);
    magic = BytesUtil.bytesToString(magicBytes);
    // Versioned layout: 0-7 magic, 8 version, 9 address type, 10-11 reserved, 12-27 address field,
    // 28-59 did, 60-63 JSON length, JSON from 64 on.
    if (TextUtils.equals(magic, MAGIC_FOUND_VERSION)) {
      isNewVersion = true;
      byte[] version = new byte[1];
      offset = 8;
      System.arraycopy(bytes, offset, version, 0, version.length);
      BytesUtil.unsignedByte(version[0]);

      offset = 9;
      byte[] arr_type = new byte[1];
      System.arraycopy(bytes, offset, arr_type, 0, arr_type.length);
      int type = BytesUtil.unsignedByte(arr_type[0]);

      offset = 10;
      byte[] u_reserve = new byte[2];
      System.arraycopy(bytes, offset, u_reserve, 0, u_reserve.length);
      offset = 12;

      // Only address type 0 is decoded, from bytes 24-27 of the packet. For any other type, myip
      // keeps its empty default.
      int IP_ADDR_V4 = 0;

      byte[] addrBytes = new byte[16];
      System.arraycopy(bytes, offset, addrBytes, 0, addrBytes.length);

      // an IPv4 address sits in the last four bytes of the address field
      if (type == IP_ADDR_V4) {
        byte[] ipBytes = new byte[4];
        System.arraycopy(addrBytes, 12, ipBytes, 0, ipBytes.length);
        myip = BytesUtil.ipToString(ipBytes);
      }
      LogUtil.info("SearchRespData", "----myip:" + myip);

      byte[] didBytes = new byte[didLen_v1];
      offset = 28;
      System.arraycopy(bytes, offset, didBytes, 0, didBytes.length);
      did = BytesUtil.bytesToString(didBytes);

      int offet = 60;
      LogUtil.info("SearchRespData", "------jsonLen-offset-------" + offet);
      byte[] jsonlenbytes = new byte[4];
      System.arraycopy(bytes, offet, jsonlenbytes, 0, jsonlenbytes.length);
      int jsonLength = BytesUtil.bytesToInt(jsonlenbytes);

      LogUtil.info("SearchRespData", "----jsonLen:" + jsonLength);
      offset = 64;
      // The length must be positive and fit in the bytes after offset 64. With a 100-byte packet,
      // a length of 36 is accepted and 37 is rejected. A rejected length leaves jsonStr empty and
      // the bean null.
      if (jsonLength > 0 && jsonLength <= bytes.length - offset) {

        byte[] jsonStrBytes = new byte[jsonLength];
        System.arraycopy(bytes, offset, jsonStrBytes, 0, jsonStrBytes.length);
        jsonStr = BytesUtil.bytesToString(jsonStrBytes);
        LogUtil.info("SearchRespData", "----jsonStr:" + jsonStr);
        try {
          Gson gson = new Gson();
          searchRespJsonBean = gson.fromJson(jsonStr, SearchRespJsonBean.class);
        }
        catch (JsonSyntaxException e) {
          e.printStackTrace();
        }
      }
    }
    else {
      // Fixed layout, at the same offsets toBytes writes. Only the versioned marker is tested, so
      // any other magic, the fail marker included, is read this way.
      isNewVersion = false;

      byte[] ipBytes = new byte[ipLen];
      offset = 8;
      System.arraycopy(bytes, offset, ipBytes, 0, ipBytes.length);
      myip = BytesUtil.ipToString(ipBytes);
      LogUtil.info("SearchRespData", "----myip:" + myip);

      byte[] didBytes = new byte[didLen];
      offset = 12;
      System.arraycopy(bytes, offset, didBytes, 0, didBytes.length);
      did = BytesUtil.bytesToString(didBytes);

      byte[] intiStringBytes = new byte[initLen];
      offset = 44;
      System.arraycopy(bytes, offset, intiStringBytes, 0,
                       intiStringBytes.length);
      initstring = BytesUtil.bytesToString(intiStringBytes);
      byte[] jsonStrBytes = new byte[jsonLen];
      offset = 140;

      System.arraycopy(bytes, offset, jsonStrBytes, 0, jsonStrBytes.length);
      jsonStr = BytesUtil.bytesToString(jsonStrBytes);
      LogUtil.info("SearchRespData", "---old-jsonStr:" + jsonStr);

      // Parses whatever the 128-byte slot decoded to, with no length check. A syntax error only
      // prints the trace and leaves the bean null.
      try {
        Gson gson = new Gson();
        searchRespJsonBean = gson.fromJson(jsonStr, SearchRespJsonBean.class);
      }
      catch (JsonSyntaxException e) {
        e.printStackTrace();
      }
    }
  }
}
