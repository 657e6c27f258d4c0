/*
 * Appends a URL-encoded query to a url and returns the result only if java.net.URL accepts it.
 */
package com.sytenia.freecloudmusic.fm.fmutils;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {

    /**
     * Returns url with params appended as a URL-encoded query (url itself when params is null or
     * empty), or null when no valid URL can be built.
     */
    public static String getURL(String url, Map<String, String> params) {
        if (url == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder(url);
            if (params != null && !params.isEmpty()) {
                // A url that already holds '?' gets '&' instead, so {q: "a b"} appends "&q=a+b";
                // URLEncoder writes spaces as '+'. Parameters follow the map's iteration order.
                sb.append(url.contains("?") ? '&' : '?');
                boolean first = true;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!first) {
                        sb.append('&');
                    }
                    first = false;
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            // The URL is built only to check it: a missing or unknown scheme throws
            // MalformedURLException and gives null, as does a null key or value during encoding.
            new URL(sb.toString());
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
