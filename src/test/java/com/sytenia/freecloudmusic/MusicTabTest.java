/*
 * Robolectric tests for the Music tab of MainActivity against the stub server: the rank overview
 * with its header row, a rank's song list, the ways back to the overview, and behaviour when
 * requests fail or arrive late. start() builds a fresh activity and rebinds the view fields, so a
 * test can call it again to start over. A path pattern set on TestSupport.failing chooses which
 * requests the stub fails, and a proxy built by failingProxy is stopped in a finally block.
 * Playlist, Recents and Search are also checked on a re-created activity.
 */
package com.sytenia.freecloudmusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sytenia.freecloudmusic.activity.AddToPlaylists;
import com.sytenia.freecloudmusic.activity.MainActivity;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Constant;
import com.sytenia.freecloudmusic.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The Music tab: the rank overview, a rank's songs, the fallback to the track list; the main screen re-created. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTabTest {

    /**
     * Kept so a test can pause, stop and destroy the activity while a request is still
     * outstanding.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView musicList;
    /**
     * The list of one rank's songs, shown in place of musicList and hidden on back.
     */
    private ListView rankList;
    /**
     * Shows "Music" on the overview, or the name of the open rank.
     */
    private TextView title;

    private void start() {
        // Every call makes a new activity, so the fields below must be looked up again or they
        // would point at the old one's views.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        musicList = (ListView) activity.findViewById(R.id.music_listview);
        rankList = (ListView) activity.findViewById(R.id.rank_listview);
        title = (TextView) activity.findViewById(R.id.tv_titler);
    }

    private List<String> screen() {
        // All visible texts of the window; tests wait on these for the ranks to arrive.
        return TestSupport.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void ranksLoadAndARankOpensFromTheListAndTheHeader() throws Exception {
        TestSupport.startServer();
        start();
        TestSupport.waitFor(() -> screen().contains("Hip Hop"));
        // Header ranks (type 1) above the list ranks (type 0).
        assertEquals("[Music, Kid Meridian, Nova Reyes, Lumen Drive, Hip Hop, Rap, Electronic]", screen().toString());
        // Nothing was saved yet, so the first rank's songs are saved as the last playlist.
        TestSupport.waitFor(() -> ConfigUtils.getPlayList(activity, "last_enter_playlist_data") != null);
        List<NetAudioBean> saved = ConfigUtils.getPlayList(activity, "last_enter_playlist_data");
        // The first rank has four songs, and all of them are saved.
        assertEquals(4, saved.size());
        assertEquals("Concrete Sunrise", saved.get(0).getTitle());

        // A tap on that same first rank opens its songs, with its title and the back arrow.
        musicList.performItemClick(musicList.getChildAt(1), 1, musicList.getItemIdAtPosition(1));
        TestSupport.waitFor(() -> rankList.getChildCount() == 4);
        // Lets the switch from overview to rank list settle before visibilities are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, musicList.getVisibility());
        assertEquals("Hip Hop", title.getText().toString());
        // Each song row gives a title, an artist and two counts.
        assertEquals("[Concrete Sunrise, Kid Meridian, 98400, 4120, Night Bus Verses, Nova Reyes, 88100, 3950,"
                + " Corner Store Poet, Kid Meridian, 41200, 1980, Rooftop Cypher, Nova Reyes, 19400, 860]",
                TestSupport.texts(rankList).toString());
        TestSupport.screenshot(activity, new File("target/music-tab-rank.png"));

        // The back arrow brings the overview back.
        activity.findViewById(R.id.tv_setting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, rankList.getVisibility());
        assertEquals("Music", title.getText().toString());

        // A header rank opens too; the Music tab button keeps its title, the Back key closes it.
        HorizontalListView header = (HorizontalListView) musicList.getChildAt(0).findViewById(R.id.listview);
        // The header is a horizontal list inside row 0; its item 1 is the second header rank,
        // whose songs include "Paper Crowns".
        header.performItemClick(header.getChildAt(1), 1, 1);
        TestSupport.waitFor(() -> TestSupport.texts(rankList).contains("Paper Crowns"));
        // Switching to another tab and back keeps the open rank and its title.
        activity.findViewById(R.id.rb_search).performClick();
        activity.findViewById(R.id.rb_music).performClick();
        assertEquals("Nova Reyes", title.getText().toString());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, rankList.getVisibility());
        assertEquals("Music", title.getText().toString());
    }

    @Test
    public void fallsBackToTheTrackListWhenTheFmAnswersFail() throws Exception {
        TestSupport.startServer();
        // Every FM path fails from here on, forcing the fallback.
        TestSupport.failing = "/myfm/.*";
        // The proxy is stopped in finally so a failed assertion does not leave it bound.
        HttpServer proxy = TestSupport.failingProxy(TestSupport.server());
        try {
            // UsUrl fails, Volley's cache is empty, the FM overview fails: the track list shows.
            start();
            TestSupport.waitFor(() -> musicList.getChildCount() > 0);
            assertEquals("Top Tracks", title.getText().toString());
            // The fallback lists 24 tracks, and all 24 are saved as the last playlist.
            assertEquals(24, musicList.getCount());
            assertEquals("[Calle Luna, Sol Caribe, 99800, 5210]", TestSupport.texts(musicList.getChildAt(0)).toString());
            assertEquals(24, ConfigUtils.getPlayList(activity, "last_enter_playlist_data").size());

            // When the track list fails too, the busy tip shows.
            TestSupport.failing = "/myfm/.*|/charts.*";
            // The count is taken before start so that toasts from earlier steps cannot satisfy the
            // wait.
            final int toasts = ShadowToast.shownToastCount();
            start();
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(activity.getString(R.string.busy_tips), ShadowToast.getTextOfLatestToast());
            // With both sources failing, no rows are shown.
            assertEquals(0, musicList.getChildCount());

            // A rank (Reggaeton) whose songs fail: after the track-list fallback, the loaded ranks show again.
            TestSupport.failing = "/myfm/rank/5/";
            start();
            TestSupport.waitFor(() -> screen().contains("Hip Hop"));
            // The cache is cleared so the wait below sees only the key written by this tap's
            // fallback.
            activity.getSharedPreferences("cache", 0).edit().clear().commit();
            // Position 6 is the Reggaeton row; a null view is enough for the click.
            musicList.performItemClick(null, 6, musicList.getItemIdAtPosition(6));
            TestSupport.waitFor(() -> activity.getSharedPreferences("cache", 0).contains(Constant.NEWSCENTER_URL));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.VISIBLE, musicList.getVisibility());
            assertEquals(View.GONE, rankList.getVisibility());
            assertEquals("Music", title.getText().toString());
            // Still one header after the ranks return, so the header was not added a second time.
            assertEquals(1, musicList.getHeaderViewsCount());
        } finally {
            proxy.stop(0);
        }
    }

    /** Taps the rank in row 1 (Hip Hop) and runs only what the tap queued, so its songs are asked for and not yet answered. */
    private void openHipHopUnanswered() {
        musicList.performItemClick(musicList.getChildAt(1), 1, musicList.getItemIdAtPosition(1));
        // Runs queued tasks one at a time and stops as soon as the title changes, before the
        // songs' response can be handled.
        while (!title.getText().toString().equals("Hip Hop")) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Runs the looper for a second: the stub server answers in milliseconds. */
    private static void settle() throws Exception {
        // Wall-clock time is used because the stub answers on other threads; idling every 20 ms
        // lets a late answer be delivered within the second.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            TestSupport.idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aRanksSongsThatComeAfterBackOrAfterTheScreenClosedChangeNothing() throws Exception {
        TestSupport.startServer();
        start();
        // The first rank's silent load (its songs saved as the last playlist) is over first.
        TestSupport.waitFor(() -> ConfigUtils.getPlayList(activity, "last_enter_playlist_data") != null);
        // Back before the songs came: the overview stays.
        openHipHopUnanswered();
        // Back is pressed while the songs request is still pending; the late answer must not
        // reopen the rank.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals("Music", title.getText().toString());
        assertEquals(View.VISIBLE, musicList.getVisibility());

        // The screen closed before the songs came: their answer is dropped, nothing throws.
        openHipHopUnanswered();
        // The activity is destroyed with the request still pending; the test passes if settle
        // throws nothing.
        controller.pause().stop().destroy();
        settle();
    }

    @Test
    public void theTabsWorkOnAMainScreenRecreatedBeforeItsRanksCame() throws Exception {
        TestSupport.startServer();
        // One recent track is saved beforehand so the Recents tab has a row to test.
        ConfigUtils.setPlayList(RuntimeEnvironment.getApplication(), "music_recent_data", Arrays.asList(TestSupport.served(1005, "Night Bus Verses", "Kid Meridian")));
        // Re-created (as on rotation) before the first screen's ranks came.
        activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        musicList = (ListView) activity.findViewById(R.id.music_listview);
        TestSupport.waitFor(() -> screen().contains("Hip Hop"));
        TestSupport.screenshot(activity, new File("target/music-tab-recreated.png"));

        // A playlist is created, a Recents row's add button opens AddToPlaylists, a search result plays.
        activity.findViewById(R.id.rb_playlist).performClick();
        activity.findViewById(R.id.createFolder).performClick();
        // Enters "Road" in the create-playlist dialog.
        PlaylistsTest.answer(ShadowDialog.getLatestDialog(), "Road");
        // The new playlist appears with zero tracks.
        assertEquals(Arrays.asList("Road", "0 audio"), TestSupport.texts(activity.findViewById(R.id.playlists_listview)));

        activity.findViewById(R.id.rb_recents).performClick();
        TestSupport.idle();
        ListView recents = activity.findViewById(R.id.listView_recents);
        assertEquals(Arrays.asList("Night Bus Verses"), TestSupport.rowTitles(recents));
        recents.getChildAt(0).findViewById(R.id.player_add_to_playlist).performClick();
        // The row's add button launches AddToPlaylists.
        assertEquals(AddToPlaylists.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.rb_search).performClick();
        EditText text = activity.findViewById(R.id.et_search);
        text.setText("glass");
        // Triggers the search the same way the keyboard's search key would.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = activity.findViewById(R.id.listview_search);
        TestSupport.waitFor(() -> results.getChildCount() > 0);
        results.performItemClick(results.getChildAt(0), 0, 0);
        // The first search result starts playing.
        TestSupport.assertPlayStarted(activity, 0);
    }
}
