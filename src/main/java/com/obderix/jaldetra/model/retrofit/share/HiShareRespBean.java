/*
 * Describes one share: basic data typed by T for the shared content, the audience config, a share
 * tip, a URL and the visitors who opened it. BasicBean nests the owner, with an optional WeChat
 * profile, and the source device. DeviceBean is the one place with logic: it answers capability
 * questions by looking up fixed tokens in its capability list. All other members only store and
 * return what was set, so every field stays null, zero or false until it is filled in.
 */
package com.obderix.jaldetra.model.retrofit.share;

import java.util.List;

public class HiShareRespBean<T> {
    /**
     * Generic so the content payload keeps the same T that the list wrapper and the request body
     * use.
     */
    private BasicBean<T> basic;
    private ConfigBean config;
    private String shareTip;
    private String url;
    private VisitorsBean visitors;

    public BasicBean<T> getBasic() {
        return basic;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public String getShareTip() {
        return shareTip;
    }

    public String getUrl() {
        return url;
    }

    public VisitorsBean getVisitors() {
        return visitors;
    }

    public void setBasic(BasicBean<T> basic) {
        this.basic = basic;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public void setShareTip(String shareTip) {
        this.shareTip = shareTip;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisitors(VisitorsBean visitors) {
        this.visitors = visitors;
    }

    /**
     * Separate from HiShareReqBody.ConfigBean even though it has the same two fields, so the two
     * are not interchangeable types.
     */
    public static class ConfigBean {
        private List<String> list;
        private String rule;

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

    /**
     * Audience of the share: a capacity number, visitor profiles in details and uid strings in
     * list.
     */
    public static class VisitorsBean {
        /**
         * A plain int, so an unset capacity reads as 0.
         */
        private int capacity;
        private List<DetailsBean> details;
        private List<String> list;

        public int getCapacity() {
            return capacity;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        public List<String> getList() {
            return list;
        }

        public void setCapacity(int capacity) {
            this.capacity = capacity;
        }

        public void setDetails(List<DetailsBean> details) {
            this.details = details;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        /**
         * One visitor profile. Field names keep the underscore form, so the accessors are named
         * getHead_img_url and setHead_img_url.
         */
        public static class DetailsBean {
            private String head_img_url;
            private String nickname;
            private String uid;

            public String getHead_img_url() {
                return head_img_url;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUid() {
                return uid;
            }

            public void setHead_img_url(String head_img_url) {
                this.head_img_url = head_img_url;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }
        }
    }

    /**
     * Core share data. T is the content type chosen by the outer bean, and expiration is a boxed
     * Long, so it stays null when unset instead of reading as zero.
     */
    public static class BasicBean<T> {
        private T content;
        private DeviceBean device;
        /**
         * Boxed, so callers that unbox it to long must check for null first.
         */
        private Long expiration;
        private String forbiden;
        private OwnerBean owner;
        private String pw;
        private String share_id;
        private String ssid;
        private String tag;

        public T getContent() {
            return content;
        }

        public DeviceBean getDevice() {
            return device;
        }

        public Long getExpiration() {
            return expiration;
        }

        public String getForbiden() {
            return forbiden;
        }

        public OwnerBean getOwner() {
            return owner;
        }

        public String getPw() {
            return pw;
        }

        public String getShare_id() {
            return share_id;
        }

        public String getSsid() {
            return ssid;
        }

        public String getTag() {
            return tag;
        }

        public void setContent(T content) {
            this.content = content;
        }

        public void setDevice(DeviceBean device) {
            this.device = device;
        }

        public void setExpiration(Long expiration) {
            this.expiration = expiration;
        }

        public void setForbiden(String forbiden) {
            this.forbiden = forbiden;
        }

        public void setOwner(OwnerBean owner) {
            this.owner = owner;
        }

        public void setPw(String pw) {
            this.pw = pw;
        }

        public void setShare_id(String share_id) {
            this.share_id = share_id;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public static class ContentBean {
        }

        /**
         * Owner of the share, with an optional nested WeChat profile beside the plain nickname and
         * avatar URL.
         */
        public static class OwnerBean {
            private String head_img_url;
            private String id;
            private String nickname;
            private String telephone;
            private WechatBean wechat;

            public String getHead_img_url() {
                return head_img_url;
            }

            public String getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getTelephone() {
                return telephone;
            }

            public WechatBean getWechat() {
                return wechat;
            }

            public void setHead_img_url(String head_img_url) {
                this.head_img_url = head_img_url;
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

            public void setWechat(WechatBean wechat) {
                this.wechat = wechat;
            }

            /**
             * A second nickname and avatar pair held under the owner's wechat field, separate from
             * the owner's own nickname and head_img_url.
             */
            public static class WechatBean {
                private String head_img_url;
                private String nickname;

                public String getHead_img_url() {
                    return head_img_url;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setHead_img_url(String head_img_url) {
                    this.head_img_url = head_img_url;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }
            }
        }

        /**
         * Source device of the share. Its capability list drives the isSupport checks below, so an
         * unset or empty list makes every check report false.
         */
        public static class DeviceBean {
            private List<String> capability;
            private String hostname;
            private String id;
            private String mac;
            private boolean online;
            private String sn;

            public List<String> getCapability() {
                return capability;
            }

            public String getHostname() {
                return hostname;
            }

            public String getId() {
                return id;
            }

            public String getMac() {
                return mac;
            }

            public String getSn() {
                return sn;
            }

            public boolean isOnline() {
                return online;
            }

            /**
             * Returns true only when the list is non-null, non-empty and holds the exact string
             * qd_1.0. Example: ["qd_1.0", "search_1.0"] gives true, ["qd_2.0"] gives false, and
             * null gives false without calling contains.
             */
            public boolean isSupportQd_1() {
                // The null check guards contains against a NullPointerException. The size test
                // only skips an empty list early, which would return false anyway.
                if (capability != null && capability.size() > 0) {
                    if (capability.contains("qd_1.0")) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }

            /**
             * Same lookup as isSupportQd_1, but with the token qd_2.0. The two checks are
             * independent, so a device listing both versions returns true from each.
             */
            public boolean isSupportQd_2() {
                if (capability != null && capability.size() > 0) {
                    // The match is exact and case-sensitive through List.contains, so "qd_2" or
                    // "QD_2.0" would not count.
                    if (capability.contains("qd_2.0")) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }

            // 判断是否支持 search_1.0
            public boolean isSupportSearch() {

                // Uses isEmpty where the qd checks use size() > 0; both reject an empty list the
                // same way before contains is reached.
                if (capability != null && !capability.isEmpty()) {
                    // Example: ["search_1.0"] returns true, while ["search_2.0"] returns false
                    // because only the exact 1.0 token is matched.
                    if (capability.contains("search_1.0")) {
                        return true;
                    } else {
                        return false;
                    }
                }

                return false;
            }


            public void setCapability(List<String> capability) {
                this.capability = capability;
            }

            public void setHostname(String hostname) {
                this.hostname = hostname;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMac(String mac) {
                this.mac = mac;
            }

            public void setOnline(boolean online) {
                this.online = online;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }
        }
    }
}
