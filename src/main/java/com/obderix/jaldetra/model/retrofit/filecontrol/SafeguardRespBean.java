package com.obderix.jaldetra.model.retrofit.filecontrol;

/**
 * Answer to a safe box operation.
 */
public class SafeguardRespBean {
}
