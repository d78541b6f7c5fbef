/*
 * Describes one listing of files together with name, parent name, folder, path and thumbnail
 * strings, and it is filled field by field through setters on a default instance.
 */
package app.model;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;

import java.util.List;

public class FileListResult {
    /**
     * Stays null until setFiles is called or the field is assigned, because no constructor fills
     * it.
     */
    public List<FileInfoBean> files;

    public String name;

    public String parentName;

    public String folder;

    public String path;

    /**
     * Has a getter but no setter, so it can only be set by assigning the public field directly.
     */
    public String thumbnail;

    public List<FileInfoBean> getFiles() {
        return files;
    }

    public String getName() {
        return name;
    }

    public String getParentName() {
        return parentName;
    }

    public String getFolder() {
        return folder;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setFiles(List<FileInfoBean> files) {
        this.files = files;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
