/*
 * Converts FM songs into the player's NetAudioBean, field for field. Each bean gets a new UserBean
 * whose username is the song's artist, and every converted bean is marked downloadable.
 */
package com.sytenia.freecloudmusic.fm.fmutils;

import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.domain.UserBean;
import com.sytenia.freecloudmusic.fm.model.Song;

import java.util.ArrayList;
import java.util.List;

public class FMUtils {

    /**
     * Turns FM songs into the player's track beans, in the same order.
     */
    public static List<NetAudioBean> convertNetBean(List<Song> songs) {
        // Empty input gives an empty list; null input throws NullPointerException in the for-each.
        List<NetAudioBean> list = new ArrayList<NetAudioBean>();
        for (Song song : songs) {
            NetAudioBean bean = new NetAudioBean();
            // The song id becomes the bean id, so bean equality follows song ids.
            bean.setId(song.getSong_id());
            bean.setTitle(song.getTitle());
            UserBean user = new UserBean();
            user.setUsername(song.getArtist());
            bean.setUser(user);
            bean.setArtwork_url(song.getCover());
            bean.setStream_url(song.getAudio_url());
            bean.setDuration(song.getDuration());
            bean.setDownloadable(true);
            // Like counts become favoritings counts.
            bean.setFavoritings_count(song.getLike_count());
            bean.setPlayback_count(song.getPlay_count());
            list.add(bean);
        }
        return list;
    }
}
