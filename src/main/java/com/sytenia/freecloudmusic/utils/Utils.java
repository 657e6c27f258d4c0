/*
 * Helpers used across screens: a static hand-off list for PlayActivity, restoring the last list
 * from ConfigUtils, parsing chart JSON into NetAudioBean with Gson, diffing two lists, and
 * formatting times, dates and file names. Parsing never throws; any JSON failure yields an empty
 * list.
 */
package com.sytenia.freecloudmusic.utils;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.sytenia.freecloudmusic.domain.NetAudioBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens: the list handed to PlayActivity, track parsing, time and text.
 */
public class Utils {

    /**
     * The list PlayActivity plays; set just before it is started.
     */
    public static List<NetAudioBean> mediaItems;

    public static boolean isNull(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * The list saved last: the one last played, else the one last shown.
     */
    public static List<NetAudioBean> getLocalData(Context context) {
        List<NetAudioBean> list = ConfigUtils.getPlayList(context, "last_play_data");
        // An empty saved list counts as none, so it falls back too. The result can still be null
        // when neither key holds data.
        if (isNull(list)) {
            list = ConfigUtils.getPlayList(context, "last_enter_playlist_data");
        }
        return list;
    }

    /**
     * "mm:ss", or "h:mm:ss" from an hour on.
     */
    public static String stringForTime(int timeMs) {
        // For example, 3725000 ms is 3725 s: 1 h, 2 min, 5 s, giving "1:02:05". 65000 ms gives
        // "01:05". The part below a second is dropped.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The tracks of a NEWSCENTER_URL answer, {"collection":[track,...]}.
     */
    public static List<NetAudioBean> parse(String json) {
        try {
            // A missing "collection" key or malformed text throws here and is turned into an empty
            // list.
            return parseSearch(new JSONObject(json).getJSONArray("collection"));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Each element of a "collection" array as a track.
     */
    public static List<NetAudioBean> parseSearch(JSONArray json) {
        List<NetAudioBean> list = new ArrayList<>();
        Gson gson = new Gson();
        try {
            for (int i = 0; i < json.length(); i++) {
                list.add(gson.fromJson(json.getJSONObject(i).toString(), NetAudioBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // One bad element discards the whole result, not just that element.
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * The items that are in one list and not in the other (either way round); null if either list
     * is null.
     */
    public static List<NetAudioBean> getCompareList(List<NetAudioBean> a, List<NetAudioBean> b) {
        if (a == null || b == null) {
            return null;
        }
        List<NetAudioBean> diff = new ArrayList<>();
        for (NetAudioBean bean : a) {
            // Both passes use contains, so matching follows NetAudioBean.equals and the cost grows
            // with the product of the sizes. A duplicate in a is added once per copy.
            if (!b.contains(bean)) {
                diff.add(bean);
            }
        }
        for (NetAudioBean bean : b) {
            if (!a.contains(bean)) {
                diff.add(bean);
            }
        }
        return diff;
    }

    /**
     * The lock screen's date line, e.g. "Tuesday, December 15".
     */
    public static String getDate() {
        return new SimpleDateFormat("EEEE, MMMM d", Locale.US).format(new Date());
    }

    /**
     * The last path segment of a url (without its query).
     */
    public static String getFileName(String url) {
        // For example, a path /tracks/song.mp3 with a query gives song.mp3.
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * The digits in the text as a number; 0 when it has none.
     */
    public static int getNum(String text) {
        // All non-digits are removed and the rest joined, so "3 of 12" becomes 312, not 3.
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.equals("")) {
            return 0;
        }
        return (int) Long.parseLong(digits);
    }
}
