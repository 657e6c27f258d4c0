/*
 * A centred dialog on BaseDialog with an icon, title, message and two buttons, whose content view
 * customPanel inflates from dialog_exits. The setters write into views that customPanel looks up,
 * so they work only after it has run. onClick only records the clicked button and calls dismiss;
 * the listener is reached from onDismissed, which reports left or right by view id. The two
 * constructors differ in theme, background colour and whether the status-bar setup is applied.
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
public class ExitDialog extends BaseDialog implements View.OnClickListener{
    /**
     * onDismissed calls this without a null check, so it must be non-null whenever a button can be
     * clicked.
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
     * trans picks the transparent or the translucent background colour; transStatusBar lets the
     * dialog draw under the status bar.
     */
    public ExitDialog(Context context, boolean trans, boolean transStatusBar, OnButtonClickListener onButtonClickListener) {
        // trans is used twice: as a flag for BaseDialog and to pick the colour, transparent when
        // true, translucent when false.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1, trans, trans?R.color.transparent:R.color.translucent);
        this.onButtonClickListener=onButtonClickListener;
        // Status-bar changes apply only when asked for and only on API 21 or later, where
        // setStatusBarColor exists.
        if(transStatusBar) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // Translucent status is cleared and system-bar backgrounds are enabled so the
                // transparent status-bar colour takes effect, while LAYOUT_FULLSCREEN with
                // LAYOUT_STABLE lets the content extend under the bar.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
                // root_layout may be absent from the view tree, hence the null check; when
                // present, it stops padding itself for the system bars.
                View rootView = findViewById(R.id.root_layout);
                if (rootView != null) rootView.setFitsSystemWindows(false);
            }
        }
    }

    public ExitDialog(Context context,OnButtonClickListener onButtonClickListener) {
        // Always uses the fullscreen theme and a translucent background, and applies the
        // status-bar setup below with no flag to turn it off.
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
     * Overrides Dialog.setTitle(int) so the title lands in the custom text view rather than in a
     * window title.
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
        // Inflated with no parent, so layout params declared on the XML root are not applied.
        LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.dialog_exits, null);
        iv_icon = (ImageView)linearLayout.findViewById(R.id.iv_icon);
        tv_name = (TextView)linearLayout.findViewById(R.id.tv_name);
        tv_message = (TextView)linearLayout.findViewById(R.id.tv_message);
        btn_left = (Button)linearLayout.findViewById(R.id.btn_left);
        btn_right = (Button)linearLayout.findViewById(R.id.btn_right);
        // Both buttons share this dialog as their listener; onDismissed later tells them apart by
        // id.
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        return linearLayout;
    }

    /**
     * The last clicked button, kept from onClick until onDismissed and then cleared, so a later
     * dismiss by back press or by code fires no callback.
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
        // A dismiss not caused by a button leaves view null and skips the callback.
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
