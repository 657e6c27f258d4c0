/*
 * Helpers shared by the Robolectric tests. startServer starts one MusicStubServer for the whole
 * JVM, points the app at it through the freecloudmusic.server system property, gives every
 * MediaPlayer source a 3000 ms duration and registers a newly created MusicService for binding.
 * Robolectric only records startService calls, so idle drains the main looper and then runs those
 * recorded starts through controllers kept in the services map; destroyServices ends and empties
 * that map. waitFor repeats idle until a condition holds. The other helpers read the screen back:
 * texts walks the visible TextViews, window searches the window manager's views, screenshot
 * renders to PNG, and scroll with ticked checks that list checkboxes follow their rows.
 */
package com.sytenia.freecloudmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import android.content.ComponentName;
import android.content.Intent;
import android.app.Service;

import com.sun.net.httpserver.HttpServer;
import com.sytenia.freecloudmusic.activity.MainActivity;
import com.sytenia.freecloudmusic.activity.PlayActivity;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.domain.UserBean;
import com.sytenia.freecloudmusic.service.MusicService;
import com.sytenia.freecloudmusic.utils.ConfigUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.MusicStubServer;

/** The host's part of a run: the stub music server, the decoder's media info, waiting and looking. */
public final class TestSupport {
    /**
     * Set by the first startServer and kept for the rest of the JVM, so all test classes share one
     * server and one port; nothing here stops it.
     */
    private static MusicStubServer stub;
    /**
     * Maps a service class name to its controller, so repeated starts of one service reach the
     * same instance. startServer and runServices fill it; startServer and destroyServices empty
     * it.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private TestSupport() {
    }

    /** Starts the stub server once and points the app at it; tells the MediaPlayer shadow each source plays 3 s. */
    public static synchronized void startServer() throws Exception {
        // Together with synchronized, this check keeps the server single. Later calls still
        // rewrite the property, which undoes an address set by an earlier failingProxy.
        if (stub == null) {
            stub = MusicStubServer.start(0);
        }
        System.setProperty("freecloudmusic.server", "http://127.0.0.1:" + stub.getPort());
        // Every data source reports 3000 ms, which matches the server's 3 s tones; the 0 is the
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Drops the earlier controllers without calling onDestroy; destroyServices does that.
        services.clear();
        // Created but not started. Its onBind binder is registered, so the app's bindService for
        // MusicService connects to this same instance.
        ServiceController<MusicService> music = Robolectric.buildService(MusicService.class).create();
        services.put(MusicService.class.getName(), music);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                music.get().onBind(new Intent()));
    }

    /** The paths (a regex) that failingProxy answers with 503. */
    public static volatile String failing;

    /** Points the app at a proxy in front of the target that answers 503 for the paths matching failing and passes the rest on. */
    public static HttpServer failingProxy(final String target) throws Exception {
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Runs on the proxy's own thread and reads failing on every request, so a test may change
        // the regex while the proxy runs; failing must be non-null by the first request.
        proxy.createContext("/", ex -> {
            // toString keeps the raw query, so the regex must match path and query together:
            // "/charts.*" fails "/charts?limit=20", while "/charts" alone does not.
            String path = ex.getRequestURI().toString();
            byte[] body = new byte[0];
            int status = 503;
            if (!path.matches(failing)) {
                // Any other request is replayed as a plain GET to target. Only the status and body
                // come back; the request's method, headers and body are not passed on.
                HttpURLConnection c = (HttpURLConnection) new URL(target + path).openConnection();
                status = c.getResponseCode();
                // From status 400 up, HttpURLConnection throws on getInputStream, so the error
                // stream is read instead.
                try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                    body = in.readAllBytes();
                }
            }
            // -1 tells HttpServer there is no body, whereas 0 would mean a chunked body of unknown
            // length.
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        proxy.start();
        // The app's requests go through the proxy until the next startServer; nothing here stops
        // the proxy.
        System.setProperty("freecloudmusic.server", "http://127.0.0.1:" + proxy.getAddress().getPort());
        return proxy;
    }

    /** The address the app's requests go to (the stub server's, or a test's proxy in front of it). */
    public static String server() {
        return System.getProperty("freecloudmusic.server");
    }

    /** A track of the stub server's catalogue (its id, title and artist) with the cover and audio the stub serves. */
    public static NetAudioBean served(long id, String title, String artist) {
        NetAudioBean track = new NetAudioBean();
        track.setId(id);
        track.setTitle(title);
        UserBean user = new UserBean();
        user.setUsername(artist);
        track.setUser(user);
        // Uses the same URL layout as the server's own replies but under server(), so while a
        // failing proxy is up these URLs go through it too.
        track.setArtwork_url(server() + "/cover/track-" + id + ".png");
        track.setStream_url(server() + "/audio/" + id + ".wav");
        return track;
    }

    /** MainActivity with its Music tab loaded to the end (it sets the title bar and seeds last_enter_playlist_data last). */
    public static MainActivity startMain() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView music = main.findViewById(R.id.music_listview);
        waitFor(() -> music.getChildCount() > 3 && ConfigUtils.getPlayList(main, "last_enter_playlist_data") != null);
        return main;
    }

    /** Asserts that the activity's last start was PlayActivity at this position; returns that intent. */
    public static Intent assertPlayStarted(Activity from, int position) {
        // getNextStartedActivity consumes the recorded start, so each call checks the next one; a
        // missing position extra reads as -1.
        Intent play = shadowOf(from).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(position, play.getIntExtra("position", -1));
        return play;
    }

    /** The window in the window manager (the lock view, a popup) that holds this id, or null. */
    public static View window(int id) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the views added through the window manager, and the first one that
        // holds the id is returned.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }

    /** Robolectric only records the services the app starts; as Android would, this runs them. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        // Reads the recorded start queue until it is empty, so a service started from inside
        // onStartCommand runs in the same call.
        while ((intent = app.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            // A service seen for the first time is built with this intent and created once. Every
            // start, including the first, then gets onStartCommand with flags 0 and startId 0.
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 0);
        }
    }

    /** Ends the services of the run (onDestroy), as Android does when the app goes away; startServer() starts anew. */
    public static void destroyServices() {
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
    }

    /** Runs what is due on the main looper and the started services. */
    public static void idle() throws Exception {
        // The looper runs first, so startService calls made by main-thread work are recorded
        // before runServices reads them; work that the services post waits for the next idle.
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
    }

    /** Runs the main looper until the condition holds, or fails after 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Uses a wall-clock deadline. Each round idles, checks, then sleeps 20 ms so background
        // threads such as HTTP loads can progress; the condition is always tried at least once.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 20 s");
    }

    /** Saves the activity's window as a PNG. */
    public static void screenshot(Activity activity, File png) throws Exception {
        screenshot(activity.getWindow().getDecorView(), png);
    }

    /** Saves a view (a dialog's or a system window's root, say) as a PNG. */
    public static void screenshot(View root, File png) throws Exception {
        // The bitmap takes the laid-out size, so call this after setup and idle; an unmeasured
        // view has width 0, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts of the TextViews on screen under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view, or one wholly outside the window (getGlobalVisibleRect false), is dropped
        // with its whole subtree, so rows scrolled away and hidden labels are left out.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        // Buttons and CheckBoxes are TextViews too, so their labels count; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The first text of each row on screen: the track or playlist title. */
    public static List<String> rowTitles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // get(0) fails for a row that has no visible text.
            out.add(texts(list.getChildAt(i)).get(0));
        }
        return out;
    }

    /** Scrolls the list by its height in steps, as a finger does (down 1, up -1). */
    public static void scroll(ListView list, int screens) throws Exception {
        for (int step = 0; step < 10; step++) {
            // Each step scrolls a tenth of the height, with an idle between steps, so rows are
            // recycled and rebound on the way. For example, height 800 and screens 1 give ten 80
            // px steps, 800 px in all. Integer division drops the remainder, so 805 still gives 80
            // per step.
            list.scrollListBy(screens * list.getHeight() / 10);
            idle();
        }
    }

    /** Ticks the row's box (this id); scrolled down a screen no row shows a tick, and back up the row still does. */
    public static void assertTickStaysWithItsRow(ListView list, int box, int row) throws Exception {
        // row is a child index, while ticked returns adapter positions, so the two agree only when
        // the list starts at its top.
        list.getChildAt(row).findViewById(box).performClick();
        assertEquals(new ArrayList<Integer>(), ticked(list, box, 1));
        assertEquals(Arrays.asList(row), ticked(list, box, -1));
    }

    /** Scrolls the list (see scroll); the positions of the rows then on screen whose box (this id) is ticked. */
    private static List<Integer> ticked(ListView list, int box, int screens) throws Exception {
        scroll(list, screens);
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((CheckBox) list.getChildAt(i).findViewById(box)).isChecked()) {
                // Turns a child index into an adapter position: first visible 7 and child 2 give
                // 9.
                out.add(list.getFirstVisiblePosition() + i);
            }
        }
        return out;
    }

    public static List<Long> ids(List<NetAudioBean> tracks) {
        List<Long> out = new ArrayList<>();
        for (NetAudioBean track : tracks) {
            out.add(track.getId());
        }
        return out;
    }

    public static List<String> titles(List<NetAudioBean> tracks) {
        List<String> out = new ArrayList<>();
        for (NetAudioBean track : tracks) {
            out.add(track.getTitle());
        }
        return out;
    }
}
