package com.obderix.jaldetra.model.retrofit.login;

import com.obderix.jaldetra.model.retrofit.group.GroupUserBean;
import java.util.List;

/**
 * Users answered by the user query.
 */
public class QueryUersRespBean {
    private List<GroupUserBean> users;

    public List<GroupUserBean> getUsers() {
        return users;
    }
}
