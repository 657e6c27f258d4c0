/*
 * Drives MainActivity under Robolectric after TestSupport.startServer. Each test seeds the same
 * ConfigUtils keys the app reads, then performs clicks. The tests check what the lists show and
 * what was written back to preferences, and that tapping a row starts playback with
 * Utils.mediaItems holding the shown list. The Local test installs DeviceMusic as the "media"
 * provider and writes the two files it points at, so the query and file playback have data.
 */
package com.sytenia.freecloudmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.freecloudmusic.activity.AddToPlayListActivity;
import com.sytenia.freecloudmusic.activity.AddToPlaylists;
import com.sytenia.freecloudmusic.activity.MainActivity;
import com.sytenia.freecloudmusic.activity.PlayActivity;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.domain.PlayList;
import com.sytenia.freecloudmusic.mediaplayer.LMediaPlayerManger;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Recents, Local and Favorites tabs of MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTabsTest {
    /**
     * The Robolectric application context, shared by the seeding calls and the assertions on
     * stored data.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /** The device's MediaStore, as far as LocalFragment asks it: two songs in the app's files. */
    public static class DeviceMusic extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row's five values are given in order, so the projection the caller passes must
            // name five columns in that same order.
            MatrixCursor cursor = new MatrixCursor(projection);
            File dir = getContext().getFilesDir();
            // The paths point into the app's files dir, where the Local test writes the files that
            // are played.
            cursor.addRow(new Object[]{11L, "Morning Tape", "Ana Sol", new File(dir, "morning_tape.mp3").getPath(), 3000});
            cursor.addRow(new Object[]{12L, "Evening Tape", "Ana Sol", new File(dir, "evening_tape.mp3").getPath(), 3000});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void server() throws Exception {
        TestSupport.startServer();
        // Cleared so a test's assertions on mediaItems cannot pass on a list left by an earlier
        // test.
        Utils.mediaItems = null;
    }

    @Test
    public void recentsListsThePlayedTracksNewestFirstStarsRemovesAndPlays() throws Exception {
        // As MusicService records each track it plays.
        ConfigUtils.addPlayListOne(app, "music_recent_data", TestSupport.served(1001, "Concrete Sunrise", "Kid Meridian"));
        // Added second, this track is shown first, because addPlayListOne inserts at index 0.
        ConfigUtils.addPlayListOne(app, "music_recent_data", TestSupport.served(1005, "Night Bus Verses", "Nova Reyes"));
        main = TestSupport.startMain();
        main.findViewById(R.id.rb_recents).performClick();
        TestSupport.idle();
        ListView list = main.findViewById(R.id.listView_recents);
        assertEquals("Recently Played", title());
        assertEquals(Arrays.asList("Night Bus Verses", "Concrete Sunrise"), TestSupport.rowTitles(list));

        ViewGroup root = main.findViewById(R.id.rootView);
        int views = root.getChildCount();
        // Row 1 is the track with id 1001, so favorites must gain exactly that id.
        list.getChildAt(1).findViewById(R.id.player_add_to_favorites).performClick();
        assertEquals(Arrays.asList(1001L), TestSupport.ids(ConfigUtils.getPlayList(app, "music_favorites_data")));
        // The star animation adds one view to the root. finish runs its animation to the end,
        // after which the view must be removed.
        assertEquals("the flying star", views + 1, root.getChildCount());
        finish(root.getChildAt(views));
        assertEquals("the star is gone once it has flown", views, root.getChildCount());

        main.findViewById(R.id.tv_edit_recents).performClick();
        TestSupport.idle();
        // In edit mode, the first row is ticked and removed; both the list and the stored recents
        // must drop it.
        list.getChildAt(0).findViewById(R.id.recents_checkbox).performClick();
        main.findViewById(R.id.recents_remove).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("Concrete Sunrise"), TestSupport.rowTitles(list));
        assertEquals(Arrays.asList(1001L), TestSupport.ids(ConfigUtils.getPlayList(app, "music_recent_data")));

        // Tapping the remaining row starts play at position 0, with only that track handed over.
        shadowOf(list).performItemClick(0);
        TestSupport.assertPlayStarted(main, 0);
        assertEquals(Arrays.asList(1001L), TestSupport.ids(Utils.mediaItems));
    }

    @Test
    public void localListsTheDevicesMusicPlaysAFileAndSendsTheCheckedSongsToAPlaylist() throws Exception {
        Robolectric.setupContentProvider(DeviceMusic.class, "media");
        // 1024 zero bytes each, so both paths exist as files.
        for (String name : new String[]{"morning_tape.mp3", "evening_tape.mp3"}) {
            try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name))) {
                out.write(new byte[1024]);
            }
        }
        // One playlist is seeded so the picker has a row to tick.
        PlayList road = new PlayList();
        road.setListname("Road");
        ConfigUtils.addCustomPlayList(app, "music_custom_playlist_data", road);
        main = TestSupport.startMain();
        main.findViewById(R.id.rb_local).performClick();
        TestSupport.idle();
        ListView list = main.findViewById(R.id.listView_local);
        assertEquals("Local Music", title());
        // Each row contributes its title and then its artist text.
        assertEquals(Arrays.asList("Morning Tape", "Ana Sol", "Evening Tape", "Ana Sol"), TestSupport.texts(list));
        TestSupport.screenshot(main, new File("target/library-local.png"));

        main.findViewById(R.id.tv_edit_local).performClick();
        TestSupport.idle();
        for (int i = 0; i < 2; i++) {
            // Both songs are ticked. The picker then shows the first one's name, and the save must
            // store both ids, 11 and 12.
            list.getChildAt(i).findViewById(R.id.local_checkBox).performClick();
        }
        main.findViewById(R.id.local_add).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("local", sent.getStringExtra("FROM"));
        AddToPlaylists adding = Robolectric.buildActivity(AddToPlaylists.class, sent).setup().get();
        assertEquals("Morning Tape", ((TextView) adding.findViewById(R.id.add_to_playList_trackname)).getText().toString());
        ((ListView) adding.findViewById(R.id.add_to_playList_listview)).getChildAt(0)
                .findViewById(R.id.checkbox_add_to_playlist).performClick();
        adding.findViewById(R.id.add_to_playlist_ok).performClick();
        List<NetAudioBean> saved = ConfigUtils.getCustomPlayList(app, "music_custom_playlist_data").get(0).getDatas();
        assertEquals(Arrays.asList(11L, 12L), TestSupport.ids(saved));

        TestSupport.idle();
        // The device's own file: this path plays offline.
        shadowOf(list).performItemClick(0);
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, TestSupport.assertPlayStarted(main, 0)).setup().get();
        final TextView name = play.findViewById(R.id.playing_name);
        // waitFor polls until the player is running and the title shows the first file.
        TestSupport.waitFor(() -> LMediaPlayerManger.getInstance().isPlaying() && name.getText().toString().equals("Morning Tape"));

        // Paused at 1 s, then Next: the other file (its path gives the same id) plays from its start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        play.findViewById(R.id.rb_pause).performClick();
        play.findViewById(R.id.rb_next).performClick();
        TestSupport.waitFor(() -> LMediaPlayerManger.getInstance().isPlaying() && name.getText().toString().equals("Evening Tape"));
        // A position under 1000 ms shows playback began anew rather than resuming at the paused
        // position.
        int at = LMediaPlayerManger.getInstance().getCurrentPosition();
        assertTrue("at " + at, at < 1000);
    }

    @Test
    public void aLongPressOnLocalFlipsToFavoritesWhichRemovesAddsAndPlays() throws Exception {
        ConfigUtils.setPlayList(app, "music_favorites_data",
                Arrays.asList(TestSupport.served(1001, "Concrete Sunrise", "Kid Meridian"),
                        TestSupport.served(1002, "Blockwide", "Nova Reyes")));
        main = TestSupport.startMain();
        View local = main.findViewById(R.id.rb_local);
        // The long press flips the Local tab to Favorites and the click selects the tab. finish
        // completes the flip animation so the visibility checks see its end state.
        local.performLongClick();
        local.performClick();
        finish(local);
        ListView list = main.findViewById(R.id.listView_favorites);
        assertTrue(shown(R.id.listView_favorites) && !shown(R.id.listView_local));
        assertEquals("Favorites", title());
        // Favorites uses the Local tab's edit button rather than one of its own.
        assertTrue(shown(R.id.tv_edit_local));
        assertEquals(Arrays.asList("Concrete Sunrise", "Blockwide"), TestSupport.rowTitles(list));

        main.findViewById(R.id.tv_edit_local).performClick();
        TestSupport.idle();
        // Favorites rows reuse the recents checkbox id.
        list.getChildAt(0).findViewById(R.id.recents_checkbox).performClick();
        main.findViewById(R.id.favorites_remove).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("Blockwide"), TestSupport.rowTitles(list));
        assertEquals(Arrays.asList(1002L), TestSupport.ids(ConfigUtils.getPlayList(app, "music_favorites_data")));

        // The row's add button opens AddToPlaylists, carrying the remaining track (1002) as
        // mediaItem.
        list.getChildAt(0).findViewById(R.id.add_to_playlist).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddToPlaylists.class.getName(), add.getComponent().getClassName());
        assertEquals(1002L, ((NetAudioBean) add.getSerializableExtra("mediaItem")).getId());
        shadowOf(list).performItemClick(0);
        TestSupport.assertPlayStarted(main, 0);
        assertEquals(Arrays.asList(1002L), TestSupport.ids(Utils.mediaItems));

        // A second long press flips back to the Local list.
        local.performLongClick();
        finish(local);
        assertTrue(shown(R.id.listView_local) && !shown(R.id.listView_favorites));
    }

    @Test
    public void editModeTicksFollowTheirTracksAsRowsAreRecycled() throws Exception {
        List<NetAudioBean> tracks = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            tracks.add(TestSupport.served(1001 + i, "Song " + i, "Kid Meridian"));
        }
        ConfigUtils.setPlayList(app, "music_favorites_data", tracks);
        main = TestSupport.startMain();
        // Nothing played yet: the edit button shows the empty list. Then the tracks are played and it is tapped off and on.
        main.findViewById(R.id.rb_recents).performClick();
        main.findViewById(R.id.tv_edit_recents).performClick();
        ConfigUtils.setPlayList(app, "music_recent_data", tracks);
        main.findViewById(R.id.tv_edit_recents).performClick();
        main.findViewById(R.id.tv_edit_recents).performClick();
        TestSupport.idle();
        ListView recents = main.findViewById(R.id.listView_recents);
        // Checks that a tick stays with its track as the list scrolls and rows are reused.
        TestSupport.assertTickStaysWithItsRow(recents, R.id.recents_checkbox, 0);
        // A playlist's song picker, with a Recents tab of its own, opened and closed: this list still binds.
        Robolectric.buildActivity(AddToPlayListActivity.class).setup().pause().stop().destroy();
        // Leaving edit mode after the picker was destroyed must still rebind the list, with Song 0
        // first.
        main.findViewById(R.id.tv_edit_recents).performClick();
        TestSupport.idle();
        assertEquals("Song 0", TestSupport.rowTitles(recents).get(0));

        View local = main.findViewById(R.id.rb_local);
        local.performLongClick();
        local.performClick();
        finish(local);
        main.findViewById(R.id.tv_edit_local).performClick();
        TestSupport.idle();
        ListView favorites = main.findViewById(R.id.listView_favorites);
        TestSupport.assertTickStaysWithItsRow(favorites, R.id.recents_checkbox, 1);
    }

    /** View animations advance only as frames are drawn, which these runs don't do: run the view's to its end. */
    private static void finish(View view) throws Exception {
        // Requires a view that has an animation set and a View as its parent.
        Animation animation = view.getAnimation();
        View parent = (View) view.getParent();
        // initialize needs the sizes that relative animation values are computed from.
        animation.initialize(view.getWidth(), view.getHeight(), parent.getWidth(), parent.getHeight());
        Transformation transformation = new Transformation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        // The first call records the start time. The second lands at the end of the duration, so
        // the animation ends; idle then runs any work it posted.
        animation.getTransformation(now, transformation);
        animation.getTransformation(now + animation.computeDurationHint(), transformation);
        TestSupport.idle();
    }

    private boolean shown(int id) {
        View view = main.findViewById(id);
        // isShown also checks every ancestor, so a visible list inside a hidden container counts
        // as not shown.
        return view != null && view.isShown();
    }

    private String title() {
        // The shared title bar's text, which changes with the selected tab.
        return ((TextView) main.findViewById(R.id.tv_titler)).getText().toString();
    }
}
