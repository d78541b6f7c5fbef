package app.selectimage;

/**
 * Progress callbacks; every method has an empty default.
 */
public abstract class ProgressListener {
    
    /**
     * Subclasses override only the progress events they care about.
     */
    public void onStart() {}
    public void onStop() {}
    /**
     * Percent is passed through as given; no range is enforced here.
     */
    public void onProgress(int percent) {}
    public void onError(int errorCode) {}
    public void onStatusChanged(int status) {}
}
