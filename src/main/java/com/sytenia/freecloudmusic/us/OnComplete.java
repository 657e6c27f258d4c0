/*
 * Callback through which UsUrl delivers each rank body, once per request.
 */
package com.sytenia.freecloudmusic.us;

/**
 * Receives the body fetched by UsUrl ("" on failure) with the code of the call: 1 for the rank
 * overview, 2 for one rank.
 */
public interface OnComplete {
    void onRev(String result, int code);
}
