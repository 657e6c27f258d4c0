/*
 * Gson-filled holder of one song-list id, with no setter.
 */
package com.sytenia.freecloudmusic.fm.model;

/**
 * One entry of an FM rank's song lists; its songs come from songlist/other_detail by this id.
 */
public class SongList {

    private String song_list_id;

    public String getSong_list_id() {
        return song_list_id;
    }
}
