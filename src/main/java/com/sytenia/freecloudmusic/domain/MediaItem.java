/*
 * Plain mutable holder for three strings, all null until set. RecentsData extends it for rows read
 * from the recents table.
 */
package com.sytenia.freecloudmusic.domain;

/**
 * A row of the recents table: name, artist and image url.
 */
public class MediaItem {

    private String name;
    private String artist;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
