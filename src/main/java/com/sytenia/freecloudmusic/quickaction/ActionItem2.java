/*
 * Plain holder pairing a row's title with its click listener. QuickAction2.addActionItem copies
 * both onto a new TextView when the item is added, so setter calls made afterwards do not change a
 * row already added.
 */
package com.sytenia.freecloudmusic.quickaction;

import android.view.View;

/**
 * One row of a QuickAction2 menu: its title and what a click on it does.
 */
public class ActionItem2 {
    private String title;
    private View.OnClickListener onClickListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
