package com.sytenia.freecloudmusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sytenia.freecloudmusic.activity.MainActivity;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.List;

/** The Music tab: the rank overview, a rank's songs, and the fallback to the track list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTabTest {

    private MainActivity activity;
    private ListView musicList;
    private ListView rankList;
    private TextView title;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        musicList = (ListView) activity.findViewById(R.id.music_listview);
        rankList = (ListView) activity.findViewById(R.id.rank_listview);
        title = (TextView) activity.findViewById(R.id.tv_titler);
    }

    private List<String> screen() {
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
        assertEquals(4, saved.size());
        assertEquals("Concrete Sunrise", saved.get(0).getTitle());

        // A tap on that same first rank opens its songs, with its title and the back arrow.
        musicList.performItemClick(musicList.getChildAt(1), 1, musicList.getItemIdAtPosition(1));
        TestSupport.waitFor(() -> rankList.getChildCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, musicList.getVisibility());
        assertEquals("Hip Hop", title.getText().toString());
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
        header.performItemClick(header.getChildAt(1), 1, 1);
        TestSupport.waitFor(() -> TestSupport.texts(rankList).contains("Paper Crowns"));
        activity.findViewById(R.id.rb_search).performClick();
        activity.findViewById(R.id.rb_music).performClick();
        assertEquals("Nova Reyes", title.getText().toString());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, rankList.getVisibility());
        assertEquals("Music", title.getText().toString());
    }

    /** FM paths that answer 503 while the rest is served; later it can fail the track list too. */
    private static volatile String failing;

    private static HttpServer failingProxy(final String target) throws Exception {
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            String path = ex.getRequestURI().toString();
            byte[] body = new byte[0];
            int status = 503;
            if (!path.matches(failing)) {
                HttpURLConnection c = (HttpURLConnection) new URL(target + path).openConnection();
                status = c.getResponseCode();
                try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                    body = in.readAllBytes();
                }
            }
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        proxy.start();
        return proxy;
    }

    @Test
    public void fallsBackToTheTrackListWhenTheFmAnswersFail() throws Exception {
        TestSupport.startServer();
        failing = "/myfm/.*";
        HttpServer proxy = failingProxy(TestSupport.server());
        try {
            System.setProperty("freecloudmusic.server", "http://127.0.0.1:" + proxy.getAddress().getPort());
            // UsUrl fails, Volley's cache is empty, the FM overview fails: the track list shows.
            start();
            TestSupport.waitFor(() -> musicList.getChildCount() > 0);
            assertEquals("Top Tracks", title.getText().toString());
            assertEquals(24, musicList.getCount());
            assertEquals("[Calle Luna, Sol Caribe, 99800, 5210]", TestSupport.texts(musicList.getChildAt(0)).toString());
            assertEquals(24, ConfigUtils.getPlayList(activity, "last_enter_playlist_data").size());

            // When the track list fails too, the busy tip shows.
            failing = "/myfm/.*|/charts.*";
            final int toasts = ShadowToast.shownToastCount();
            start();
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(activity.getString(R.string.busy_tips), ShadowToast.getTextOfLatestToast());
            assertEquals(0, musicList.getChildCount());
        } finally {
            proxy.stop(0);
        }
    }
}
