/*
 * Queued unit of work that loads file information for one list position. The file details are held
 * in the object, and priority decides the sort order in a queue. compareTo is reversed, so higher
 * priority sorts first. Subclasses supply getFileInfo, and run calls it only if the task was not
 * cancelled first.
 */
package com.obderix.jaldetra.callbacks;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;

/**
 * Desc:按优先级加载图片信息的任务
 */
public abstract class PhotoInfoPriorityRunnable implements Runnable , Comparable<PhotoInfoPriorityRunnable> {
  private long priority;
  private boolean isRuning = false;
  private boolean isCancel = false;
  private FileInfoBean fileInfoBean;
  private String photoLoadType;
  private int position;

  public PhotoInfoPriorityRunnable(long priority, int position, FileInfoBean fileInfoBean) {
    this.priority = priority;
    this.position = position;
    this.fileInfoBean = fileInfoBean;
  }

  /**
   * Use this form when a load type is needed; the other constructor leaves it null.
   */
  public PhotoInfoPriorityRunnable(long priority, int position, FileInfoBean fileInfoBean, String photoLoadType) {
    this.priority = priority;
    this.position = position;
    this.fileInfoBean = fileInfoBean;
    this.photoLoadType = photoLoadType;
  }

  public long getPriority() {
    return priority;
  }

  public boolean isRuning() {
    return isRuning;
  }

  public String getPhotoLoadType() {
    return photoLoadType;
  }

  /**
   * Takes effect only if set before run starts; a task that is already running is not stopped.
   */
  public void setCancel(boolean cancel) {
    isCancel = cancel;
  }

  public int getPosition() {
    return position;
  }

  @Override
  public int compareTo(PhotoInfoPriorityRunnable photoInfoPriority) {
    // Reversed comparison: for priorities 5 and 9, 5 compared with 9 gives 1, so 9 comes out of a
    // priority queue first.
    return Long.compare(photoInfoPriority.getPriority(), this.priority);
  }

  @Override
  public void run() {
    if (!isCancel) {
      // isRuning is true only while getFileInfo runs.
      isRuning = true;
      getFileInfo(position, fileInfoBean, photoLoadType);
      isRuning = false;
    }
  }

  public abstract void getFileInfo(int position, FileInfoBean fileInfoBean, String photoLoadType);
}
