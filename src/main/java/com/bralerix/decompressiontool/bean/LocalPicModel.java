package com.bralerix.decompressiontool.bean;

/**
 * A picture in PicGridAdapter: its path and its size in bytes, as a string.
 */
public class LocalPicModel {
    private String path;
    private String size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
