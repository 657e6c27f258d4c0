package com.sytenia.freecloudmusic.Interface;

/**
 * Provide the start, stop animation of RankListFragment's song image in Adapter
 */
public interface PlayAniCallBack {
    void playAnimation(int position);
    void stopAnimation(int position);
    /**
     * isSuccess is called back once the banner at banPosition has changed.
     */
    void changeBanner(int banPosition, String img_url, RankListCallBack isSuccess);
}
