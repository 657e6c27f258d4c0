/*
 * Builds the shared request queue when the process starts, before any activity can add requests.
 */
package com.sytenia.freecloudmusic;

import android.app.Application;

import com.android.volley.reg.VolleyUtil;

/**
 * Hands the application context to the request queue.
 */
public class MusicApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        VolleyUtil.init(this);
    }
}
