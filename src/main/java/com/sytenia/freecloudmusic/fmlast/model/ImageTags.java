/*
 * Plain data holder for a single image entry of a Last.fm artist; TopArtistTags keeps a list of
 * these, one per size name.
 */
package com.sytenia.freecloudmusic.fmlast.model;

/**
 * One Last.fm artist image: its url ("#text") and size name (small, medium, large, extralarge).
 */
public class ImageTags {

    private String text;
    private String size;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
