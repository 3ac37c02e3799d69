/*
 * Holds a brush picture either as a drawable resource id or, when resId stays -1, as an image file
 * path. resId is fixed at construction, and only path can change.
 */
package com.lorreza.drawcard.adapter;

/**
 * A brush picture: a drawable (resId) or, when resId is -1, an image file (path).
 */
public class PictureBean {

    private String path;
    private int resId = -1;

    public PictureBean() {
    }

    public PictureBean(String path, int resId) {
        this.path = path;
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
