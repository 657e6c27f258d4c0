/*
 * Keeps one RequestQueue for the whole app, built by init from the application context, and lets
 * callers add requests and read back what Volley cached for a url. Every outgoing url passes
 * through rewrite, because the HurlStack is given a rewriter that calls it before each connection.
 * instance() returns null until init has run, so init must come before any addRequest or
 * getJsonObject call.
 */
package com.android.volley.reg;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Owns the app's one RequestQueue (with Volley's disk cache in the app's cache dir). When the
 * system property "freecloudmusic.server" is set, e.g. "http://127.0.0.1:8089", every request goes
 * to that server instead: the url's scheme and host (and port) are replaced, path and query kept.
 */
public class VolleyUtil {

    private static final String SERVER_PROPERTY = "freecloudmusic.server";

    private static VolleyUtil instance;
    private RequestQueue requestQueue;

    private VolleyUtil(Context context) {
        // The anonymous rewriter only forwards to the static rewrite, so that method can be called
        // directly without building a queue.
        requestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewrite(originalUrl);
            }
        }));
    }

    /**
     * Builds the queue; called once by the Application.
     */
    public static void init(Context context) {
        // Keeping the application context, not the one passed in, stops the static instance from
        // holding a short-lived activity alive.
        instance = new VolleyUtil(context.getApplicationContext());
    }

    public static VolleyUtil instance() {
        return instance;
    }

    public void addRequest(Request request) {
        requestQueue.add(request);
    }

    /**
     * The answer Volley cached for this url, as a JSONObject; null when there is none or it is no
     * JSON object.
     */
    public JSONObject getJsonObject(String url) {
        Cache.Entry entry = requestQueue.getCache().get(url);
        if (entry == null) {
            return null;
        }
        try {
            // The charset comes from the cached Content-Type header. Any failure, such as a JSON
            // array or a bad body, falls to the catch and gives null.
            return new JSONObject(new String(entry.data, HttpHeaderParser.parseCharset(entry.responseHeaders)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encodes spaces as %20 (the device's HTTP stack does so, the JVM's does not), then points the
     * url at the server named by the system property, if any.
     */
    static String rewrite(String url) {
        url = url.replace(" ", "%20");
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.equals("") ? url : server + url.replaceFirst("^\\w+://[^/?#]*", "");
    }
}
