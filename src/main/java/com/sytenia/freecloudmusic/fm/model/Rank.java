/*
 * Rank read from JSON by Gson, with read-only fields apart from the cache mark.
 */
package com.sytenia.freecloudmusic.fm.model;

/**
 * One rank of the FM rank overview. type 0 is a row of the rank list, type 1 a header entry.
 * cache is not part of the JSON: it marks a rank loaded only to seed the saved playlist.
 */
public class Rank {

    private int rank_id;
    private String title;
    private int type;
    private String cover;
    /**
     * Being transient, Gson neither reads nor writes it; it stays false unless set.
     */
    private transient boolean cache;

    public int getRank_id() {
        return rank_id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getCover() {
        return cover;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }
}
