/*
 * Shows an animation-list's frames by posting one delayed setImageDrawable per frame to the
 * ImageView, rather than starting the AnimationDrawable, so that a callback can run when the
 * sequence ends.
 */
package com.sytenia.freecloudmusic.animation;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Plays an animation-list drawable on an ImageView frame by frame.
 */
public class MyAnimationDrawable {

    /**
     * Runs onStart, then shows the frames of the animation-list resourceId on imageView one after
     * another, each for its own duration, and runs onComplete once the last frame's time is up.
     * The steps are posted to the view, so once it has left its window no new round runs.
     */
    public static void animateRawManuallyFromXML(int resourceId, final ImageView imageView,
                                                 Runnable onStart, Runnable onComplete) {
        AnimationDrawable animation =
                (AnimationDrawable) imageView.getContext().getResources().getDrawable(resourceId);
        // onStart runs on the calling thread before any frame is shown.
        onStart.run();
        long delay = 0;
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            final Drawable frame = animation.getFrame(i);
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageDrawable(frame);
                }
            }, delay);
            // Each frame is posted at the sum of the durations before it: frames of 100, 50 and 80
            // ms go up at 0, 100 and 150 ms, and onComplete at 230 ms.
            delay += animation.getDuration(i);
        }
        imageView.postDelayed(onComplete, delay);
    }
}
