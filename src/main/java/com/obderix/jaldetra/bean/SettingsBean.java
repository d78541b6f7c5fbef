package com.obderix.jaldetra.bean;

import android.text.TextUtils;

/**
 * A row of a settings list: titles, icon, the operation it starts and the flags that shape it.
 */
public class SettingsBean {
    private SettingListLayoutType layoutType = SettingListLayoutType.ONELINE;
    private String title1;
    private String title2;
    private String tips;
    private String statusTitle;
    private int iconRes;
    private String iconUrl;
    private String operate;
    private String userId;
    private boolean hideRightArrow;
    private boolean showRedPoint;
    private boolean admin;

    public SettingListLayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(SettingListLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getTips() {
        return tips;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isHideRightArrow() {
        return hideRightArrow;
    }

    public void setHideRightArrow(boolean hideRightArrow) {
        this.hideRightArrow = hideRightArrow;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isHasIconRes() {
        return iconRes > 0;
    }

    public boolean isHasIconUrl() {
        return !TextUtils.isEmpty(iconUrl);
    }

    /**
     * Kind of row; its ordinal is the list view type.
     */
    public enum SettingListLayoutType {
        ONELINE,
        TWOLINE,
        INFO
    }
}
