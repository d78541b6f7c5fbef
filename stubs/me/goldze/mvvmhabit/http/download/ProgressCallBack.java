/*
 * Stand-in for MVVMHabit's http.download.ProgressCallBack (JitPack com.github.goldze:MVVMHabit,
 * not served). Written from the app's callers only.
 *
 * What a download reports to: where the file goes (a directory and a file name), the bytes done
 * out of the total, success and failure. unsubscribe() is called before the callback is used for
 * a new download; this base keeps no subscription, so there is nothing to end.
 */
package me.goldze.mvvmhabit.http.download;

import java.io.File;

public abstract class ProgressCallBack<T> {

    private final String destFileDir;
    private final String destFileName;

    public ProgressCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public String getDestFileDir() {
        return destFileDir;
    }

    public String getDestfilePath() {
        return new File(destFileDir, destFileName).getPath();
    }

    public abstract void onSuccess(T t);

    public abstract void progress(long progress, long total);

    public abstract void onError(Throwable e);

    public void unsubscribe() {
    }
}
