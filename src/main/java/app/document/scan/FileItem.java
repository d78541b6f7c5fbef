package app.document.scan;

/**
 * A file that the media store lists, as DocumentScanner finds it: its media store id, path,
 * title, size and last-modified time.
 */
public class FileItem {

    private final int id;
    private final String path;
    private String title;
    private long fileSize;
    private long lastModified;

    public FileItem(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
