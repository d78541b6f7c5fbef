/*
 * Holds one upgrade entry (id, model_id, version, version_code, min, url, md5 and version_log) as
 * mutable fields. The accessor names keep the underscores of the fields, and nothing here compares
 * versions or checks the md5.
 */
package com.obderix.jaldetra.model.retrofit;

public class AppUpgradeRespBean {

    private String id;
    private String model_id;
    private String version;
    /**
     * version_code and min are longs while version is text; unset longs read as 0 and unset
     * strings as null.
     */
    private long version_code;
    private long min;
    private String url;
    private String md5;
    private String version_log;

    public String getId() {
        return id;
    }

    public String getModel_id() {
        return model_id;
    }

    public String getVersion() {
        return version;
    }

    public long getVersion_code() {
        return version_code;
    }

    public long getMin() {
        return min;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getVersion_log() {
        return version_log;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersion_code(long version_code) {
        this.version_code = version_code;
    }

    public void setMin(long min) {
        this.min = min;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setVersion_log(String version_log) {
        this.version_log = version_log;
    }
}
