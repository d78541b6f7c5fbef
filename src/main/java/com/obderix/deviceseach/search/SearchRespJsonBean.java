/*
 * Holds the JSON details a device puts in its search reply, filled by Gson from SearchRespData.
 * Gson matches each key to a field name or a SerializedName value. Keys that are absent leave
 * strings null and ints 0. The nested admin object maps to AdminBean, and isNotDid reads errorcode
 * to flag a reply that reports an error.
 */
package com.obderix.deviceseach.search;

import com.google.gson.annotations.SerializedName;

public class SearchRespJsonBean {


  private int errorcode;
  private String errormessage;
  private String admin_uid;
  private String nick_name;
  private String telephone;
  private AdminBean admin;
  private String version;
  private int bind_flag;
  /**
   * Accepts either spelling of the key, as do hwproj and devicename below. The Java field name
   * itself is not matched, because SerializedName replaces it.
   */
  @SerializedName(value = "hwversion", alternate = {"hardware_version"})
  private String hwversion;
  @SerializedName(value = "hwproj", alternate = {"product_id"})
  private String hwproj;
  private String mac;
  private String sn;
  @SerializedName(value = "devicename", alternate = {"device_name"})
  private String devicename;
  private String model;

  public AdminBean getAdmin() {
    return admin;
  }

  public String getAdmin_uid() {
    return admin_uid;
  }

  public int getBind_flag() {
    return bind_flag;
  }

  public String getDevicename() {
    return devicename;
  }

  public int getErrorcode() {
    return errorcode;
  }

  public String getErrormessage() {
    return errormessage;
  }

  public String getHwproj() {
    return hwproj;
  }

  public String getHwversion() {
    return hwversion;
  }

  public String getMac() {
    return mac;
  }

  public String getModel() {
    return model;
  }

  public String getNick_name() {
    return nick_name;
  }

  public String getSn() {
    return sn;
  }

  public String getTelephone() {
    return telephone;
  }

  public String getVersion() {
    return version;
  }

  /**
   * True only for a positive errorcode. A missing errorcode parses as 0, so it yields false, as
   * does a negative one.
   */
  public boolean isNotDid() {
    if (errorcode > 0) {
      return true;
    }

    return false;
  }

  public void setAdmin(AdminBean admin) {
    this.admin = admin;
  }

  public void setAdmin_uid(String admin_uid) {
    this.admin_uid = admin_uid;
  }

  public void setBind_flag(int bind_flag) {
    this.bind_flag = bind_flag;
  }

  public void setDevicename(String devicename) {
    this.devicename = devicename;
  }

  public void setErrorcode(int errorcode) {
    this.errorcode = errorcode;
  }

  public void setErrormessage(String errormessage) {
    this.errormessage = errormessage;
  }

  public void setHwproj(String hwproj) {
    this.hwproj = hwproj;
  }

  public void setHwversion(String hwversion) {
    this.hwversion = hwversion;
  }

  public void setMac(String mac) {
    this.mac = mac;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public void setNick_name(String nick_name) {
    this.nick_name = nick_name;
  }

  public void setSn(String sn) {
    this.sn = sn;
  }

  public void setTelephone(String telephone) {
    this.telephone = telephone;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Maps the nested admin JSON object, with its keys matched to these field names exactly as
   * written.
   */
  public static class AdminBean {

    private String nickname;
    private String id;
    private String telephone;

    public String getId() {
      return id;
    }

    public String getNickname() {
      return nickname;
    }

    public String getTelephone() {
      return telephone;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setNickname(String nickname) {
      this.nickname = nickname;
    }

    public void setTelephone(String telephone) {
      this.telephone = telephone;
    }
  }
}
