package com.obderix.jaldetra.model.retrofit.group;

import java.util.List;

/**
 * A device group from the account cloud: the device, its admin, its members and when it was made.
 */
public class GroupInfoRespBean {
    private DeviceBean device;
    private AdminBean admin;
    private List<GroupUserBean> users;
    private long create;

    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public AdminBean getAdmin() {
        return admin;
    }

    public void setAdmin(AdminBean admin) {
        this.admin = admin;
    }

    public List<GroupUserBean> getUsers() {
        return users;
    }

    public void setUsers(List<GroupUserBean> users) {
        this.users = users;
    }

    public long getCreate() {
        return create;
    }

    public void setCreate(long create) {
        this.create = create;
    }

    /**
     * The device of the group: id, host name, names, state and hardware.
     */
    public static class DeviceBean {
        private String id;
        private String hostname;
        private String nickname;
        private boolean online;
        private String mac;
        private String model;
        private String sn;
        private String product_id;

        public String getId() {
            return id;
        }

        public String getHostname() {
            return hostname;
        }

        public String getNickname() {
            return nickname;
        }

        public boolean isOnline() {
            return online;
        }

        public String getMac() {
            return mac;
        }

        public String getModel() {
            return model;
        }

        public String getSn() {
            return sn;
        }

        public String getProduct_id() {
            return product_id;
        }
    }

    /**
     * The admin of the group.
     */
    public static class AdminBean {
        private String id;
        private String nickname;
        private String telephone;
        private String head_img_url;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getHead_img_url() {
            return head_img_url;
        }
    }
}
