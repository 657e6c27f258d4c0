/*
 * A serializable playlist record holding an id, a name, a track count, a checked flag, a system
 * flag and its songs as NetAudioBean items. Equality and hashing use only listId and listname, so
 * two playlists with the same id and name are equal whatever their songs, count or flags.
 */
package com.sytenia.freecloudmusic.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayList implements Serializable {

    /**
     * 歌单ID
     */
    private int listId;
    /**
     * 歌单名
     */
    private String listname;
    /**
     * 歌单中歌曲数量
     */
    private int tracks_account = 0;
    /**
     * 选中标记
     */
    private boolean isChecked = false;
    /**
     * 是否为系统歌单
     */
    private boolean isSystem = false;
    /**
     * 歌单中的歌曲
     */
    private List<NetAudioBean> datas = new ArrayList<>();

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public String getListname() {
        return listname;
    }

    public void setListname(String listname) {
        this.listname = listname;
    }

    public int getTracks_account() {
        return tracks_account;
    }

    public void setTracks_account(int tracks_account) {
        this.tracks_account = tracks_account;
    }

    /**
     * Returns the live list, so a caller's edits change this playlist; tracks_account is not
     * updated from it.
     */
    public List<NetAudioBean> getDatas() {
        return datas;
    }

    /**
     * Replaces the list reference only; tracks_account keeps its old value.
     */
    public void setDatas(List<NetAudioBean> datas) {
        this.datas = datas;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PlayList) {
            PlayList other = (PlayList) o;
            // getListname is dereferenced on this side, so this playlist's name must be non-null;
            // a null name on the other side just compares unequal.
            return this.getListId() == other.getListId() && this.getListname().equals(other.getListname());
        }
        return false;
    }

    /**
     * From the same two fields as equals, so equal playlists hash alike.
     */
    @Override
    public int hashCode() {
        // Example: id 3 and name "A" (hash 65) give 31*3+65 = 158; a null name contributes 0.
        return 31 * listId + (listname == null ? 0 : listname.hashCode());
    }

    public boolean isSystem() {
        return isSystem;
    }

    public void setSystem(boolean system) {
        isSystem = system;
    }
}
