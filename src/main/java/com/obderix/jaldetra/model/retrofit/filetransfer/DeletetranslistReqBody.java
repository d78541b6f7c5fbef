package com.obderix.jaldetra.model.retrofit.filetransfer;

/**
 * Body of deleting transfer records.
 */
public class DeletetranslistReqBody {
}
