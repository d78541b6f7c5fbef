/*
 * Models one header of a sectioned file list: a title, an item count, a time in milliseconds, a
 * three-state selection and a section kind (0, 1 or 2). The QMUI section diff takes a snapshot
 * through cloneForDiff and later compares it with isSameItem and isSameContent. Selection can be
 * set as a boolean or as a state, and the boolean form maps only to the full or empty state.
 */
package com.obderix.jaldetra.model.retrofit.filecontrol;

import com.qmuiteam.qmui.widget.section.QMUISection;

/**
 * Section header for the file list; diffing treats headers with the same sectionType as the same item.
 */
public class FileSectionHeader implements QMUISection.Model<FileSectionHeader> {
    /**
     * Defaults to an empty string for the no-argument constructor; isSameContent compares titles
     * null-safely either way.
     */
    private String title = "";

    /**
     * Only the constructor and setSelectAll write this, and only toString and cloneForDiff read
     * it; isSelectAll() reports selectState instead.
     */
    private boolean isSelectAll;

    private int count;

    /**
     * 用来保存时间的毫秒数
     */
    private long datemodif;

    /*
     * 0 不被选择
     * 1 已经部分被选择
     * 2 已经全被选择
     */
    private int selectState;

    private int sectionType;//0 private 1 share 2 group

    public FileSectionHeader(String title, boolean isSelectAll, long datemodif, int selectState, int sectionType) {
        this.title = title;
        this.isSelectAll = isSelectAll;
        this.datemodif = datemodif;
        this.selectState = selectState;
        this.sectionType = sectionType;
    }

    public FileSectionHeader() {

    }

    public int getCount() {
        return count;
    }

    public long getDatemodif() {
        return datemodif;
    }

    public int getSectionType() {
        return sectionType;
    }

    public int getSelectState() {
        return selectState;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSectionGroup() {
        return sectionType == 2;
    }

    public boolean isSectionPrivate() {
        return sectionType == 0;
    }

    public boolean isSectionShare() {
        return sectionType == 1;
    }

    public boolean isSelectAll() {
        return selectState == 2;
    }

    public boolean isSelectedAll() {
        return selectState == 2;
    }

    public boolean isSelectedNo() {
        return selectState == 0;
    }

    public boolean isSelectedPortion() {
        return selectState == 1;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatemodif(long datemodif) {
        this.datemodif = datemodif;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    /**
     * Keeps the flag and selectState in step but maps only to 2 or 0, so a partial selection needs
     * setSelectedPortion.
     */
    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
        if(selectAll){
            selectState = 2;
        }else{
            selectState = 0;
        }
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }

    public void setSelectedAll() {
        this.selectState = 2;
    }

    public void setSelectedNo() {
        this.selectState = 0;
    }

    public void setSelectedPortion() {
        this.selectState = 1;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "SelectImageSectionHeader{title='" + title + '\'' + ", isSelectAll=" + isSelectAll + ", datemodif=" + datemodif + '}';
    }

    @Override
    public FileSectionHeader cloneForDiff() {
        // The constructor takes no count, so count is copied after it to keep the snapshot's
        // content equal.
        FileSectionHeader clone = new FileSectionHeader(title, isSelectAll, datemodif, selectState, sectionType);
        clone.count = count;
        return clone;
    }

    @Override
    public boolean isSameItem(FileSectionHeader other) {
        // Identity compares only sectionType; content also compares the title, count and
        // selection.
        return sectionType == other.sectionType;
    }

    @Override
    public boolean isSameContent(FileSectionHeader other) {
        // datemodif is not compared, so a change to it alone does not count as a content change.
        return sectionType == other.sectionType && selectState == other.selectState && count == other.count
                && (title == null ? other.title == null : title.equals(other.title));
    }

}
