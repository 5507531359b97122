/*
 * Holds one downloadable file's id, name, extension and URL. The values are set once in the
 * constructor and never change, and being Serializable lets the object be passed as a serializable
 * extra.
 */
package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A file to download: its id, name, extension and download URL.
 */
public class KdFileInfo implements Serializable {

    private final String fileId;
    private final String fileName;
    private final String fileExt;
    private final String downloadUrl;

    /**
     * No argument is checked, so nulls are stored as given.
     */
    public KdFileInfo(String fileId, String fileName, String fileExt, String downloadUrl) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileExt = fileExt;
        this.downloadUrl = downloadUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
