/*
 * Robolectric tests for the lock screen that appears on screen-off, driven from a MainActivity
 * started with three saved tracks. setUp must keep its order: stub server, saved list, cleared
 * static playing state and headset singleton, then the activity, then the screen-off broadcast
 * that brings the lock window up. Helpers idle the main looper after every click or broadcast so
 * player state and views catch up before asserting. Track changes are awaited by comparing the
 * shared MediaPlayer instance against one captured before the action. tearDown destroys the
 * services and releases the process-wide player so the next test starts clean.
 */
package com.sytenia.freecloudmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenia.freecloudmusic.activity.HelpActivity;
import com.sytenia.freecloudmusic.activity.MainActivity;
import com.sytenia.freecloudmusic.headset.HeadSetUtil;
import com.sytenia.freecloudmusic.mediaplayer.LMediaPlayerManger;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Constant;
import com.sytenia.freecloudmusic.utils.GlobleUtils;
import com.sytenia.freecloudmusic.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The lock screen that BatteryProtectorNew shows on screen-off, and its headset button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {
    /**
     * Application context used for preferences, broadcasts and started-activity checks.
     */
    private Context app;
    /**
     * Root of the lock window; it goes stale once the window is hidden, so it is fetched again
     * after each new screen-off.
     */
    private View lockView;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // The lock screen starts on the first of these tracks; next and previous step through them
        // in this order, as the tests assert.
        ConfigUtils.setPlayList(app, "last_play_data", Arrays.asList(
                TestSupport.served(1001, "Concrete Sunrise", "Kid Meridian"),
                TestSupport.served(1002, "Blockwide", "Nova Reyes"),
                TestSupport.served(1003, "Corner Store Poet", "Kid Meridian")));
        // Both statics are cleared so the lock screen starts at index 0 rather than where an
        // earlier test left the player.
        Constant.PLAYING_ITEM = null;
        Constant.current_position = 0;
        // A process-wide singleton: a HeadSetUtil that an earlier test opened on its own app is dropped.
        Field headSet = HeadSetUtil.class.getDeclaredField("instance");
        headSet.setAccessible(true);
        // The field is static, so set takes null as its target object.
        headSet.set(null, null);
        TestSupport.startServer(); // MusicService binds to the list saved now
        // MainActivity starts ResidentNtfService, which sets up BatteryProtectorNew.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the services the activity started finish starting before the screen-off broadcast
        // reaches them.
        TestSupport.idle();
        // The screen-off broadcast is what shows the lock window; setUp fails at the assertNotNull
        // below if it did not appear.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.idle();
        lockView = lockView();
        assertNotNull(lockView);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.destroyServices();
        // The player manager is a process-wide singleton, so its data is released here or the next
        // test would inherit a playing track.
        LMediaPlayerManger.getInstance().releaseData();
        Constant.PLAYING_ITEM = null;
    }

    private View lockView() {
        // Returns null once the lock window is gone, which the tests use to check that it closed.
        return TestSupport.window(R.id.ll_battery);
    }

    /** Opens the menu on banner_left and clicks its item at this position; the menu's texts. */
    private List<String> menu(int position) throws Exception {
        click(R.id.banner_left);
        // window() finds the popup's root by an id it contains; findViewById then narrows to the
        // item container itself.
        ViewGroup items = (ViewGroup) TestSupport.window(R.id.quickaction2_items).findViewById(R.id.quickaction2_items);
        // Texts are read before the click because the click may close the popup.
        List<String> texts = TestSupport.texts(items);
        items.getChildAt(position).performClick();
        TestSupport.idle();
        return texts;
    }

    private String title() {
        return ((TextView) lockView.findViewById(R.id.title_music)).getText().toString();
    }

    private void click(int id) throws Exception {
        // Every click is followed by an idle so the work it posts has run before any assertion.
        lockView.findViewById(id).performClick();
        TestSupport.idle();
    }

    private static boolean playing() {
        return LMediaPlayerManger.getInstance().isPlaying();
    }

    private static MediaPlayer player() {
        return LMediaPlayerManger.getInstance().getMediaPlayer();
    }

    /** Waits until a new player (not the old one) plays and the lock view names its track. */
    private void awaitTrack(final String title, final MediaPlayer old) throws Exception {
        // Because old is captured before the action, a track still playing from before cannot
        // satisfy this wait.
        TestSupport.waitFor(() -> playing() && player() != old && title.equals(title()));
    }

    @Test
    public void screenOffShowsTheTrackOverTheLockScreenAndItsButtonsDriveThePlayer() throws Exception {
        List<String> texts = TestSupport.texts(lockView);
        assertTrue(texts.toString(), texts.contains("Concrete Sunrise"));
        assertTrue(texts.contains("Kid Meridian"));
        assertTrue(texts.contains(Utils.getDate()));
        // Computed the same way the view is expected to; at 14:00 the hour is past noon, so "PM".
        String ampm = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
        assertEquals(ampm, ((TextView) lockView.findViewById(R.id.tv_time_ampm)).getText().toString());
        final ImageView artwork = (ImageView) lockView.findViewById(R.id.song_bg);
        // The artwork is set asynchronously, so the test polls instead of asserting at once.
        TestSupport.waitFor(() -> artwork.getDrawable() != null);

        // The ad button wobbles, a burst every 2 s, until it is clicked once.
        View adBtn = lockView.findViewById(R.id.adBtn);
        // The shadow records each animation started on the button, so the count grows with every
        // burst.
        int swings = shadowOf(adBtn).getAnimations().size();
        assertTrue(swings > 0);
        // 2100 ms is just past the 2 s period, so at least one more burst must have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(shadowOf(adBtn).getAnimations().size() > swings);
        click(R.id.adBtn);
        // The click stores "click_wall_ad"; after it, another 2100 ms adds no animation.
        assertTrue(ConfigUtils.getBoolean(app, "click_wall_ad"));
        swings = shadowOf(adBtn).getAnimations().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(swings, shadowOf(adBtn).getAnimations().size());

        // next plays the second saved track; play/pause pauses and resumes it.
        MediaPlayer old = player();
        click(R.id.lock_next);
        awaitTrack("Blockwide", old);
        click(R.id.lock_startAndPause);
        assertFalse(playing());
        click(R.id.lock_startAndPause);
        assertTrue(playing());
        // Captured again because the next press replaced the player.
        old = player();
        click(R.id.lock_pre);
        awaitTrack("Concrete Sunrise", old);

        TestSupport.screenshot(lockView, new File("target/lock-screen.png"));

        // Sliding it to the right hides it.
        View panel = lockView.findViewById(R.id.ll_battery);
        // All three events share one down time. The finger travels from x=10 to x=10 plus half the
        // width, so a 1080 px panel is dragged 540 px to the right.
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + panel.getWidth() / 2, 300, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + panel.getWidth() / 2, 300, 0));
        // Gives the hide 400 ms to complete before the window is looked up again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(lockView());
    }

    /**
     * Each press is a headset-hook key-up sent as a media-button broadcast. The 600 ms advance
     * after the last press is what lets the counted presses take effect.
     */
    private void headsetPresses(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON);
            press.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            app.sendBroadcast(press);
            TestSupport.idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestSupport.idle();
    }

    @Test
    public void headsetButtonOnePressPlaysOrPausesTwoGoToTheNextThreeToThePrevious() throws Exception {
        // From the first track, two presses go to the second, three go back to the first, and one
        // pauses.
        MediaPlayer old = player();
        headsetPresses(2);
        awaitTrack("Blockwide", old);
        old = player();
        headsetPresses(3);
        awaitTrack("Concrete Sunrise", old);
        headsetPresses(1);
        assertFalse(playing());
    }

    @Test
    public void menuAboutOpensHelpThatLeadsToTheAppAndCloseTurnsTheLockScreenOff() throws Exception {
        // Item 0 is Help; picking it closes the lock screen and starts HelpActivity.
        assertEquals("[Help, Turn off lock screen player]", menu(0).toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(lockView());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started).setup().get();
        // Back in Help finishes it and starts MainActivity.
        help.findViewById(R.id.tv_back).performClick();
        assertTrue(help.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        // The lock screen closed above, so another screen-off brings up a new window and lockView
        // is reassigned.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.idle();
        lockView = lockView();
        // Item 1 asks for confirmation; btn_left is the "Turn off" button, which disables the
        // smart lock.
        menu(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("[Turn off the lock screen player?, " + app.getString(R.string.dialog_batterysaver_tips_content)
                + ", Turn off, Cancel]", TestSupport.texts(dialog.getWindow().getDecorView()).toString());
        dialog.findViewById(R.id.btn_left).performClick();
        TestSupport.idle();
        assertFalse(GlobleUtils.isSmartLockEnable(app));
    }
}
