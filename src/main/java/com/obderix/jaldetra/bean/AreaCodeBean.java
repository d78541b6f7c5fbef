package com.obderix.jaldetra.bean;

/**
 * A row of the country calling code list: a letter header or a country with its code.
 */
public class AreaCodeBean {
    private String name;
    private String num;
    private LayoutType layoutType;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public AreaCodeBean(String name, String num) {
        this.name = name;
        this.num = num;
    }

    /**
     * Kind of row; its ordinal is the list view type.
     */
    public enum LayoutType {
        HEADER,
        CONTENT
    }
}
