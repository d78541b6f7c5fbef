/*
 * Receives the result string of an information-database request.
 */
package com.obderix.jaldetra.callbacks;

/**
 * Desc:获取信息库回调
 */
public interface DbReqCallBack {
  void onGetDbResult(String result);
}
