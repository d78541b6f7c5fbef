package com.obderix.jaldetra.model.retrofit.filetransfer;

/**
 * Answer to deleting transfer records.
 */
public class DeletetranslistRespBean {
}
