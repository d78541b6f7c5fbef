/*
 * Holds the request fields for creating a share: source device, expiration, password flag, tag,
 * the ids of what is shared, and a config with a uid list and a rule. The type parameter T lets
 * callers pass ids in whatever shape they need, such as a single value or a list.
 */
package com.obderix.jaldetra.model.retrofit.share;

import java.util.List;

public class HiShareReqBody<T> {
    private ConfigBean config;//分享配置
    private String device;//源设备id
    private int expiration; //分享到期时间
    /**
     * Typed by the class parameter, so the id shape is fixed for each instance of the body.
     */
    private T ids;//文件id
    private Integer pw;//是否需要加密验证
    private String tag;//照片来源

    public ConfigBean getConfig() {
        return config;
    }

    public String getDevice() {
        return device;
    }

    public int getExpiration() {
        return expiration;
    }

    public T getIds() {
        return ids;
    }

    public int getPw() {
        return pw;
    }

    public String getTag() {
        return tag;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setExpiration(int expiration) {
        this.expiration = expiration;
    }

    public void setIds(T ids) {
        this.ids = ids;
    }

    public void setPw(int pw) {
        this.pw = pw;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Audience settings nested in the request: the uids that the rule string applies to.
     */
    public static class ConfigBean {
        private List<String> list;//uid列表
        private String rule;//运算规则

        public List<String> getList() {
            return list;
        }

        public String getRule() {
            return rule;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }
    }
}
