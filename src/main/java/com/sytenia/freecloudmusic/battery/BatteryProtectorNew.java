/*
 * Shows ScreenNew1's view as a full-screen system window over the lock screen and removes it
 * again. ScreenNew1 builds the view and calls back showView; mView records whether the window is
 * attached. showView either refreshes the attached view or creates one, wires the swipe, adds the
 * window and starts ScreenNew1's animations. hideView detaches at once but removes the window only
 * after a slide, while onDestroy removes it immediately. init must be called to start ScreenNew1.
 */
package com.sytenia.freecloudmusic.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;


/**
 * Puts ScreenNew1's view over the lock screen as a system window when ScreenNew1 hears the screen
 * go off with the smart lock on. Sliding ll_battery to the right by a third of its width, or hideView(),
 * slides it away and removes the window.
 */
public class BatteryProtectorNew {
    private WindowManager mWindowManager;
    private ScreenNew1 screen;
    /**
     * The view in the window manager; null while nothing is shown.
     */
    private View mView;
    /**
     * Raw screen x at touch down; each move measures its drag from here.
     */
    private float downX;

    public BatteryProtectorNew(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screen = new ScreenNew1(context);
        // The screen keeps this back-reference so it can call showView and hideView.
        screen.setBatteryProtectorNew(this);
    }

    public void init() {
        screen.init();
    }

    void showView() {
        // Already attached: only refresh the screen, with no second addView.
        if (null != mView) {
            screen.showView();
            return;
        }
        mView = screen.createView();
        screen.ll_battery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Left drags are clamped at zero: down at 100, a move to 60 gives 0 and a
                        // move to 250 gives 150.
                        view.setTranslationX(Math.max(0, event.getRawX() - downX));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Integer division: a width of 600 gives 200, so 201 hides the view while
                        // 200 springs back.
                        if (view.getTranslationX() > view.getWidth() / 3) {
                            hideView();
                        } else {
                            view.animate().translationX(0).setDuration(200).start();
                        }
                        break;
                }
                // Returning true claims the gesture, so MOVE and UP keep arriving.
                return true;
            }
        });
        // TYPE_SYSTEM_ERROR with FLAG_SHOW_WHEN_LOCKED is what lets the window appear above the
        // keyguard, covering the whole screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mView, params);
        screen.showView();
        screen.startWallAnim();
    }

    /**
     * Slides ll_battery off to the right, then removes the window.
     */
    public void hideView() {
        if (null == mView) {
            return;
        }
        final View view = mView;
        // Clearing mView before the slide makes a second hideView return early and stops onDestroy
        // from removing the same view again.
        mView = null;
        screen.hideView();
        ObjectAnimator slide = ObjectAnimator.ofFloat(screen.ll_battery, "translationX",
                screen.ll_battery.getTranslationX(), screen.ll_battery.getWidth());
        slide.setDuration(300);
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the captured view, not mView, which a showView during the slide may have
                // replaced.
                mWindowManager.removeView(view);
            }
        });
        slide.start();
    }

    public void onDestroy() {
        if (null != mView) {
            // No slide here: the window is removed at once.
            screen.hideView();
            mWindowManager.removeView(mView);
            mView = null;
        }
        screen.onDestroy();
    }
}
