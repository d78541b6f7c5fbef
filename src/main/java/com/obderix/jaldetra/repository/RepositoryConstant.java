package com.obderix.jaldetra.repository;

import android.os.Environment;

import com.obderix.jaldetra.repository.retrofit.interceptor.DomainManager;

import java.io.File;

/**
 * Hosts and paths of the repositories. The hosts are read from the system properties
 * jaldetra.device.url and jaldetra.cloud.url when set.
 */
public class RepositoryConstant {
    /** Device REST host; requests with a Domain-Name header are moved to that device's host. */
    public static String BASEURL = System.getProperty("jaldetra.device.url", "http://172.20.6.200:8080");
    /** Account cloud host (groups, shares, shangyun keys). */
    public static String USER_BASEURL = System.getProperty("jaldetra.cloud.url", "https://api.cloudservice.example");
    /** Local folder that holds the files saved from the device. */
    public static final String DB_BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "JaldeTra";

    /** The stored host of a device, or an empty value when none is known. */
    public static String getForwardServiceUrl(String did) {
        return DomainManager.getInstance().getDomainStr(did);
    }
}
