/*
 * Stores settings and lists in the private "config" preferences file, where keys never written
 * read as "", 0 or false. Track lists, playlists and each downloaded file's record are kept as
 * Gson JSON strings. Every add, update or delete reads the whole list, changes it in memory and
 * writes it all back through setJson. Writes use commit, so each change is on disk when the call
 * returns. Matches and duplicates are found through the classes' equals methods.
 */
package com.sytenia.freecloudmusic.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sytenia.freecloudmusic.domain.LocalCacheFile;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.domain.PlayList;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings and saved lists in one SharedPreferences file; lists are stored as JSON.
 */
public class ConfigUtils {

    /**
     * Package-visible so GlobleUtils can read the same file with a default of its own.
     */
    static final String PREFS_NAME = "config";
    /**
     * Prefix of the keys under which downloaded files are recorded, one key per file name.
     */
    private static final String LOCAL_FILE_PREFIX = "local_file_";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // The empty string is the "nothing saved" mark that the list and file readers test for.
        return getSp(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return getSp(context).getLong(key, 0);
    }

    public static void setLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    /**
     * The saved list, or null when nothing is saved under the key.
     */
    public static List<NetAudioBean> getPlayList(Context context, String key) {
        String json = getString(context, key);
        // A key never written reads as "", so this returns null instead of handing Gson an empty
        // string.
        if (json.equals("")) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<NetAudioBean>>() {
        }.getType());
    }

    public static void setPlayList(Context context, String key, List<NetAudioBean> list) {
        setJson(context, key, list);
    }

    /**
     * Puts the bean at the head of the list, unless the list holds it already.
     */
    public static void addPlayListOne(Context context, String key, NetAudioBean bean) {
        List<NetAudioBean> list = getPlayList(context, key);
        if (list == null) {
            list = new ArrayList<>();
        }
        // contains uses NetAudioBean.equals. When the bean is already there nothing is written, so
        // an existing entry is not moved to the front.
        if (!list.contains(bean)) {
            list.add(0, bean);
            setPlayList(context, key, list);
        }
    }

    public static void deletePlayList(Context context, String key, NetAudioBean bean) {
        List<NetAudioBean> list = getPlayList(context, key);
        // remove drops only the first equal entry. Nothing is written when no entry matched or no
        // list is saved.
        if (list != null && list.remove(bean)) {
            setPlayList(context, key, list);
        }
    }

    /**
     * The user's playlists; an empty list when there are none.
     */
    public static List<PlayList> getCustomPlayList(Context context, String key) {
        String json = getString(context, key);
        List<PlayList> list = null;
        if (!json.equals("")) {
            list = new Gson().fromJson(json, new TypeToken<List<PlayList>>() {
            }.getType());
        }
        // A missing key and a null parse both give a new mutable list, so addCustomPlayList can
        // append without a check.
        return list == null ? new ArrayList<PlayList>() : list;
    }

    private static void setJson(Context context, String key, Object value) {
        setString(context, key, new Gson().toJson(value));
    }

    public static void addCustomPlayList(Context context, String key, PlayList playList) {
        List<PlayList> list = getCustomPlayList(context, key);
        list.add(playList);
        setJson(context, key, list);
    }

    /**
     * Replaces the stored playlist equal to this one (same id and name).
     */
    public static void updateCustomPlayList(Context context, String key, PlayList playList) {
        List<PlayList> list = getCustomPlayList(context, key);
        // indexOf relies on PlayList.equals. A playlist with no stored match is not added; the
        // call does nothing.
        int index = list.indexOf(playList);
        if (index >= 0) {
            list.set(index, playList);
            setJson(context, key, list);
        }
    }

    public static void delCustomPlayList(Context context, String key, PlayList playList) {
        List<PlayList> list = getCustomPlayList(context, key);
        if (list.remove(playList)) {
            setJson(context, key, list);
        }
    }

    /**
     * The record of a downloaded file, or null when the file was never recorded.
     */
    public static LocalCacheFile getLocalFileInfo(Context context, String fileName) {
        // Each file has its own key, so records are read and written one at a time. For example, a
        // file named a.mp3 is looked up under local_file_a.mp3.
        String json = getString(context, LOCAL_FILE_PREFIX + fileName);
        if (json.equals("")) {
            return null;
        }
        return new Gson().fromJson(json, LocalCacheFile.class);
    }

    public static void setLocalFileInfo(Context context, LocalCacheFile info) {
        // The key is built from the record's own file name, matching the key getLocalFileInfo
        // builds from the name it is given.
        setJson(context, LOCAL_FILE_PREFIX + info.getFileName(), info);
    }
}
