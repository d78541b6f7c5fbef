/*
 * Header row for a sectioned photo list in QMUI, carrying a title, a photo count and a three-level
 * selection state used to show and toggle selection for the whole section. The selection lives in
 * selectState. The boolean isSelectAll field is set only by setSelectAll and the full constructor,
 * while isSelectAll() reads selectState instead. For diffing, the title identifies the section,
 * and title, selection and count together define its content. cloneForDiff copies every field
 * through the full constructor.
 */
package com.obderix.jaldetra.bean;

import com.qmuiteam.qmui.widget.section.QMUISection;

public class ObdeRixPhotoSectionHeader implements QMUISection.Model<ObdeRixPhotoSectionHeader> {

    private String title = "";
    private int selectState;
    private int count = 0;
    private int relationType;

    private boolean isSelectAll;
    private long datemodif;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }

    // selectState: 0 = none, 1 = partly, 2 = all selected
    public void setSelectedAll() {
        this.selectState = 2;
    }

    public void setSelectedPortion() {
        this.selectState = 1;
    }

    public void setSelectedNo() {
        this.selectState = 0;
    }

    public boolean isSelectedAll() {
        return this.selectState == 2;
    }

    public boolean isSelectedPortion() {
        return this.selectState == 1;
    }

    public boolean isSelectedNo() {
        return this.selectState == 0;
    }

    public ObdeRixPhotoSectionHeader() {
    }

    public ObdeRixPhotoSectionHeader(String title, boolean isSelectAll, long dateModified,int selectState, int count,int relationType) {
        this.title = title;
        this.isSelectAll = isSelectAll;
        this.datemodif = dateModified;
        this.selectState = selectState;
        this.count = count;
        this.relationType = relationType;
    }

    @Override
    public String toString() {
        // Prints the isSelectAll field rather than selectState, and leaves out count and
        // relationType.
        return "SelectImageSectionHeader{" +
                "title='" + title + '\'' +
                ", isSelectAll=" + isSelectAll +
                ", datemodif=" + datemodif +
                '}';
    }

    /**
     * Reads selectState rather than the isSelectAll field, so it agrees with isSelectedAll even
     * after setSelectState or setSelectedPortion, which leave that field untouched.
     */
    public boolean isSelectAll() {
        return selectState == 2;
    }

    /**
     * Keeps the field and selectState in step. false maps to 0, so a partial selection of 1 is
     * cleared rather than kept.
     */
    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
        if (selectAll) {
            selectState = 2;
        } else {
            selectState = 0;
        }
    }

    public long getDatemodif() {
        return datemodif;
    }

    public void setDatemodif(long datemodif) {
        this.datemodif = datemodif;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /*****************DiffUtil 判定标准****************************/
    @Override
    public boolean isSameContent(ObdeRixPhotoSectionHeader newItem) {
        // Title, selection state and count are compared, so a change in any of them marks the
        // header changed. title must not be null, or this throws; it starts as "" but setTitle
        // accepts null.
        return this.title.equals(newItem.title)
                && this.selectState == newItem.selectState
                && this.count == newItem.count;
    }

    @Override
    public boolean isSameItem(ObdeRixPhotoSectionHeader newItem) {
        // Sections are matched by title alone, so two headers with equal titles are treated as one
        // item, and a null title here throws.
        return this.title.equals(newItem.title);
    }

    /***************克隆为全新对象*******************************/

    @Override
    public ObdeRixPhotoSectionHeader cloneForDiff() {
        return new ObdeRixPhotoSectionHeader(this.title, this.isSelectAll,this.datemodif, this.selectState,this.count,this.relationType);
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }
}
