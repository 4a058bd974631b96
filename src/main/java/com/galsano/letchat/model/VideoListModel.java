package com.galsano.letchat.model;

import android.graphics.Bitmap;

/**
 * A video of the device's media store in the video pickers: its id, path, size in bytes, and the
 * thumbnail once loaded (status true).
 */
public class VideoListModel {

    private int id;
    private String path;
    private int size;
    private Bitmap thumbnail;
    private boolean status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
