/*
 * Holds one device's stored record together with live state. The full constructor and the setters
 * fill it, updateDeviceInfo overwrites the hardware and network fields from a
 * QuerydeviceInfoRespBean response, and isRealOnline combines isOnline with hasNetDeviceInfo to
 * give the online answer. With the no-arg constructor most String fields start empty rather than
 * null, while did, userid, connectid, admin, sn and mac start null.
 */
package com.obderix.hidatabase.greendao.model;

import android.text.TextUtils;

import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;

public class DeviceInfoEntity {
    private Long id;//使用Long代替long
    private String did;
    private String userid;
    private String connectid;
    private String admin;
    //从存内实时判断当前是否在线
    private boolean isOnline = false;
    //本地历史绑定记录，是否存在,无需登录就设置默认存在
    private boolean isExist = true;
    /**
     * Default kept by the no-arg constructor until updateDeviceInfo or setDevice_state replaces
     * it; it is a separate field from state.
     */
    private String device_state = "simple";
    private String initstring = "";
    private String description = "";
    private String deviceName = "";
    private String state = "";
    private String deviceNewName = "";
    private String sn;
    private String lanip = "";
    private String wanip = "";
    private String mac;
    private String nettype = "";
    /**
     * totalsize and usedszie are copied straight from the response bean's getTotalSize and
     * getUsedSize, with no conversion.
     */
    private long totalsize = 0L;
    private long usedszie = 0L;
    private String version = "";
    private String created = "";
    private String serviceUrl = "";
    /**
     * Starts false on every new object and changes only through setHasNetDeviceInfo.
     */
    private boolean hasNetDeviceInfo;

    /**
     * Parameters follow field declaration order, 23 in all, leaving out only hasNetDeviceInfo;
     * positional callers depend on that order when a field is added.
     */
    public DeviceInfoEntity(Long id, String did, String userid, String connectid,
                            String admin, boolean isOnline, boolean isExist,
                            String device_state, String initstring, String description,
                            String deviceName, String state, String deviceNewName,
                            String sn, String lanip, String wanip, String mac,
                            String nettype, long totalsize, long usedszie,
                            String version, String created, String serviceUrl) {
        this.id = id;
        this.did = did;
        this.userid = userid;
        this.connectid = connectid;
        this.admin = admin;
        this.isOnline = isOnline;
        this.isExist = isExist;
        this.device_state = device_state;
        this.initstring = initstring;
        this.description = description;
        this.deviceName = deviceName;
        this.state = state;
        this.deviceNewName = deviceNewName;
        this.sn = sn;
        this.lanip = lanip;
        this.wanip = wanip;
        this.mac = mac;
        this.nettype = nettype;
        this.totalsize = totalsize;
        this.usedszie = usedszie;
        this.version = version;
        this.created = created;
        this.serviceUrl = serviceUrl;
    }

    public DeviceInfoEntity() {
    }

    /**
     * A null bean leaves the object unchanged. The device name is replaced only when the response
     * carries a non-empty one, so a blank name never wipes a stored one: with deviceName "Kitchen"
     * and a response name of "", deviceName stays "Kitchen". Every other copied field is
     * overwritten even when the response value is null.
     */
    public void updateDeviceInfo(QuerydeviceInfoRespBean bean) {
        if (bean == null) return;
        if (!TextUtils.isEmpty(bean.getDeviceName())) {
            deviceName = bean.getDeviceName();
        }
        sn = bean.getSn();
        lanip = bean.getLanIp();
        wanip = bean.getWanIp();
        mac = bean.getMac();
        nettype = bean.getNetType();
        totalsize = bean.getTotalSize();
        usedszie = bean.getUsedSize();
        version = bean.getVersion();
        // The response state goes into device_state, not state; state, description, initstring and
        // the other fields not listed here keep their values.
        device_state = bean.getState();
    }

    /**
     * Online only when both flags are set: isOnline true with hasNetDeviceInfo false gives false,
     * and so does the reverse.
     */
    public boolean isRealOnline() {
        return isOnline && hasNetDeviceInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    /**
     * Boolean accessors use the get prefix (getIsOnline, getIsExist) rather than is, matching the
     * field names.
     */
    public boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean getIsExist() {
        return isExist;
    }

    public void setIsExist(boolean isExist) {
        this.isExist = isExist;
    }

    public String getInitstring() {
        return initstring;
    }

    public void setInitstring(String initstring) {
        this.initstring = initstring;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDeviceNewName() {
        return deviceNewName;
    }

    public void setDeviceNewName(String deviceNewName) {
        this.deviceNewName = deviceNewName;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getLanip() {
        return lanip;
    }

    public void setLanip(String lanip) {
        this.lanip = lanip;
    }

    public String getWanip() {
        return wanip;
    }

    public void setWanip(String wanip) {
        this.wanip = wanip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getNettype() {
        return nettype;
    }

    public void setNettype(String nettype) {
        this.nettype = nettype;
    }

    public long getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(long totalsize) {
        this.totalsize = totalsize;
    }

    public long getUsedszie() {
        return usedszie;
    }

    public void setUsedszie(long usedszie) {
        this.usedszie = usedszie;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getConnectid() {
        return connectid;
    }

    public void setConnectid(String connectid) {
        this.connectid = connectid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    /**
     * Returns the value that updateDeviceInfo writes from the response state; getState returns a
     * different field.
     */
    public String getDevice_state() {
        return device_state;
    }

    public void setDevice_state(String device_state) {
        this.device_state = device_state;
    }

    /**
     * Apart from isRealOnline, which needs this flag true, these two methods are the only code
     * here that reads or writes it.
     */
    public boolean isHasNetDeviceInfo() {
        return hasNetDeviceInfo;
    }

    public void setHasNetDeviceInfo(boolean hasNetDeviceInfo) {
        this.hasNetDeviceInfo = hasNetDeviceInfo;
    }
}
