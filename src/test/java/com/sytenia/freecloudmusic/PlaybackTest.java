/*
 * Drives PlayActivity over a three-track list from the test server and checks playback through the
 * LMediaPlayerManger singleton, the on-screen title, counter and times, the cache file and its
 * recorded size, and the recents list. setUp starts the server, clears the singleton by reflection
 * and installs the tracks as Utils.mediaItems, which the activity plays by the "position" extra.
 * Each test opens the activity through open, which blocks until the chosen track is both playing
 * and shown, and after each click waits the same way through waitPlaying. Playback time is
 * advanced on the paused main looper with idleFor, so a 3-second track can finish within a test.
 */
package com.sytenia.freecloudmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytenia.freecloudmusic.activity.PlayActivity;
import com.sytenia.freecloudmusic.domain.LocalCacheFile;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.mediaplayer.LMediaPlayerManger;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Constant;
import com.sytenia.freecloudmusic.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** PlayActivity, MusicService and DownLoadService playing the stub server's audio. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackTest {
    /** The stub server's WAV: a 44-byte header and 3 s of 8 kHz 8-bit samples. */
    private static final long WAV_SIZE = 44 + 8000 * 3;
    /**
     * TITLES, ARTISTS and IDS are parallel: index i is one track and also its play-list position,
     * so position 1 is "Concrete Sunrise" with id 1001.
     */
    private static final String[] TITLES = {"Calle Luna", "Concrete Sunrise", "Paper Crowns"};
    private static final String[] ARTISTS = {"Sol Caribe", "Kid Meridian", "Nova Reyes"};
    private static final long[] IDS = {1016, 1001, 1006};

    /**
     * The same list object becomes Utils.mediaItems, so a change to one of its beans, as in the
     * error test, changes the track that is played.
     */
    private final List<NetAudioBean> list = new ArrayList<>();
    private PlayActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server must be up before the beans are built, since each points at it.
        TestSupport.startServer();
        // A fresh process each test: the player manager is a singleton.
        Field instance = LMediaPlayerManger.class.getDeclaredField("instance");
        // setAccessible lets the test write the field whatever its access modifier; setting it to
        // null makes the next getInstance build a new manager, so no player from an earlier test
        // carries over.
        instance.setAccessible(true);
        instance.set(null, null);
        for (int i = 0; i < IDS.length; i++) {
            list.add(TestSupport.served(IDS[i], TITLES[i], ARTISTS[i]));
        }
        // Utils.mediaItems is static, so every test replaces it here before any activity reads it.
        Utils.mediaItems = list;
    }

    private void open(int position) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class);
        intent.putExtra("position", position);
        // setup() takes the activity through create, start and resume, so playback has begun or
        // been queued when it returns.
        activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        waitPlaying(position);
    }

    /** Waits until the track at this position plays and PlayActivity shows it. */
    private void waitPlaying(final int position) throws Exception {
        // All three checks are needed: isPlaying alone may still be true for the previous track,
        // and the position may change before the title view is updated.
        TestSupport.waitFor(() -> LMediaPlayerManger.getInstance().isPlaying()
                && Constant.current_position == position
                && text(R.id.playing_name).equals(TITLES[position]));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private File cacheFile(int position) {
        // A track is cached as its id plus ".wav" under Constant.nomusic, e.g. position 1 gives
        // 1001.wav.
        return new File(Constant.nomusic, IDS[position] + ".wav");
    }

    @Test
    public void playsTheListFromPlayActivityAndGoesToTheNextTrack() throws Exception {
        open(1);
        assertEquals("Kid Meridian", text(R.id.playing_artist));
        // The counter is one-based while positions are zero-based: position 1 of 3 shows "2/3".
        assertEquals("2/3", text(R.id.play_num));
        assertEquals("00:03", text(R.id.tv_allTime));
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar_audio);
        // The 3-second WAV gives a total of 00:03 and a seek bar maximum of 3000, so progress is
        // in milliseconds.
        assertEquals(3000, seekBar.getMax());
        // WAV_SIZE is 44 + 24000 = 24044 bytes; the downloaded file and the size stored for it
        // must both match it.
        assertEquals(WAV_SIZE, cacheFile(1).length());
        assertEquals(Long.valueOf(WAV_SIZE), ConfigUtils.getLocalFileInfo(activity, IDS[1] + ".wav").getSize());

        // Advancing the main looper clock by one second is what moves the elapsed-time label to
        // 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", text(R.id.tv_onTime));
        // The same button toggles: the first click pauses, the second resumes.
        click(R.id.rb_pause);
        assertFalse(LMediaPlayerManger.getInstance().isPlaying());
        click(R.id.rb_pause);
        assertTrue(LMediaPlayerManger.getInstance().isPlaying());
        // The listener is called directly with fromUser true, as a drag to 2000 ms would; the
        // upper bound of 2500 allows for the short play between the seek and the read.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2000, true);
        shadowOf(Looper.getMainLooper()).idle();
        int at = LMediaPlayerManger.getInstance().getCurrentPosition();
        assertTrue("at " + at, at >= 2000 && at < 2500);

        click(R.id.rb_next);
        waitPlaying(2);
        assertEquals("3/3", text(R.id.play_num));
        TestSupport.screenshot(activity, new File("target/playback.png"));

        click(R.id.playing_show_list);
        ListView playing = (ListView) activity.findViewById(R.id.listView_playing);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.texts(playing).containsAll(Arrays.asList(TITLES)));
        // Tapping row 0 of the playing list jumps to position 0 from position 2.
        playing.performItemClick(playing.getChildAt(0), 0, playing.getItemIdAtPosition(0));
        waitPlaying(0);
        // Newest first.
        assertEquals(Arrays.asList(list.get(0), list.get(2), list.get(1)),
                ConfigUtils.getPlayList(activity, "music_recent_data"));
    }

    @Test
    public void nextAndCompletionGoOnByThePlayMode() throws Exception {
        // Position 2 is the last track, so its end tests wrapping.
        open(2);
        // In order: a finished last track wraps to the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitPlaying(0);

        // Each click moves to the next mode and shows its name in a toast: in order, then Shuffle,
        // then Repeat one, then back to in order.
        click(R.id.rb_playMode);
        assertEquals("Shuffle", ShadowToast.getTextOfLatestToast());
        click(R.id.rb_playMode);
        assertEquals("Repeat one", ShadowToast.getTextOfLatestToast());
        // Repeat one: a finished track plays again, while next still moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitPlaying(0);
        click(R.id.rb_next);
        waitPlaying(1);
        click(R.id.rb_playMode);
        assertEquals("Play in order", ShadowToast.getTextOfLatestToast());
        // Previous from position 1 gives 0, and from 0 it wraps to the last track, 2.
        click(R.id.rb_pre);
        waitPlaying(0);
        click(R.id.rb_pre);
        waitPlaying(2);
    }

    @Test
    public void aCompleteCachedFilePlaysAtOnceAndAShortOneIsFetchedAgain() throws Exception {
        open(0);
        // A file whose length equals its recorded size counts as complete.
        writeCache(1, WAV_SIZE, WAV_SIZE);
        // The player manager's worker thread busy, as on a loaded device, while the cached track starts.
        whileWorkerBusy(() -> click(R.id.rb_next));
        shadowOf(Looper.getMainLooper()).idle();
        // No service is started for the cached track, so it plays from the file without a new
        // download.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        waitPlaying(1);

        // A download cut short of its recorded length.
        writeCache(2, 1024, 5 * 1024 * 1024);
        click(R.id.rb_next);
        waitPlaying(2);
        assertEquals(WAV_SIZE, cacheFile(2).length());
    }

    @Test
    public void reopenedFromTheTitleBarOrANotification() throws Exception {
        open(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MediaPlayer player = LMediaPlayerManger.getInstance().getMediaPlayer();
        // Reopening with FROM=PLAY_ANIMATION must show the current track without starting it
        // again, which the assertSame on the MediaPlayer checks.
        Intent fromTitleBar = new Intent(activity, PlayActivity.class).putExtra("FROM", "PLAY_ANIMATION");
        activity = Robolectric.buildActivity(PlayActivity.class, fromTitleBar).setup().get();
        waitPlaying(0);
        assertSame(player, LMediaPlayerManger.getInstance().getMediaPlayer());

        NetAudioBean single = list.get(2);
        // A notification carries a single track as "mediaItem"; opening with it switches
        // Constant.PLAYING_MODE to PLAY_SINGLE.
        Intent fromNotify = new Intent(activity, PlayActivity.class).putExtra("from_notify", true)
                .putExtra("mediaItem", single);
        ActivityController<PlayActivity> notified = Robolectric.buildActivity(PlayActivity.class, fromNotify).setup();
        activity = notified.get();
        TestSupport.waitFor(() -> LMediaPlayerManger.getInstance().isPlaying()
                && text(R.id.playing_name).equals(TITLES[2]));
        assertEquals(Constant.PLAY_SINGLE, Constant.PLAYING_MODE);
        // After the single track, next still moves to position 1 of the list.
        click(R.id.rb_next);
        waitPlaying(1);
        // Back on the screen later (say from AddToPlaylists): the track chosen since goes on.
        notified.pause().resume();
        TestSupport.idle();
        assertEquals(list.get(1), Constant.PLAYING_ITEM);
        waitPlaying(1);
    }

    @Test
    public void aPlayerErrorGoesOnToTheNextTrackAndAFileThatCannotBeOpenedLeavesNoPlayer() throws Exception {
        open(0);
        // Position 1 is cached complete so the move after the error can start without a download.
        writeCache(1, WAV_SIZE, WAV_SIZE);
        // The error is raised while the manager's worker is held, so the move to the next track is
        // queued behind busy work rather than run at once.
        whileWorkerBusy(() -> shadowOf(LMediaPlayerManger.getInstance().getMediaPlayer())
                .invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        waitPlaying(1);

        // A local song whose file is gone: nothing plays, also when play is pressed.
        list.get(2).setStream_url(new File(activity.getFilesDir(), "gone.mp3").getPath());
        click(R.id.rb_next);
        TestSupport.idle();
        // After a failed open the manager holds no MediaPlayer, and pressing play afterwards does
        // not start one.
        assertNull(LMediaPlayerManger.getInstance().getMediaPlayer());
        click(R.id.rb_pause);
        assertFalse(LMediaPlayerManger.getInstance().isPlaying());
    }

    /** Runs the action while the player manager's worker thread is busy, then lets the worker catch up. */
    private void whileWorkerBusy(Runnable action) throws Exception {
        // playHandler is read by reflection because the test needs the manager's own worker
        // Handler to post a blocking task onto.
        Field worker = LMediaPlayerManger.class.getDeclaredField("playHandler");
        worker.setAccessible(true);
        CountDownLatch busy = new CountDownLatch(1);
        ((Handler) worker.get(LMediaPlayerManger.getInstance())).post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // The action runs on the test thread while the worker is blocked, so any work it posts to
        // the worker queues up.
        action.run();
        busy.countDown();
        // The pause gives the released worker time to run what was queued while it was held.
        Thread.sleep(100);
    }

    private void writeCache(int position, long length, long recorded) throws Exception {
        // The cache directory may not exist yet when no download has run.
        cacheFile(position).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cacheFile(position))) {
            // The file holds length zero bytes; the int cast holds for the small sizes these tests
            // use.
            out.write(new byte[(int) length]);
        }
        // The recorded size is set independently of the written length, which is how a cut-short
        // download is built.
        ConfigUtils.setLocalFileInfo(activity, new LocalCacheFile(cacheFile(position).getName(), recorded));
    }
}
