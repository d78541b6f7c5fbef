package com.obderix.jaldetra.model.retrofit.group;

import java.util.List;

/**
 * Body of a group change: the device, its admin and the member ids.
 */
public class ModifyGroupReqBody {
    private String did;
    private String admin;
    private List<String> users;

    public void setDid(String did) {
        this.did = did;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }
}
