/*
 * Plain data holder for one artist, filled through its setters. Getters exist only for the name
 * and the image list, so those are the only fields other code can read back from it.
 */
package com.sytenia.freecloudmusic.fmlast.model;

import java.util.List;

/**
 * One artist of Last.fm's geo.gettopartists answer.
 */
public class TopArtistTags {

    private String name;
    private String mbid;
    private String url;
    private String streamable;
    /**
     * Null until setImage runs; the list is kept as given, not copied.
     */
    private List<ImageTags> image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMbid(String mbid) {
        this.mbid = mbid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStreamable(String streamable) {
        this.streamable = streamable;
    }

    public List<ImageTags> getImage() {
        return image;
    }

    public void setImage(List<ImageTags> image) {
        this.image = image;
    }
}
