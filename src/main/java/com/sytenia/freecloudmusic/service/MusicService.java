/*
 * Holds the play list and drives LMediaPlayerManger, acting as its PlayMusicListener. Screens bind
 * through LocalBinder and call openAudio, next, pre and the transport methods. Each track goes
 * through playPosition, which writes the shared Constant.current_position, PLAYING_ITEM and
 * PLAYING_MODE, and then through play, which clears prepared and asks the manager to play the
 * stream url. The manager calls back onStart and onCompletion, and onCompletion chooses what
 * follows according to playMode.
 */
package com.sytenia.freecloudmusic.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.mediaplayer.LMediaPlayerManger;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Constant;
import com.sytenia.freecloudmusic.utils.Utils;

import java.util.List;
import java.util.Random;

/**
 * Plays the list handed over in the "mediaItems" extra (else the saved one) through
 * LMediaPlayerManger. The screens hear of it by broadcast: OPENAUDIO once a track is prepared and
 * playing, MUSIC_PLAY_CHANGE with the extra "flags" "next" or "pre" when a track is skipped and
 * "completion" when a finished track is followed by the next one.
 */
public class MusicService extends Service implements LMediaPlayerManger.PlayMusicListener {
    private static final String OPENAUDIO = "com.sytenia.freecloudmusic_OPENAUDIO";
    private static final String MUSIC_PLAY_CHANGE = "com.sytenia.freecloudmusic.MUSIC_PLAY_CHANGE";

    private final IBinder binder = new LocalBinder();
    /**
     * Positions index into this list; it is replaced by each bind or start command, and by
     * openAudio whenever Utils.mediaItems holds a list.
     */
    private List<NetAudioBean> mediaItems;
    /**
     * 1 shuffle, 2 repeat one, 3 in order.
     */
    private int playMode = 3;
    /**
     * Whether the player holds the current track prepared; before that it has no duration.
     */
    private boolean prepared;
    private Random random = new Random();

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        setMediaItems(intent);
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setMediaItems(intent);
        // super returns START_STICKY, so after a kill the service may be restarted with a null
        // intent, which setMediaItems answers with the saved list.
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressWarnings("unchecked")
    private void setMediaItems(Intent intent) {
        List<NetAudioBean> list = intent == null ? null : (List<NetAudioBean>) intent.getSerializableExtra("mediaItems");
        mediaItems = Utils.isNull(list) ? Utils.getLocalData(this) : list;
    }

    /**
     * Plays the track at this position of the list, or Constant.PLAYING_ITEM alone for
     * Constant.PLAY_SINGLE.
     */
    public void openAudio(int position) {
        if (position == Constant.PLAY_SINGLE) {
            // Single mode plays PLAYING_ITEM alone and leaves current_position and the list
            // untouched.
            Constant.PLAYING_MODE = Constant.PLAY_SINGLE;
            play(Constant.PLAYING_ITEM);
        } else {
            // PlayActivity's connection can arrive before onStartCommand hands over its list, so
            // the list it shows is taken here.
            if (!Utils.isNull(Utils.mediaItems)) {
                mediaItems = Utils.mediaItems;
            }
            playPosition(position);
        }
    }

    private void playPosition(int position) {
        // There is no range check here, so position must be a valid index of mediaItems.
        NetAudioBean item = mediaItems.get(position);
        // These globals are read by other screens and by this class: nextPosition, pre and
        // onCompletion all count from current_position.
        Constant.current_position = position;
        Constant.PLAYING_ITEM = item;
        Constant.PLAYING_MODE = Constant.PLAY_PLAYLIST;
        play(item);
    }

    private void play(NetAudioBean item) {
        // Cleared first, so the next onStart announces this track and getDuration reports 0 until
        // the track is prepared.
        prepared = false;
        LMediaPlayerManger.getInstance().playMusic(this, item.getStream_url(), this);
    }

    private int nextPosition() {
        if (playMode == 1) {
            // Shuffle may pick the current track again; pre calls this too, so in shuffle both
            // directions are random.
            return random.nextInt(mediaItems.size());
        }
        // Wraps at the end: with 5 songs and current_position 4, (4 + 1) % 5 gives 0.
        return (Constant.current_position + 1) % mediaItems.size();
    }

    public void next() {
        if (Utils.isNull(mediaItems)) {
            return;
        }
        playPosition(nextPosition());
        notifyChange(MUSIC_PLAY_CHANGE, "next");
    }

    public void pre() {
        if (Utils.isNull(mediaItems)) {
            return;
        }
        // Adding the size keeps the value non-negative: with 5 songs and position 0, (0 - 1 + 5) %
        // 5 gives 4, the last song.
        playPosition(playMode == 1 ? nextPosition()
                : (Constant.current_position - 1 + mediaItems.size()) % mediaItems.size());
        notifyChange(MUSIC_PLAY_CHANGE, "pre");
    }

    @Override
    public void playOrPause() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    @Override
    public void onStart(int id) {
        // Playback is started on every call; only the first call per track records the track and
        // broadcasts.
        LMediaPlayerManger.getInstance().start();
        // A cached file is reported prepared to both of the manager's listeners, which are then
        // both this service, so the track is announced once.
        if (!prepared) {
            prepared = true;
            // Each track goes into music_recent_data once per play, taken from the PLAYING_ITEM
            // that playPosition or openAudio set.
            ConfigUtils.addPlayListOne(this, "music_recent_data", Constant.PLAYING_ITEM);
            notifyChange(OPENAUDIO, "start");
        }
    }

    @Override
    public void onCompletion(int id, int position) {
        // Repeat-one replays PLAYING_ITEM; otherwise the next position follows playMode. The
        // completion broadcast goes out in every case, even when no track follows.
        if (playMode == 2) {
            play(Constant.PLAYING_ITEM);
        } else if (!Utils.isNull(mediaItems)) {
            playPosition(nextPosition());
        }
        notifyChange(MUSIC_PLAY_CHANGE, "completion");
    }

    @Override
    public void onPause(int id) {
    }

    @Override
    public void onStop(int id) {
    }

    @Override
    public void onUpdate(int progress, int id) {
    }

    /**
     * The player reports completion after a playback error as well, and onCompletion goes on from
     * there; a file that cannot be opened is only reported here.
     */
    @Override
    public void onError(int id) {
    }

    public void notifyChange(String action, String flags) {
        Intent intent = new Intent(action);
        // Receivers read this extra, which holds start, next, pre or completion.
        intent.putExtra("flags", flags);
        sendBroadcast(intent);
    }

    public void pause() {
        LMediaPlayerManger.getInstance().pause();
    }

    public void start() {
        LMediaPlayerManger.getInstance().start();
    }

    public boolean isPlaying() {
        return LMediaPlayerManger.getInstance().isPlaying();
    }

    public void seekTo(int position) {
        LMediaPlayerManger.getInstance().seekTo(position);
    }

    public int getDuration() {
        // Returns 0 until onStart has marked the track prepared, so screens can ask at any time.
        return prepared ? LMediaPlayerManger.getInstance().getDuration() : 0;
    }

    public int getCurrentPosition() {
        return LMediaPlayerManger.getInstance().getCurrentPosition();
    }

    public String getName() {
        // These getters return an empty string instead of failing when nothing has played yet.
        return Constant.PLAYING_ITEM == null ? "" : Constant.PLAYING_ITEM.getTitle();
    }

    public String getArtist() {
        NetAudioBean item = Constant.PLAYING_ITEM;
        return item == null || item.getUser() == null ? "" : item.getUser().getUsername();
    }

    public String getImageUrl() {
        return Constant.PLAYING_ITEM == null ? "" : Constant.PLAYING_ITEM.getArtwork_url();
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }
}
