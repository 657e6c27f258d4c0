/*
 * Robolectric tests for ResidentNtfService's notifications and its battery receiver. Whether a
 * notification is due depends on timestamps stored through ConfigUtils, which the tests set
 * relative to now before letting a poll run. tick() advances the main looper 60 s for one poll and
 * returns the notification it showed. push() writes an operator config together with its receive
 * time, and single() and track() build that JSON. Each notification's content intent is unwrapped
 * and, where useful, opened in an activity to check what it leads to.
 */
package com.sytenia.freecloudmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.freecloudmusic.activity.MainActivity;
import com.sytenia.freecloudmusic.activity.PlayActivity;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.service.ResidentNtfService;
import com.sytenia.freecloudmusic.utils.ConfigUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** ResidentNtfService: the FM chain's list notification, and the operator's pushed config. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationServiceTest {
    /**
     * One hour in milliseconds, 3,600,000.
     */
    private static final long HOUR = 3600000L;
    /** The first song of either of rank 1's song lists, as the FM chain's single shows it. */
    private static final List<String> FM_SINGLES = Arrays.asList("Concrete Sunrise. Tap to listen.",
            "Paper Crowns. Tap to listen.");
    private Context app;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;
    /**
     * Set only by tests that create the service directly; tearDown destroys it only when set.
     */
    private ServiceController<ResidentNtfService> service;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        TestSupport.destroyServices();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listNotificationFromTheServersSongListsOpensItInTheMusicTab() throws Exception {
        // Building MainActivity gets the resident service running, which the poll below needs.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        // A day later; a single was just shown, so only the list is due.
        long now = System.currentTimeMillis();
        // 25 h is past the 24 h gap for lists, while a single shown just now is not due.
        ConfigUtils.setLong(app, "notify_last_show_list", now - 25 * HOUR);
        ConfigUtils.setLong(app, "notify_last_show_single", now);
        // A 60 s advance lets one poll run; the list then loads over the network, so the test
        // still waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TestSupport.waitFor(() -> notifications.getNotification(ResidentNtfService.NOTIFY_LIST) != null);
        Notification n = notifications.getNotification(ResidentNtfService.NOTIFY_LIST);
        assertEquals("A new playlist for you", text(n, R.id.tv_title));
        assertEquals(1, notifications.size());

        // Rank 1 (Hip Hop)'s song lists are its artists; the notification holds one list's songs.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        List<String> titles = TestSupport.titles((List<NetAudioBean>) open.getSerializableExtra("mediaItems"));
        // Either of rank 1's song lists is accepted, since the chain may pick either.
        assertTrue(titles.toString(), titles.equals(Arrays.asList("Concrete Sunrise", "Blockwide",
                "Corner Store Poet", "Loud Silence")) || titles.equals(Arrays.asList("Paper Crowns",
                "Night Bus Verses", "Rooftop Cypher")));

        MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        final ListView list = (ListView) opened.findViewById(R.id.music_listview);
        // The tab shows exactly the songs carried by the intent.
        TestSupport.waitFor(() -> list.getChildCount() == titles.size());
        TestSupport.screenshot(opened, new File("target/notify-list.png"));
        List<String> screen = TestSupport.texts(list);
        assertTrue(screen.toString(), screen.containsAll(titles));
        // Opening the list clears its notification.
        assertEquals(0, notifications.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void operatorConfigShowsByItsModelOncePerId() throws Exception {
        service = Robolectric.buildService(ResidentNtfService.class).create();
        long now = System.currentTimeMillis();
        // The FM chain is not due and its cache is fresh: only the operator's config can notify.
        ConfigUtils.setLong(app, "notify_last_show_list", now);
        ConfigUtils.setLong(app, "notify_last_show_single", now - HOUR);
        ConfigUtils.setLong(app, "last_cache_fm_data", now);

        // Model 0: a single waits 12 h after the last single.
        push(single("a", 0, 0), now);
        // One hour after the last single is under 12 h, so nothing shows; 13 h is past it.
        assertNull(tick());
        ConfigUtils.setLong(app, "notify_last_show_single", now - 13 * HOUR);
        Notification n = tick();
        assertEquals("A song for you", text(n, R.id.tv_title));
        assertEquals("Blue Hour. Tap to listen.", text(n, R.id.tv_content));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PlayActivity.class.getName(), open.getComponent().getClassName());
        // Opened, the player plays that track (3 s by the stub decoder) and the notification goes.
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, open).setup().get();
        TestSupport.waitFor(() -> notifications.size() == 0 && TestSupport.texts(player.getWindow().getDecorView())
                .containsAll(Arrays.asList("Blue Hour", "Ada Vale", "00:03")));
        // The track's sid 7001 becomes the item id.
        assertEquals(7001, ((NetAudioBean) open.getSerializableExtra("mediaItem")).getId());

        // Model 1 shows at once, though a single was just shown; once per id, then the FM chain runs.
        push(single("b", 1, 0), now);
        assertEquals("Blue Hour. Tap to listen.", text(tick(), R.id.tv_content));
        // Config "b" has already been shown once, so the next poll falls through to the FM chain.
        assertTrue(FM_SINGLES.contains(fmSingle(now)));

        // Any other model shows only within 5 min after its time.
        push(single("c", 2, now + 60000), now);
        // A time one minute in the future is not shown, and neither is one six minutes ago; one
        // minute ago is inside the 5 min window.
        assertNull(tick());
        push(single("d", 2, now - 6 * 60000), now);
        assertNull(tick());
        push(single("e", 2, now - 60000), now);
        assertEquals("Blue Hour. Tap to listen.", text(tick(), R.id.tv_content));

        // A config received 24 h ago is ignored: the FM chain runs instead.
        push(single("f", 1, 0), now - 25 * HOUR);
        assertTrue(FM_SINGLES.contains(fmSingle(now)));

        // Model 0: a playlist waits 24 h after the last playlist, then opens in the Music tab.
        push(new JSONObject().put("id", "p").put("type", 1).put("model", 0).put("playlist",
                new JSONArray().put(track("Blue Hour", 7001)).put(track("Red Sky", 7002))), now);
        // 13 h since the last list is under 24 h, so nothing shows; 25 h is past it.
        ConfigUtils.setLong(app, "notify_last_show_list", now - 13 * HOUR);
        assertNull(tick());
        ConfigUtils.setLong(app, "notify_last_show_list", now - 25 * HOUR);
        n = tick();
        assertEquals("A new playlist for you", text(n, R.id.tv_title));
        open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Arrays.asList("Blue Hour", "Red Sky"),
                TestSupport.titles((List<NetAudioBean>) open.getSerializableExtra("mediaItems")));
        // The id of the shown config is stored under this key.
        assertEquals("p", ConfigUtils.getString(app, "manaul_notify_data_have_show"));

        // Screen off and on half a minute after a poll: one poll, a minute after the screen came on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        push(single("g", 1, 0), now);
        manager.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0, notifications.size());
        // tick's next 60 s reaches that poll, which shows "g".
        assertEquals("Blue Hour. Tap to listen.", text(tick(), R.id.tv_content));
    }

    @Test
    public void batteryChangesSetTheChargingFlags() throws Exception {
        service = Robolectric.buildService(ResidentNtfService.class).create();
        // A charging status sets both flags; a discharging status clears "charging".
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConfigUtils.getBoolean(app, "charging"));
        assertTrue(ConfigUtils.getBoolean(app, "power_connected"));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConfigUtils.getBoolean(app, "charging"));
    }

    /** Lets the next 60 s poll run; the notification it showed, or null. */
    private Notification tick() {
        // Cancels first so a notification left by an earlier poll is not taken for this one.
        manager.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        return notifications.size() == 0 ? null : notifications.getAllNotifications().get(0);
    }

    /** With a single due, lets a poll run that falls back to the FM chain; the text of the single it showed. */
    private String fmSingle(long now) throws Exception {
        // 13 h makes a single due, so the poll falls back to the FM chain's single.
        ConfigUtils.setLong(app, "notify_last_show_single", now - 13 * HOUR);
        tick();
        // The chain's single arrives asynchronously after the poll.
        TestSupport.waitFor(() -> notifications.getNotification(ResidentNtfService.NOTIFY_SINGLE) != null);
        return text(notifications.getNotification(ResidentNtfService.NOTIFY_SINGLE), R.id.tv_content);
    }

    /** Leaves the config as the operator's push does. */
    private void push(JSONObject config, long receivedAt) {
        // Key names are kept exactly as the service reads them.
        ConfigUtils.setString(app, "manaul_notify_data", config.toString());
        ConfigUtils.setLong(app, "manaul_notify_last_rev_time", receivedAt);
    }

    private JSONObject single(String id, int model, long time) throws Exception {
        // Type 0 is a single and type 1 a playlist; time matters only to models other than 0 and
        // 1.
        return new JSONObject().put("id", id).put("type", 0).put("model", model).put("time", time)
                .put("single", track("Blue Hour", 7001));
    }

    private JSONObject track(String title, int sid) throws Exception {
        // length is 180000 ms, three minutes, yet the player shows 00:03 because the stub audio is
        // three seconds long.
        return new JSONObject().put("sid", sid).put("title", title).put("artist", "Ada Vale")
                .put("url", TestSupport.server() + "/audio/1001.wav").put("coverURL", TestSupport.server() + "/cover/op.png")
                .put("length", 180000);
    }

    private String text(Notification n, int id) {
        // The notification's remote views are inflated here so that their texts can be read.
        return ((TextView) n.contentView.apply(app, null).findViewById(id)).getText().toString();
    }
}
