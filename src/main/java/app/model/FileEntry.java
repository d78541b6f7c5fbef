/*
 * Bundles a key string, a title string and one file info bean, which the three-argument
 * constructor sets together and the getters read back.
 */
package app.model;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;

public class FileEntry {

    public String key;

    public String title;

    public FileInfoBean file;

    public FileEntry() {
    }

    public FileEntry(String key, String title, FileInfoBean file) {
        this.key = key;
        this.title = title;
        this.file = file;
    }

    public FileInfoBean getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }
}
