/*
 * Fetches FM rank text with Volley. getRank and getRankList build their url through
 * UrlUtils.getURL and pass it, with a fixed code, to fetch. fetch queues a GET string request on
 * the shared VolleyUtil queue and answers through OnComplete exactly once.
 */
package com.sytenia.freecloudmusic.us;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.reg.VolleyUtil;
import com.android.volley.toolbox.StringRequest;
import com.sytenia.freecloudmusic.fm.fmutils.UrlUtils;

/**
 * Fetches the FM rank data as text. The body goes to OnComplete with code 1 (overview) or 2 (one
 * rank); any failure hands back "" with the same code.
 */
public class UsUrl {

    public static void getRank(OnComplete onComplete) {
        fetch(UrlUtils.getURL("https://music.example/myfm/rank/v2/", null), 1, onComplete);
    }

    public static void getRankList(String rankId, OnComplete onComplete) {
        fetch(UrlUtils.getURL("https://music.example/myfm/rank/" + rankId + "/", null), 2, onComplete);
    }

    private static void fetch(String url, final int code, final OnComplete onComplete) {
        // A null url from UrlUtils is reported at once as a failure, without any request, on the
        // calling thread.
        if (url == null) {
            onComplete.onRev("", code);
            return;
        }
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers both the response and the error on the main thread.
                        onComplete.onRev(response, code);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onComplete.onRev("", code);
            }
        });
        VolleyUtil.instance().addRequest(request);
    }
}
