/*
 * A centred two-button prompt on BaseDialog with an icon, title and message, whose content view
 * customPanel inflates from dialog_tips. The setters write into views found in customPanel, so
 * they only work once it has run. A click stores the button and dismisses; onDismissed then calls
 * onLeftButtonClick or onRightButtonClick by view id, after the dialog has begun to close. The
 * constructors choose between a normal and a fullscreen theme and whether the status bar is made
 * transparent.
 */
package com.sytenia.freecloudmusic.dialog;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenia.freecloudmusic.R;

/**
 * @params  (true, true) 实现全屏时透明背景的dialog
 * @params  (true, false) 实现透明背景的dialog
 * @params  (false, true) 实现全屏时带背景的dialog
 * @params  (false, false) 实现带背景的dialog
 */
public class TipsDialog extends BaseDialog implements View.OnClickListener{
    /**
     * Called from onDismissed without a null check, so it must be non-null when a button can be
     * pressed.
     */
    private OnButtonClickListener onButtonClickListener;
    public interface OnButtonClickListener {
        public void onLeftButtonClick();
        public void onRightButtonClick();
    }
    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_message;
    private Button btn_left;
    private Button btn_right;

    /**
     * trans chooses a transparent or a translucent background; transStatusBar extends the dialog
     * under the status bar.
     */
    public TipsDialog(Context context, boolean trans, boolean transStatusBar, OnButtonClickListener onButtonClickListener) {
        // trans both goes to BaseDialog as a flag and selects the colour resource: transparent for
        // true, translucent for false.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1, trans, trans?R.color.transparent:R.color.translucent);
        this.onButtonClickListener=onButtonClickListener;
        // The status-bar work runs only when transStatusBar is true and the device is on API 21 or
        // newer.
        if(transStatusBar) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // Translucent status is cleared and bar backgrounds enabled so setStatusBarColor's
                // transparent colour shows, and the layout flags let the content sit beneath the
                // status bar.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
                // The lookup may find no root_layout, hence the null check; otherwise
                // fitsSystemWindows is turned off so no inset padding is added.
                View rootView = findViewById(R.id.root_layout);
                if (rootView != null) rootView.setFitsSystemWindows(false);
            }
        }
    }

    public TipsDialog(Context context,OnButtonClickListener onButtonClickListener) {
        // Fixed choices: fullscreen theme, translucent background and, on API 21 or later, the
        // transparent status bar.
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen, Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, 1,
                false, R.color.translucent);
        this.onButtonClickListener=onButtonClickListener;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) rootView.setFitsSystemWindows(false);
        }
    }

    public void setTitle(String text) {
        tv_name.setText(text);
    }

    /**
     * Routes Dialog.setTitle(int) to the custom title view instead of a window title.
     */
    @Override
    public void setTitle(int resId) {
        tv_name.setText(resId);
    }

    public void setIcon(int resId) {
        iv_icon.setImageResource(resId);
    }

    public void setMessage(String messageStr) {
        tv_message.setText(messageStr);
    }

    public void setMessage(SpannableString messageStr) {
        tv_message.setText(messageStr);
    }

    public void setMessage(int resid) {
        tv_message.setText(resid);
    }

    public void setLeftButtonName(String str) {
        btn_left.setText(str);
    }

    public void setLeftButtonName(int resId) {
        btn_left.setText(resId);
    }

    public void setRightButtonName(String str) {
        btn_right.setText(str);
    }

    public void setRightButtonName(int resId) {
        btn_right.setText(resId);
    }

    @Override
    protected View customPanel() {
        // No parent is given to inflate, so the root's XML layout params are dropped.
        LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.dialog_tips, null);
        iv_icon = (ImageView)linearLayout.findViewById(R.id.iv_icon);
        tv_name = (TextView)linearLayout.findViewById(R.id.tv_name);
        tv_message = (TextView)linearLayout.findViewById(R.id.tv_message);
        btn_left = (Button)linearLayout.findViewById(R.id.btn_left);
        btn_right = (Button)linearLayout.findViewById(R.id.btn_right);
        // One listener serves both buttons; which one was pressed is decided by id in onDismissed.
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        return linearLayout;
    }

    /**
     * Holds the pressed button between onClick and onDismissed; reset there so a dismiss from
     * elsewhere triggers no callback.
     */
    private View view;
    @Override
    public void onClick(View v) {
        this.view=v;
        dismiss();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // Null here means the dialog closed without a button press, so no callback runs.
        if(view!=null){
            if(R.id.btn_left==view.getId()){
                onButtonClickListener.onLeftButtonClick();
            }else if(R.id.btn_right==view.getId()){
                onButtonClickListener.onRightButtonClick();
            }
        }
        view=null;
    }
}
