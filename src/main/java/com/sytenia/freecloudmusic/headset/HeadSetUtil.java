/*
 * Turns headset button presses into single, double and triple clicks for one listener. open
 * registers a receiver for media-button intents. Each release of the hook or play/pause key raises
 * clickCount and restarts a CLICK_DELAY timer on the main-thread Handler, and when the timer
 * fires, reportClicks tells the listener and resets the count. close unregisters the receiver and
 * drops any pending report. The listener must be set before a report fires, since reportClicks
 * calls it directly.
 */
package com.sytenia.freecloudmusic.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * Counts presses of the headset button and reports one, two or three presses to the listener
 * once no further press has come for CLICK_DELAY ms.
 */
public class HeadSetUtil {
    private static final int CLICK_DELAY = 600;
    /**
     * One shared instance, created on the first getInstance; open and close act on its single
     * receiver and counter.
     */
    private static HeadSetUtil instance;

    private OnHeadSetListener headSetListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Touched only on the main thread: the receiver is registered without a handler, so onReceive
     * runs there, and reportClicks runs on the main looper.
     */
    private int clickCount;
    private boolean registered;

    private Runnable reportClicks = new Runnable() {
        @Override
        public void run() {
            if (clickCount == 1) {
                headSetListener.onClick();
            } else if (clickCount == 2) {
                headSetListener.onDoubleClick();
            } else {
                headSetListener.onThreeClick();
            }
            clickCount = 0;
        }
    };

    private BroadcastReceiver mediaButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only the release counts, so one press, which sends a down event and an up event,
            // adds one click.
            if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK
                    || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                clickCount++;
                // Restarting the timer on every press makes the report wait for a 600 ms gap:
                // presses at 0, 300 and 500 ms are reported once, as three, at 1100 ms.
                mHandler.removeCallbacks(reportClicks);
                mHandler.postDelayed(reportClicks, CLICK_DELAY);
            }
        }
    };

    public static HeadSetUtil getInstance() {
        if (instance == null) {
            instance = new HeadSetUtil();
        }
        return instance;
    }

    public void setOnHeadSetListener(OnHeadSetListener listener) {
        this.headSetListener = listener;
    }

    /**
     * Starts listening for media-button broadcasts; a second call while open does nothing.
     */
    public void open(Context context) {
        if (!registered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
            // SYSTEM_HIGH_PRIORITY is 1000, so this receiver sits at 999, ahead of receivers with
            // ordinary priority for the ordered media-button broadcast.
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
            context.registerReceiver(mediaButtonReceiver, filter);
            registered = true;
        }
    }

    public void close(Context context) {
        if (registered) {
            context.unregisterReceiver(mediaButtonReceiver);
            registered = false;
        }
        // Done even when not registered, so a press made just before close is never reported after
        // it.
        mHandler.removeCallbacks(reportClicks);
        clickCount = 0;
    }

    public interface OnHeadSetListener {
        void onClick();

        void onDoubleClick();

        void onThreeClick();
    }
}
