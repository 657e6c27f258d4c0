/*
 * Serializable track bean, filled by Gson from JSON or built by FMUtils from FM songs. Identity
 * rests on id alone, so lists and sets treat two beans with the same id as one track, whatever
 * their other fields. isChecked is UI state carried along with the data.
 */
package com.sytenia.freecloudmusic.domain;

import java.io.Serializable;

/**
 * One track, with the field names of a SoundCloud track so Gson can fill it. Two beans are equal
 * when their ids are.
 */
public class NetAudioBean implements Serializable {

    /**
     * Defaults to 0, so beans never given an id are all equal to one another.
     */
    private long id;
    private String title;
    private UserBean user;
    private String artwork_url;
    private String stream_url;
    /**
     * Length in ms.
     */
    private int duration;
    private boolean downloadable;
    private int favoritings_count;
    private int playback_count;
    /**
     * Selection mark of the edit lists.
     */
    private boolean isChecked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getArtwork_url() {
        return artwork_url;
    }

    public void setArtwork_url(String artwork_url) {
        this.artwork_url = artwork_url;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    public int getFavoritings_count() {
        return favoritings_count;
    }

    public void setFavoritings_count(int favoritings_count) {
        this.favoritings_count = favoritings_count;
    }

    public int getPlayback_count() {
        return playback_count;
    }

    public void setPlayback_count(int playback_count) {
        this.playback_count = playback_count;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Named setIsChecked, not setChecked, while the getter is isChecked.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared: two beans with id 42 and different titles are equal, so
        // contains and remove on a list match by id.
        return o instanceof NetAudioBean && ((NetAudioBean) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id as Long.hashCode does, keeping it in line with equals; an id of 5
        // hashes to 5.
        return (int) (id ^ (id >>> 32));
    }
}
