package com.galsano.letchat.model;

import java.io.Serializable;

/**
 * One entry of the left navigation menu as the welcome screen receives it (LeftMenuFeatures:
 * Icon, Key, Title), kept in the slidelist table.
 */
public class Slidelist implements Serializable {

    private static final long serialVersionUID = 1L;

    private String icon;
    private String key;
    private String title;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
