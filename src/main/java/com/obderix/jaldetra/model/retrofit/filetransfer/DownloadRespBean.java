package com.obderix.jaldetra.model.retrofit.filetransfer;

/**
 * Answer to a download request.
 */
public class DownloadRespBean {
}
