/*
 * Couples one file info bean with a selected flag, so a file and whether it is chosen travel
 * together as one object.
 */
package app.model;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;

public class FileChoice {
    public FileInfoBean file;

    public boolean selected;

    public FileChoice() {
    }

    public FileChoice(FileInfoBean file, boolean selected) {
        this.file = file;
        this.selected = selected;
    }


    public FileInfoBean getFile() {
        return file;
    }


    public boolean isSelected() {
        return selected;
    }
}
