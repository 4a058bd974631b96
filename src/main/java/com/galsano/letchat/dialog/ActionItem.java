/*
 * Holds one popup entry's id, title and icon; the id is fixed once constructed, while title and
 * icon can be replaced later through their setters.
 */
package com.galsano.letchat.dialog;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: its action id, title and icon.
 */
public class ActionItem {

    private int actionId = -1;
    private String title;
    private Drawable icon;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    /**
     * An icon-only entry: the title stays null until setTitle is called.
     */
    public ActionItem(int actionId, Drawable icon) {
        this(actionId, null, icon);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getActionId() {
        return actionId;
    }
}
