package com.bralerix.decompressiontool.bean;

/**
 * A file or folder in FileFragment's and UnFragment's lists.
 */
public class FileInfo {
    private int fileIcon;
    private String fileName;
    private String fileDetail;
    /**
     * Empty for a name without a dot, so a sort by type has a key for every entry.
     */
    private String fileType = "";
    private long fileSize;

    public int getFileIcon() {
        return fileIcon;
    }

    public void setFileIcon(int fileIcon) {
        this.fileIcon = fileIcon;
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

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
