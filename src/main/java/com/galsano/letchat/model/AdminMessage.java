package com.galsano.letchat.model;

import java.io.Serializable;

/**
 * One message from a subscribed category (a row of the admin table): the text or media it
 * carries, its category, sender and receiver, and the chat wallpaper chosen for the category.
 */
public class AdminMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;
    private String toNumber;
    private String categoryPath;
    private String category;
    private String categoryId;
    private long duration;
    private String thumbNail;
    private String path;
    private long mediaSize;
    private long msgId;
    private String fromNumber;
    private String type;
    private boolean isBlocked;
    private String wallPaper;

    public AdminMessage(String message, String toNumber, String categoryPath, String category,
                        String categoryId, long duration, String thumbNail, String path,
                        long mediaSize, long msgId, String fromNumber, String type, boolean isBlocked) {
        this.message = message;
        this.toNumber = toNumber;
        this.categoryPath = categoryPath;
        this.category = category;
        this.categoryId = categoryId;
        this.duration = duration;
        this.thumbNail = thumbNail;
        this.path = path;
        this.mediaSize = mediaSize;
        this.msgId = msgId;
        this.fromNumber = fromNumber;
        this.type = type;
        this.isBlocked = isBlocked;
    }

    public void setWallPaper(String wallPaper) {
        this.wallPaper = wallPaper;
    }
    public String getCategoryPath() {
        return categoryPath;
    }
}
