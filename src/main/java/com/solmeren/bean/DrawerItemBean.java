package com.solmeren.bean;

/**
 * One entry of the navigation drawer: its icon and its title.
 */
public class DrawerItemBean {
    int iconResId;
    String title;

    public DrawerItemBean(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public String getTitle() {
        return this.title;
    }
}
