package com.galsano.letchat.model;

import java.io.Serializable;

/**
 * One sticker of a sticker category (a row of the sticker table). The image is kept as the path
 * the server sends (FILE_PATH) until it is downloaded; isDownloaded holds "true" or "false".
 */
public class StickerData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int stickerId;
    private int categoryId;
    private String name;
    private String description;
    private String imagePath;
    private String isDownloaded = "false";

    public StickerData(int stickerId, int categoryId, String name, String description, String imagePath) {
        this.stickerId = stickerId;
        this.categoryId = categoryId;
        this.name = name;
        this.description = description;
        this.imagePath = imagePath;
    }

    public int getStickerId() {
        return stickerId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    /** The sticker's file path at the server (also its path under the app's media folder). */
    public String getBase64Sticker() {
        return imagePath;
    }

    /** The sticker's id (its stickerId), as the sticker pagers look it up. */
    public int getId() {
        return stickerId;
    }
}
