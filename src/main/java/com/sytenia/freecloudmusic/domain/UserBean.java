/*
 * Serializable holder of a username, filled by Gson from a track's "user" object or set by FMUtils
 * from a song's artist.
 */
package com.sytenia.freecloudmusic.domain;

import java.io.Serializable;

/**
 * The uploader of a track, as SoundCloud's "user" object.
 */
public class UserBean implements Serializable {

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
