package com.obderix.jaldetra.model.retrofit.filecontrol;

/**
 * A group of duplicate files.
 */
public class DeduplicationBean {
}
