/*
 * Checks that OperateRecents, built on the Robolectric application context, stores two media items
 * and lists them back in the order they were added, as RecentsData rows that keep name, artist and
 * image. A lookup by an id with no row is expected to answer null.
 */
package com.sytenia.freecloudmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sytenia.freecloudmusic.db.OperateRecents;
import com.sytenia.freecloudmusic.domain.MediaItem;
import com.sytenia.freecloudmusic.domain.RecentsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** OperateRecents over its own table. */
@RunWith(RobolectricTestRunner.class)
public class OperateRecentsTest {

    /**
     * Fills only the three fields the recents table is checked for here; every other MediaItem
     * field keeps its default.
     */
    private static MediaItem item(String name, String artist, String image) {
        MediaItem item = new MediaItem();
        item.setName(name);
        item.setArtist(artist);
        item.setImage(image);
        return item;
    }

    @Test
    public void addsTwoItemsListsThemAndFindsNoRowForAnUnknownId() {
        OperateRecents recents = new OperateRecents(RuntimeEnvironment.getApplication());
        recents.addData(item("Concrete Sunrise", "Kid Meridian", "http://127.0.0.1/cover/track-1001.png"));
        recents.addData(item("Blockwide", "Nova Reyes", "http://127.0.0.1/cover/track-1002.png"));

        // The first item added is at index 0, so the list comes back in insertion order rather
        // than newest first.
        List<MediaItem> all = recents.getAllData();
        assertEquals(2, all.size());
        assertTrue(all.get(0) instanceof RecentsData);
        assertEquals("Concrete Sunrise", all.get(0).getName());
        assertEquals("Kid Meridian", all.get(0).getArtist());
        assertEquals("http://127.0.0.1/cover/track-1001.png", all.get(0).getImage());
        assertEquals("Blockwide", all.get(1).getName());
        assertEquals("Nova Reyes", all.get(1).getArtist());
        assertEquals("http://127.0.0.1/cover/track-1002.png", all.get(1).getImage());

        // Ids are passed as strings; only two rows exist, and getData must answer null when none
        // matches rather than throw.
        assertNull(recents.getData("42"));
    }
}
