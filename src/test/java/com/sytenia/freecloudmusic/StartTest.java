/*
 * Runs a single smoke test. It starts the server, builds MainActivity and polls until the music
 * list has an adapter and more than three rows. It then saves the screen under target, prints the
 * screen's texts and checks for the Music tab label and a genre rank title from MusicStubServer.
 */
package com.sytenia.freecloudmusic;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.sytenia.freecloudmusic.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** The start: MainActivity under Robolectric against the stub server, its screen saved and printed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsOnTheMusicTabFilledWithTheServersRanks() throws Exception {
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.music_listview);
        // The rows arrive from the server over HTTP, so one idle is not enough; waitFor keeps
        // idling for up to 20 s.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 3);

        File png = new File("target/start.png");
        TestSupport.screenshot(activity, png);
        List<String> texts = TestSupport.texts(activity.getWindow().getDecorView());
        System.out.println("Screen saved to " + png.getAbsolutePath());
        System.out.println("The screen shows: " + texts);
        assertTrue(texts.contains("Music"));
        assertTrue(texts.contains("Hip Hop"));
    }
}
