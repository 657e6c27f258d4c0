/*
 * Exercises the Playlist tab of MainActivity, the ShowSinglePlaylist screen of one playlist, and
 * the two pickers: AddToPlaylists, which adds one song to the checked playlists, and
 * AddToPlayListActivity, which returns songs checked on its tabs. Songs come from the test server
 * as NetAudioBeans, and playlists are stored through ConfigUtils under one key, which save writes
 * and stored reads back by list position. Activities started by a click are not run by
 * Robolectric, so each test takes the started intent from the shadow, builds the next activity
 * from it and, for results, hands the result back with receiveResult. Helper answer fills and
 * confirms the name dialog, and addFromTab runs a whole pick-and-return round trip.
 */
package com.sytenia.freecloudmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sytenia.freecloudmusic.activity.AddToPlayListActivity;
import com.sytenia.freecloudmusic.activity.AddToPlaylists;
import com.sytenia.freecloudmusic.activity.MainActivity;
import com.sytenia.freecloudmusic.activity.ShowSinglePlaylist;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.domain.PlayList;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The Playlist tab, one playlist's screen, and adding songs to playlists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaylistsTest {
    /**
     * ConfigUtils key of the custom playlists; save, stored and the size checks all go through it.
     */
    private static final String PLAYLISTS = "music_custom_playlist_data";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built fresh in setUp with ids 1002 to 1005.
     */
    private NetAudioBean a, b, c, d;

    @Before
    public void nothingPlayedYet() throws Exception {
        TestSupport.startServer();
        // Cleared so no play list from an earlier test counts as the one being played.
        Utils.mediaItems = null;
        // In order by id and by title.
        a = TestSupport.served(1002, "Blockwide", "Nova Reyes");
        b = TestSupport.served(1003, "Corner Store Poet", "Kid Meridian");
        c = TestSupport.served(1004, "Loud Silence", "Nova Reyes");
        d = TestSupport.served(1005, "Night Bus Verses", "Kid Meridian");
    }

    @Test
    public void createsAPlaylistAndAddsASongToItThroughAddToPlaylists() throws Exception {
        // One recents entry gives the Recents tab exactly one row, d.
        ConfigUtils.setPlayList(app, "music_recent_data", Arrays.asList(d));
        MainActivity main = TestSupport.startMain();
        main.findViewById(R.id.rb_playlist).performClick();
        ListView playlists = main.findViewById(R.id.playlists_listview);
        // A name of only spaces must create nothing, so a single playlist, Road, appears with its
        // count line "0 audio".
        for (String name : new String[]{"   ", "Road"}) {
            main.findViewById(R.id.createFolder).performClick();
            answer(ShadowDialog.getLatestDialog(), name);
        }
        assertEquals(Arrays.asList("Road", "0 audio"), TestSupport.texts(playlists));

        // A song's add button (here a Recents row's) opens AddToPlaylists with that song.
        main.findViewById(R.id.rb_recents).performClick();
        TestSupport.idle();
        ((ListView) main.findViewById(R.id.listView_recents)).getChildAt(0)
                .findViewById(R.id.player_add_to_playlist).performClick();
        AddToPlaylists adding = Robolectric.buildActivity(AddToPlaylists.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(TestSupport.texts(adding.getWindow().getDecorView()).contains("Night Bus Verses"));
        // An empty name is refused like the blank one, and the new playlists follow Road in the
        // order created.
        for (String name : new String[]{"", "Night", "Gym"}) {
            adding.findViewById(R.id.add_to_playlist_addNew).performClick();
            TestSupport.idle();
            answer(ShadowDialog.getLatestDialog(), name);
        }
        ListView targets = adding.findViewById(R.id.add_to_playList_listview);
        assertEquals(Arrays.asList("Road", "0 audio", "Night", "0 audio", "Gym", "0 audio"), TestSupport.texts(targets));
        // Every checked playlist gets the song; Night, checked and unchecked last, does not.
        for (int row : new int[]{0, 2, 1, 1}) {
            targets.getChildAt(row).findViewById(R.id.checkbox_add_to_playlist).performClick();
        }
        TestSupport.screenshot(adding, new File("target/playlists-add.png"));
        adding.findViewById(R.id.add_to_playlist_ok).performClick();
        // OK both saves and finishes, and only the checked Road and Gym gain song 1005.
        assertTrue(adding.isFinishing());
        assertEquals(Arrays.asList(1005L), TestSupport.ids(stored(0).getDatas()));
        assertEquals(Arrays.asList(1005L), TestSupport.ids(stored(2).getDatas()));

        // Back on the Playlist tab: counts, the edit button's checkboxes and remove, a tap opens it.
        main.findViewById(R.id.rb_playlist).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("Road", "1 audio", "Night", "0 audio", "Gym", "1 audio"), TestSupport.texts(playlists));
        // The edit button shows a checkbox on each playlist row; remove deletes the checked ones
        // from the view and from storage, here Night.
        main.findViewById(R.id.tv_edit_playlist).performClick();
        TestSupport.idle();
        playlists.getChildAt(1).findViewById(R.id.checkbox_playlists).performClick();
        main.findViewById(R.id.playlists_remove).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("Road", "1 audio", "Gym", "1 audio"), TestSupport.texts(playlists));
        assertEquals(2, ConfigUtils.getCustomPlayList(app, PLAYLISTS).size());
        // Tapping Road starts ShowSinglePlaylist, which shows the name and its song.
        shadowOf(playlists).performItemClick(0);
        ShowSinglePlaylist show = Robolectric.buildActivity(ShowSinglePlaylist.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        List<String> shown = TestSupport.texts(show.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Road") && shown.contains("Night Bus Verses"));
    }

    @Test
    public void removesCheckedTracksAndMergesTheTracksCheckedOnAddToPlayListActivity() throws Exception {
        ConfigUtils.setPlayList(app, "music_recent_data", Arrays.asList(d, a));
        // Road holds a, b, c while recents holds d, a, so a is already in the playlist.
        ShowSinglePlaylist show = open(save("Road", a, b, c));
        ListView tracks = show.findViewById(R.id.show_singleplaylist_listview);
        // Shuffle starts play at position 0, and a row tap plays that row, which makes Road the
        // list being played.
        show.findViewById(R.id.show_singleplaylist_shuffle).performClick();
        TestSupport.assertPlayStarted(show, 0);
        shadowOf(tracks).performItemClick(2);
        TestSupport.assertPlayStarted(show, 2);

        show.findViewById(R.id.show_singleplaylist_edit).performClick();
        TestSupport.idle();
        // Row 1 is b, so removal leaves a and c in both the view and storage.
        tracks.getChildAt(1).findViewById(R.id.recents_checkbox).performClick();
        show.findViewById(R.id.playlist_remove).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("Blockwide", "Loud Silence"), TestSupport.rowTitles(tracks));
        assertEquals(Arrays.asList(1002L, 1004L), TestSupport.ids(stored(0).getDatas()));

        // d and a (already in Road) checked; the list being played is Road before the removal.
        addFromTab(show, R.id.rb_recents, R.id.listView_recents, 0, 1);
        // Only d is new, so the result holds three tracks with no duplicate a; the lists are
        // sorted because their order is not what is checked.
        assertEquals(Arrays.asList("Blockwide", "Loud Silence", "Night Bus Verses"), sorted(TestSupport.rowTitles(tracks)));
        assertEquals(Arrays.asList(1002L, 1004L, 1005L), sorted(TestSupport.ids(stored(0).getDatas())));
        // last_play_data follows the merge only because Road is the list being played.
        assertEquals(Arrays.asList(1002L, 1004L, 1005L), sorted(TestSupport.ids(ConfigUtils.getPlayList(app, "last_play_data"))));
    }

    @Test
    public void mergingIntoAPlaylistThatIsNotTheOneBeingPlayedLeavesLastPlayData() throws Exception {
        ConfigUtils.setPlayList(app, "music_favorites_data", Arrays.asList(d));
        ShowSinglePlaylist drive = open(save("Drive", b, c));
        // The row tap makes Drive, not Road, the list being played.
        shadowOf((ListView) drive.findViewById(R.id.show_singleplaylist_listview)).performItemClick(0);
        // Road [a, b] and the played Drive [b, c] each hold one track the other
        // lacks. (PlayActivity, not started here, is what saves the played list as last_play_data.)
        ShowSinglePlaylist road = open(save("Road", a, b));
        // d from Favorites is merged into Road, stored at index 1 because Drive was saved first.
        addFromTab(road, R.id.rb_favorites, R.id.listView_favorites, 0);
        assertEquals(Arrays.asList(1002L, 1003L, 1005L), sorted(TestSupport.ids(stored(1).getDatas())));
        // Merging into a list other than the played one must leave last_play_data unset.
        assertNull(ConfigUtils.getPlayList(app, "last_play_data"));
    }

    @Test
    public void ticksFollowTheirPlaylistsAndTracksAsRowsAreRecycled() throws Exception {
        // Twelve songs in each of twelve playlists give lists long enough for rows to be recycled
        // while scrolling.
        NetAudioBean[] songs = new NetAudioBean[12];
        for (int i = 0; i < songs.length; i++) {
            songs[i] = TestSupport.served(1001 + i, "Song " + i, "Kid Meridian");
        }
        for (int i = 0; i < songs.length; i++) {
            save("List " + i, songs);
        }
        MainActivity main = TestSupport.startMain();
        main.findViewById(R.id.rb_playlist).performClick();
        main.findViewById(R.id.tv_edit_playlist).performClick();
        TestSupport.idle();
        ListView playlists = main.findViewById(R.id.playlists_listview);
        TestSupport.assertTickStaysWithItsRow(playlists, R.id.checkbox_playlists, 0);

        // AddToPlaylists is started directly with a song, as the add button would.
        Intent intent = new Intent(app, AddToPlaylists.class).putExtra("mediaItem", songs[0]);
        AddToPlaylists adding = Robolectric.buildActivity(AddToPlaylists.class, intent).setup().get();
        ListView targets = adding.findViewById(R.id.add_to_playList_listview);
        TestSupport.assertTickStaysWithItsRow(targets, R.id.checkbox_add_to_playlist, 0);

        // Index 11 is the last playlist saved, "List 11".
        ShowSinglePlaylist show = open(stored(11));
        show.findViewById(R.id.show_singleplaylist_edit).performClick();
        TestSupport.idle();
        ListView tracks = show.findViewById(R.id.show_singleplaylist_listview);
        TestSupport.assertTickStaysWithItsRow(tracks, R.id.recents_checkbox, 0);
    }

    @Test
    public void aRecreatedAddToPlayListActivitySendsTheSongsCheckedOnItsTabs() throws Exception {
        ConfigUtils.setPlayList(app, "music_recent_data", Arrays.asList(d, a));
        AddToPlayListActivity picker = Robolectric.buildActivity(AddToPlayListActivity.class,
                new Intent(app, AddToPlayListActivity.class)).setup().recreate().get();
        picker.findViewById(R.id.rb_recents).performClick();
        TestSupport.idle();
        ((ListView) picker.findViewById(R.id.listView_recents)).getChildAt(1).findViewById(R.id.recents_checkbox).performClick();
        picker.findViewById(R.id.tv_ok).performClick();
        // The picker returns the checked songs as "mediaItems"; Set equality makes the check
        // independent of order.
        assertEquals(new HashSet<>(Arrays.asList(a)), shadowOf(picker).getResultIntent().getSerializableExtra("mediaItems"));
    }

    /** The add button, rows checked on one tab of AddToPlayListActivity, OK, and its result back. */
    private void addFromTab(ShowSinglePlaylist show, int tab, int listId, int... rows) throws Exception {
        // The add button starts AddToPlayListActivity; its intent is also the request handed back
        // with the result.
        show.findViewById(R.id.show_singleplaylist_add).performClick();
        Intent request = shadowOf(show).getNextStartedActivity();
        AddToPlayListActivity picker = Robolectric.buildActivity(AddToPlayListActivity.class, request).setup().get();
        picker.findViewById(tab).performClick();
        TestSupport.idle();
        for (int row : rows) {
            ((ListView) picker.findViewById(listId)).getChildAt(row).findViewById(R.id.recents_checkbox).performClick();
        }
        picker.findViewById(R.id.tv_ok).performClick();
        // The result code is checked before it is passed on, so a cancelled picker fails here and
        // not in the merge checks.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result is delivered by hand, since Robolectric does not return it to the opener
        // itself.
        shadowOf(show).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestSupport.idle();
    }

    /** Types the name into the dialog's field (its own view, or the one in it) and presses Create. */
    static void answer(android.app.Dialog dialog, String name) throws Exception {
        // The dialog's view may be the EditText itself or a layout holding one with id
        // new_playlist_name.
        View view = shadowOf((AlertDialog) dialog).getView();
        ((EditText) (view instanceof EditText ? view : view.findViewById(R.id.new_playlist_name))).setText(name);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private ShowSinglePlaylist open(PlayList playlist) throws Exception {
        // The playlist travels in the "playlist" extra, so the screen works on the stored list's
        // contents as saved.
        Intent intent = new Intent(app, ShowSinglePlaylist.class).putExtra("playlist", playlist);
        ShowSinglePlaylist show = Robolectric.buildActivity(ShowSinglePlaylist.class, intent).setup().get();
        TestSupport.idle();
        return show;
    }

    private PlayList save(String name, NetAudioBean... tracks) {
        PlayList playlist = new PlayList();
        // The id is the number of playlists already stored, so ids run 0, 1, 2 in save order and
        // match stored's index until one is removed.
        playlist.setListId(ConfigUtils.getCustomPlayList(app, PLAYLISTS).size());
        playlist.setListname(name);
        // The copy into an ArrayList gives a list that can grow and shrink, which Arrays.asList
        // alone does not.
        playlist.setDatas(new ArrayList<>(Arrays.asList(tracks)));
        ConfigUtils.addCustomPlayList(app, PLAYLISTS, playlist);
        return playlist;
    }

    private PlayList stored(int index) {
        return ConfigUtils.getCustomPlayList(app, PLAYLISTS).get(index);
    }

    /**
     * Sorts in place and returns the same list, for comparisons where the order of merged tracks
     * is not fixed.
     */
    private static <T extends Comparable<T>> List<T> sorted(List<T> list) {
        Collections.sort(list);
        return list;
    }
}
