package com.sytenia.freecloudmusic.domain;

/**
 * A MediaItem read back from the recents table.
 */
public class RecentsData extends MediaItem {
}
