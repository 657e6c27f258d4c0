/*
 * Immutable pairing of a downloaded file's name with its size in bytes; both are set only by the
 * constructor.
 */
package com.sytenia.freecloudmusic.domain;

/**
 * A downloaded music file and its full size in bytes, recorded when the download finished.
 */
public class LocalCacheFile {

    private String fileName;
    private Long size;

    public LocalCacheFile(String fileName, Long size) {
        this.fileName = fileName;
        this.size = size;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getSize() {
        return size;
    }
}
