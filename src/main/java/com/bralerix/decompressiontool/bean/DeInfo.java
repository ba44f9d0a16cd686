/*
 * Plain holder for one row of the archives list: an int icon and four strings, set and read with
 * no checks or defaults, so any unset field reads as 0 or null.
 */
package com.bralerix.decompressiontool.bean;

/**
 * An archive in DeFragment's list.
 */
public class DeInfo {
    private int fileIcon;
    private String filePath;
    private String fileName;
    private String fileDetail;
    /**
     * The size is kept as text, unlike FileInfo's long, so ordering by it would need the text
     * parsed back into a number.
     */
    private String fileSize;

    public int getFileIcon() {
        return fileIcon;
    }

    public void setFileIcon(int fileIcon) {
        this.fileIcon = fileIcon;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileDetail() {
        return fileDetail;
    }

    public void setFileDetail(String fileDetail) {
        this.fileDetail = fileDetail;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
