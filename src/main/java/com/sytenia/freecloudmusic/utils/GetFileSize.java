/*
 * Converts a file's byte length to whole KB by truncating division, so 2047 bytes counts as 1.
 */
package com.sytenia.freecloudmusic.utils;

import java.io.File;

/**
 * File sizes as the music cache compares them.
 */
public class GetFileSize {

    /**
     * The size of the file in KB (1024 bytes), 0 when it does not exist.
     */
    public static int getFileSizes(File file) {
        return (int) (file.length() / 1024);
    }
}
