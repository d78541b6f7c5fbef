package com.obderix.jaldetra.model.retrofit.devicecontrol;

/**
 * Device information answered by the device query: network, storage, versions and capabilities.
 */
public class QuerydeviceInfoRespBean {
    private String did;
    private String deviceName;
    private String sn;
    private String lanIp;
    private String wanIp;
    private String mac;
    private String netType;
    private long totalSize;
    private long usedSize;
    private String version;
    private int versionCode;
    private String state;
    private String ethDuplex;
    private String ethSpeed;
    private String hwproj;
    private String model;
    private int hddStatus;
    private int hddStatusExtern;
    private String aiversion;
    private int features;
    private String capabilityString;
    private boolean dataDiskFull;

    public String getDid() {
        return did;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSn() {
        return sn;
    }

    public String getLanIp() {
        return lanIp;
    }

    public String getWanIp() {
        return wanIp;
    }

    public String getMac() {
        return mac;
    }

    public String getNetType() {
        return netType;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getUsedSize() {
        return usedSize;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getState() {
        return state;
    }

    public String getEthDuplex() {
        return ethDuplex;
    }

    public String getEthSpeed() {
        return ethSpeed;
    }

    public String getHwproj() {
        return hwproj;
    }

    public String getModel() {
        return model;
    }

    public int getHddStatus() {
        return hddStatus;
    }

    public int getHddStatusExtern() {
        return hddStatusExtern;
    }

    public String getAiversion() {
        return aiversion;
    }

    public int getFeatures() {
        return features;
    }

    public boolean isDataDiskFull() {
        return dataDiskFull;
    }

    /**
     * Capability names such as "search_1.0" or "lvm_1.0"; callers test it with contains.
     */
    public String getCapabilityString() {
        return capabilityString;
    }
}
