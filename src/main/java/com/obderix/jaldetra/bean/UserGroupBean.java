package com.obderix.jaldetra.bean;

import java.util.List;

/**
 * Group reply of the old settings screens, parsed from the raw JSON: the admin and the members.
 */
public class UserGroupBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The group: admin and members.
     */
    public static class DataBean {
        private AdminBean admin;
        private List<UsersBean> users;

        public AdminBean getAdmin() {
            return admin;
        }

        public List<UsersBean> getUsers() {
            return users;
        }

        /**
         * The admin of the group.
         */
        public static class AdminBean {
            private String id;

            public String getId() {
                return id;
            }
        }

        /**
         * A member of the group.
         */
        public static class UsersBean {
            private String id;
            private String nickname;
            private String username;

            public String getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUsername() {
                return username;
            }
        }
    }
}
