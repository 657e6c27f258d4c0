package com.sytenia.freecloudmusic.Interface;

import android.view.View;

/**
 * Provide the animation of the favorites icon
 */
public interface FavoriteAniCallBack {
    /**
     * v is the view the favorites animation runs on.
     */
    void playAnimation(View v);
}
