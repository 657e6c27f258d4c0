package com.sytenia.freecloudmusic.Interface;

/**
 * Provide the start, stop animation of RankListFragment's song image in Adapter
 */
public interface PlayAniCallBack {
    void playAnimation(int position);
    void stopAnimation(int position);
    /**
     * callBack is called back once the banner has changed to that state.
     */
    void changeBanner(int state, String title, RankListCallBack callBack);
}
