/*
 * Checks MainActivity's Search tab against the test server: the top-artist grid, a search by the
 * keyboard action or the search button, the results list and playing a result, the clear and Back
 * keys bringing the tag area back, and a failing search. openSearchTab starts the main screen,
 * switches to the tab and keeps the views the tests read. Answers arrive on other threads, so each
 * test waits with TestSupport.waitFor or keeps the main looper idle before asserting.
 */
package com.sytenia.freecloudmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.sytenia.freecloudmusic.activity.MainActivity;
import com.sytenia.freecloudmusic.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The Search tab: top artists, a typed search and its results, a blank search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTabTest {

    /**
     * Set in openSearchTab before each test.
     */
    private MainActivity activity;
    private EditText text;
    private ListView results;
    /**
     * The tag area that a search hides and clear or Back shows again.
     */
    private View tags;

    @Before
    public void openSearchTab() throws Exception {
        TestSupport.startServer();
        // As a user would: the Music tab has loaded before the Search tab is tapped.
        activity = TestSupport.startMain();
        activity.findViewById(R.id.rb_search).performClick();
        text = (EditText) activity.findViewById(R.id.et_search);
        results = (ListView) activity.findViewById(R.id.listview_search);
        tags = activity.findViewById(R.id.search_ll_tag);
    }

    @Test
    public void aTypedSearchListsTheServersMatchingTracks() throws Exception {
        // The top-artist grid fills from geo.gettopartists when the tab is built.
        final GridView artists = (GridView) activity.findViewById(R.id.topArtistGV);
        // The grid fills asynchronously, so the wait comes before the count of six is read.
        TestSupport.waitFor(() -> artists.getChildCount() > 0);
        assertEquals(6, artists.getCount());
        assertEquals("[Sol Caribe]", TestSupport.texts(artists.getChildAt(0)).toString());

        // The keyboard's search action searches the typed text.
        text.setText("glass");
        // Sends the keyboard's search action, which must search as the search button does.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> results.getChildCount() > 0);
        assertEquals(View.GONE, tags.getVisibility());
        // One result row: title, artist and two numbers from the server's answer.
        assertEquals("[Glass Houses, The Paper Hearts, 52200, 2330]", TestSupport.texts(results).toString());
        TestSupport.screenshot(activity, new File("target/search-tab.png"));

        // A tap plays that result.
        results.performItemClick(results.getChildAt(0), 0, 0);
        TestSupport.assertPlayStarted(activity, 0);
        assertEquals("Glass Houses", Utils.mediaItems.get(0).getTitle());

        // The clear button brings the tags and artists back.
        activity.findViewById(R.id.search_clear).performClick();
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals("", text.getText().toString());

        // A failed search asks for the top artists again: the grid still holds each artist once.
        TestSupport.failing = "/search/.*";
        HttpServer proxy = TestSupport.failingProxy(TestSupport.server());
        try {
            // A one-element array lets the anonymous observer set a flag that the waiting lambda
            // can read.
            final boolean[] answered = {false};
            artists.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Set when the artist grid's adapter reports a change, which marks the renewed
                    // top-artist answer.
                    answered[0] = true;
                }
            });
            text.setText("glass");
            activity.findViewById(R.id.start_search).performClick();
            TestSupport.waitFor(() -> answered[0]);
            // Still six, not twelve: the grid is refilled rather than appended to.
            assertEquals(6, artists.getCount());
            // The failure is told, and the progress bar does not spin on.
            assertEquals(activity.getString(R.string.busy_tips), ShadowToast.getTextOfLatestToast());
            // The progress bar is looked up through the results list's parent, where it sits
            // beside the list.
            assertEquals(View.GONE, ((View) results.getParent()).findViewById(R.id.progressbar).getVisibility());
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    public void aStarredResultKeepsItsStarWhenScrolledOutAndBack() throws Exception {
        text.setText("e");
        activity.findViewById(R.id.start_search).performClick();
        TestSupport.waitFor(() -> results.getChildCount() > 0);
        // Stars the first result.
        results.getChildAt(0).findViewById(R.id.addToFavorites).performClick();
        // Scrolled out and back, the row is bound again: its star still shows it starred.
        TestSupport.scroll(results, 1);
        TestSupport.scroll(results, -1);
        ImageView star = (ImageView) results.getChildAt(0).findViewById(R.id.addToFavorites);
        // The check is on the resource the star's drawable came from, not on the view's state.
        assertEquals(R.drawable.ic_star, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aBlankQuerySendsNothingAndBackBringsTheTagsBack() throws Exception {
        // Text of only spaces counts as blank: no request goes out, but the tag area is still
        // hidden.
        text.setText("   ");
        activity.findViewById(R.id.start_search).performClick();
        // The stub server answers in milliseconds; no answer (no results list) comes in a second.
        long end = System.currentTimeMillis() + 1000;
        // Pumps the main looper for a full second so any answer that did arrive would have been
        // bound.
        while (System.currentTimeMillis() < end) {
            TestSupport.idle();
            Thread.sleep(20);
        }
        // No adapter means no result ever reached the list.
        assertNull(results.getAdapter());
        assertEquals(View.GONE, tags.getVisibility());

        // While the search shows its progress, Back brings the tags back instead of the exit dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
