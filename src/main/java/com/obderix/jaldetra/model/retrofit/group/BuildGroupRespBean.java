package com.obderix.jaldetra.model.retrofit.group;

/**
 * Answer to creating a device group.
 */
public class BuildGroupRespBean {
}
