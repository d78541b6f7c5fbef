/*
 * Callback fired when a RecyclerView is scrolled to its bottom.
 */
package com.obderix.jaldetra.callbacks;

/**
 * Desc:RecyclerView滑动到底部的回调
 */
public interface BottomListener {
  void onScrollToBottom();
}
