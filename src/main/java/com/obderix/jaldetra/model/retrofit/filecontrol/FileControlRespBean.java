package com.obderix.jaldetra.model.retrofit.filecontrol;

/**
 * Answer to a file operation.
 */
public class FileControlRespBean {
}
