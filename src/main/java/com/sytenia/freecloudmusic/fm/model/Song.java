/*
 * Read-only song filled by Gson from the FM JSON; FMUtils copies each field into a NetAudioBean.
 */
package com.sytenia.freecloudmusic.fm.model;

/**
 * One song of an FM rank or song list. duration is in ms.
 */
public class Song {

    /**
     * Becomes the NetAudioBean id, which decides bean equality.
     */
    private long song_id;
    private String title;
    private String artist;
    private String cover;
    private String audio_url;
    private int duration;
    private int play_count;
    /**
     * Becomes favoritings_count in the converted bean.
     */
    private int like_count;

    public long getSong_id() {
        return song_id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getCover() {
        return cover;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public int getDuration() {
        return duration;
    }

    public int getPlay_count() {
        return play_count;
    }

    public int getLike_count() {
        return like_count;
    }
}
