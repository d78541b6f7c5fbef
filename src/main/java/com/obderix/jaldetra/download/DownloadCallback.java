package com.obderix.jaldetra.download;

import java.io.File;

/**
 * What a DownloadService download reports to: the file it writes (a directory and a file name),
 * its start, the bytes done out of the total, and success or failure.
 */
public abstract class DownloadCallback {

    private final String dirPath;
    private final String fileName;

    public DownloadCallback(String dirPath, String fileName) {
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getFilePath() {
        return new File(dirPath, fileName).getPath();
    }

    public void onStart() {
    }

    public abstract void onProgress(long downloadedSize, long totalSize);

    public abstract void onSuccess(Object t);

    public abstract void onError(Throwable e);
}
