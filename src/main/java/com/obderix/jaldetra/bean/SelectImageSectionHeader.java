/*
 * Holds the header of one section in a QMUISection-based image picker list: a title, a
 * modification time and a selection state. The isSelectAll flag and selectState are separate
 * fields, and isSelectedAll and isSelectedPortion read only selectState, so setting one does not
 * update the other. The QMUI diff callbacks compare headers by title alone.
 */
package com.obderix.jaldetra.bean;

import com.qmuiteam.qmui.widget.section.QMUISection;

public class SelectImageSectionHeader implements QMUISection.Model<SelectImageSectionHeader> {

    private String title = "";
    private boolean isSelectAll;
    //0 全不选 1 部分选中 2 全选
    private int selectState;
    private long datemodif;

    public long getDatemodif() {
        return datemodif;
    }

    public int getSelectState() {
        return selectState;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    public boolean isSelectedAll() {
        return selectState == 2;
    }

    public boolean isSelectedPortion() {
        return selectState == 1;
    }

    public void setDatemodif(long datemodif) {
        this.datemodif = datemodif;
    }

    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }

    public void setSelectedAll() {
        selectState = 2;
    }

    public void setSelectedNo() {
        selectState = 0;
    }

    public void setSelectedPortion() {
        selectState = 1;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "SelectImageSectionHeader{" +
                "title='" + title + '\'' +
                ", isSelectAll=" + isSelectAll +
                ", datemodif=" + datemodif +
                '}';
    }

    @Override
    public SelectImageSectionHeader cloneForDiff() {
        // The copy carries title, isSelectAll and datemodif but not selectState, so the clone
        // starts at 0 whatever this header held.
        return new SelectImageSectionHeader(title, isSelectAll, datemodif);
    }

    @Override
    public boolean isSameContent(SelectImageSectionHeader other) {
        // Only titles are compared, so a change in selectState or datemodif alone is not reported
        // as a content change; a null title set through the setter or constructor makes this call
        // throw NullPointerException.
        return title.equals(other.title);
    }

    @Override
    public boolean isSameItem(SelectImageSectionHeader other) {
        return title.equals(other.title);
    }

    public SelectImageSectionHeader(String title, boolean isSelectAll, long datemodif) {
        this.title = title;
        this.isSelectAll = isSelectAll;
        this.datemodif = datemodif;
    }

    public SelectImageSectionHeader() {
    }
}
