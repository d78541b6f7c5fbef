package com.obderix.jaldetra.model.retrofit.filecontrol;

/**
 * Answer listing duplicate photos.
 */
public class DupPhotoRespBean {
}
