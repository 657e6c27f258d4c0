/*
 * Holds static playback state that screens and the music service read and write directly with no
 * locking, plus the fixed chart url and the cache folder path. PLAYING_MODE tells whether
 * current_position indexes the playing list or PLAYING_ITEM stands alone.
 */
package com.sytenia.freecloudmusic.utils;

import android.os.Environment;

import com.sytenia.freecloudmusic.domain.NetAudioBean;

/**
 * Playback state shared by the screens and the music service, and the app's fixed addresses.
 */
public class Constant {

    /**
     * The SoundCloud client id; a placeholder, no real key.
     */
    private static final String CLIENT_ID = "YOUR_SOUNDCLOUD_CLIENT_ID";

    /**
     * Index of the playing track in the playing list.
     */
    public static int current_position;
    /**
     * The track being played.
     */
    public static NetAudioBean PLAYING_ITEM;
    /**
     * PLAY_PLAYLIST while a list is played, PLAY_SINGLE while PLAYING_ITEM is played alone.
     */
    public static int PLAYING_MODE;

    public static final int PLAY_PLAYLIST = 0;
    /**
     * A position for MusicService.openAudio that is no list index: play PLAYING_ITEM alone.
     */
    public static final int PLAY_SINGLE = -2;

    /**
     * SoundCloud's top chart; the answer is {"collection":[track,...]}.
     */
    public static final String NEWSCENTER_URL = "https://api-v2.soundcloud.com/charts?kind=top"
            + "&genre=soundcloud%3Agenres%3Aall-music&limit=50&client_id=" + CLIENT_ID;

    /**
     * The folder that downloaded music is cached in.
     */
    public static final String nomusic = Environment.getExternalStorageDirectory().getPath() + "/nomusic";

    public static String getClientId() {
        return CLIENT_ID;
    }
}
