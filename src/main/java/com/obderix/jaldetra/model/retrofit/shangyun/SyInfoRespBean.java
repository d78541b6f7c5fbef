package com.obderix.jaldetra.model.retrofit.shangyun;

/**
 * Connection data of a device for the P2P link: its id and init string.
 */
public class SyInfoRespBean {
    private String did;
    private String initString;

    public String getDid() {
        return did;
    }

    public String getInitString() {
        return initString;
    }
}
