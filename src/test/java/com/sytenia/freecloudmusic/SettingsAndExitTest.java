/*
 * Robolectric tests that drive the real MainActivity, its dialogs and its settings and help
 * screens, with MusicStubServer and a bound MusicService set up through TestSupport before each
 * test. Every test starts from a built and idled main activity, and tearDown destroys the services
 * the test ran, so the next startServer binds a new MusicService. Dialog buttons are clicked by
 * their btn_left and btn_right ids and dialog text is read back with TestSupport.texts. The lock
 * view is reached only by broadcasting screen-off and then looking it up among the window
 * manager's views.
 */
package com.sytenia.freecloudmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytenia.freecloudmusic.activity.HelpActivity;
import com.sytenia.freecloudmusic.activity.MainActivity;
import com.sytenia.freecloudmusic.activity.SettingActivity;
import com.sytenia.freecloudmusic.dialog.TipsDialog;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.GlobleUtils;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Back on the main screen asks with ExitDialog; the settings switches as the lock screen reads them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsAndExitTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so the server address property and the MusicService
        // binding already exist when onCreate runs.
        TestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted during setup and starts any services it asked for.
        TestSupport.idle();
    }

    @After
    public void tearDown() {
        // Calls onDestroy on every service controller; startServer on its own would only forget
        // them.
        TestSupport.destroyServices();
    }

    /**
     * Sends only the key-down of back and idles so the dialog it opens is shown. It then asserts
     * that the last dialog Robolectric recorded is showing and returns it.
     */
    private Dialog pressBack() throws Exception {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Closing with the left button must both dismiss the dialog and finish main.
     */
    @Test
    public void backAsksWithExitDialogAndItsLeftButtonClosesTheApp() throws Exception {
        Dialog dialog = pressBack();
        // A window of the activity, which needs no overlay permission.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, dialog.getWindow().getAttributes().type);
        View root = dialog.getWindow().getDecorView();
        TestSupport.screenshot(root, new File("target/exit-dialog.png"));
        assertEquals("[Exit, Do you want to close Cloud Music?, Close, No]",
                TestSupport.texts(root).toString());
        root.findViewById(R.id.btn_left).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    /**
     * The right button only dismisses, so main must not be finishing afterwards.
     */
    @Test
    public void exitDialogsRightButtonKeepsTheAppOpen() throws Exception {
        Dialog dialog = pressBack();
        dialog.findViewById(R.id.btn_right).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void tipsDialogAnswersOnlyTheButtonThatClosedIt() throws Exception {
        // Records the callbacks in order, so the final check shows which buttons answered and that
        // no other close did.
        final List<String> calls = new ArrayList<>();
        TipsDialog tips = new TipsDialog(main, new TipsDialog.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                calls.add("left");
            }

            @Override
            public void onRightButtonClick() {
                calls.add("right");
            }
        });
        tips.setTitle("Tips");
        tips.setMessage("Rate the app?");
        tips.setLeftButtonName("Yes");
        tips.setRightButtonName("Later");
        tips.show();
        TestSupport.idle();
        assertEquals("[Tips, Rate the app?, Yes, Later]", TestSupport.texts(tips.getWindow().getDecorView()).toString());
        tips.findViewById(R.id.btn_right).performClick();
        TestSupport.idle();
        // Shown, then dismissed in code with no button: this close must add nothing to calls.
        tips.show();
        tips.dismiss();
        TestSupport.idle();
        tips.show();
        tips.findViewById(R.id.btn_left).performClick();
        TestSupport.idle();
        assertFalse(tips.isShowing());
        // Two button closes give two entries; the plain dismiss between them gives none.
        assertEquals("[right, left]", calls.toString());
    }

    /** The lock view shown on screen-off, or null. */
    private View screenOff() throws Exception {
        // The app's screen-off receiver gets this broadcast. After idle, a lock view it added is
        // found by its ll_battery child, and null means no view was added.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.idle();
        return TestSupport.window(R.id.ll_battery);
    }

    @Test
    public void settingsSwitchesTurnTheLockScreenOffAndItsClockTo24Hours() throws Exception {
        main.findViewById(R.id.tv_setting).performClick();
        // Robolectric only records the click's start, so SettingActivity is built by hand from the
        // recorded intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        CheckBox lock = (CheckBox) settings.findViewById(R.id.switch_lock);
        CheckBox h24 = (CheckBox) settings.findViewById(R.id.switch_24h);
        // The defaults of a fresh run: lock screen on, 24-hour clock off.
        assertTrue(lock.isChecked());
        assertFalse(h24.isChecked());
        TestSupport.screenshot(settings, new File("target/settings.png"));

        // Unchecking the lock must reach the stored setting and keep screen-off from adding the
        // lock view.
        lock.performClick();
        assertFalse(GlobleUtils.isSmartLockEnable(settings));
        assertNull(screenOff());

        lock.performClick();
        h24.performClick();
        // The 24-hour choice is stored as the string "24" under time_ampm.
        assertEquals("24", ConfigUtils.getString(settings, "time_ampm"));
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        // The shown time is compared with the time just before and just after screen-off, so a
        // minute that turns over in between still passes. For example, with 09:59 before and 10:00
        // shown, the second format matches.
        String before = hhmm.format(new Date());
        View lockView = screenOff();
        String time = ((TextView) lockView.findViewById(R.id.tv_time)).getText().toString();
        assertTrue(time, time.equals(before) || time.equals(hhmm.format(new Date())));
        // INVISIBLE, not GONE: in 24-hour mode the AM/PM label keeps its space but shows nothing.
        assertEquals(View.INVISIBLE, lockView.findViewById(R.id.tv_time_ampm).getVisibility());

        // Help from Settings: its back only closes it.
        settings.findViewById(R.id.setting_help).performClick();
        Intent helpIntent = shadowOf(settings).getNextStartedActivity();
        Activity help = Robolectric.buildActivity(HelpActivity.class, helpIntent).setup().get();
        help.findViewById(R.id.tv_back).performClick();
        assertTrue(help.isFinishing());
        // Help's back must finish it without starting any other activity.
        assertNull(shadowOf(help).getNextStartedActivity());

        settings.findViewById(R.id.setting_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
