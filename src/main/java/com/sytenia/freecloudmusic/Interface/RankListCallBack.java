package com.sytenia.freecloudmusic.Interface;

/**
 * When the change of banner is completed,convey the information to the RankListFragment
 */
public interface RankListCallBack {
    /**
     * Called once the banner change has completed.
     */
    void onBack();
}
