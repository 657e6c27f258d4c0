/*
 * Builds the whole dialog in its constructor. It drops the title, sets customPanel()'s view at the
 * given size, then applies the background colour, gravity, size, animation and dimming to the
 * window, and routes dismissal to onDismissed. customPanel runs inside this constructor, before a
 * subclass's own fields are assigned, so it may rely only on mContext and its own local work.
 */
package com.sytenia.freecloudmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog whose content comes from customPanel(). The content is built in the constructor, so a
 * subclass's views exist as soon as new returns.
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;

    /**
     * @param animStyle 0 for no window animation, otherwise the platform dialog animation
     * @param trans     true leaves the screen behind undimmed
     * @param colorRes  the window's background colour
     */
    public BaseDialog(Context context, int theme, int gravity, int width, int height, int animStyle,
                      boolean trans, int colorRes) {
        super(context, theme);
        mContext = context;
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(customPanel(), new ViewGroup.LayoutParams(width, height));
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(colorRes)));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.width = width;
        params.height = height;
        window.setAttributes(params);
        // The value of animStyle is not itself applied: any non-zero value selects the platform
        // dialog animation.
        if (animStyle != 0) {
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }
        if (trans) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Dialog keeps a single dismiss listener, so a caller that later sets its own replaces
        // this one and onDismissed is no longer called.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissed();
            }
        });
    }

    /**
     * Builds and returns the dialog's content view.
     */
    protected abstract View customPanel();

    /**
     * Called after the dialog has been dismissed.
     */
    protected void onDismissed() {
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }
}
