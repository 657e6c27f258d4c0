/*
 * Builds and drives a lock-screen view that shows the current track, play controls, a clock and an
 * ad slot, and it controls a MusicService reached through a local binding. The broadcast receiver,
 * the headset listener and the button clicks all route playback commands to the bound service and
 * keep the play/pause icon in step. A Timer thread posts message 1 to mHandler every five seconds
 * so the clock is redrawn on the handler's thread. Message 0 on the same handler restarts the ad
 * button's wobble after each round. Track labels come from Constant.PLAYING_ITEM when it is set,
 * or else from the first locally stored item.
 */
package com.sytenia.freecloudmusic.battery;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.activity.HelpActivity;
import com.sytenia.freecloudmusic.dialog.ExitDialog;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.headset.HeadSetUtil;
import com.sytenia.freecloudmusic.quickaction.ActionItem2;
import com.sytenia.freecloudmusic.quickaction.QuickAction2;
import com.sytenia.freecloudmusic.service.MusicService;
import com.sytenia.freecloudmusic.utils.AdmobUtils;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Constant;
import com.sytenia.freecloudmusic.utils.DLog;
import com.sytenia.freecloudmusic.utils.GlobleUtils;
import com.sytenia.freecloudmusic.utils.Utils;
import com.google.android.gms.ads.AdSize;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lock-screen view with music controls, a clock, an ad slot and a wobbling ad button. Expected
 * order: init() to register and bind, createView() to build the views, showView()/hideView() as
 * the screen appears and goes, and onDestroy() to release the receiver, service binding, headset
 * hook and pending messages.
 */
public class ScreenNew1 implements View.OnClickListener {
    /**
     * Log tag for the DLog calls in init, onDestroy and the receiver.
     */
    private static final String TAG = "ScreenNew1";

    private Context mContext;
    /**
     * Maps headset presses to playback: a double press skips forward, a single press toggles play
     * and pause, and a triple press goes back. It is registered with HeadSetUtil in createView and
     * released in onDestroy.
     */
    HeadSetUtil.OnHeadSetListener headSetListener = new HeadSetUtil.OnHeadSetListener() {
        @Override
        public void onDoubleClick() {
            if (null != service) {
                service.next();
                lock_startAndPause.setImageResource(R.drawable.player_button_pause);
            }
        }

        @Override
        public void onClick() {
            // Unlike the other two callbacks, this one has no null check on service. A press made
            // before the binding completes raises an exception that is caught and printed, so the
            // press is ignored.
            try {
                if (service.isPlaying()) {
                    service.pause();
                    lock_startAndPause.setImageResource(R.drawable.player_button_play);
                } else {
                    service.start();
                    lock_startAndPause.setImageResource(R.drawable.player_button_pause);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onThreeClick() {
            if (null != service) {
                service.pre();
                lock_startAndPause.setImageResource(R.drawable.player_button_pause);
            }
        }
    };
    /**
     * Reacts to three of the four registered actions: screen off, power disconnected and play
     * change. Any other action, including the locker message count action, only reaches the log
     * line.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            DLog.d(TAG, action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (GlobleUtils.isSmartLockEnable(context)) {
                    // batteryProtectorNew must have been set through setBatteryProtectorNew before
                    // the first screen-off broadcast while smart lock is enabled.
                    batteryProtectorNew.showView();
                }
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                clearAnim();
            } else if ("com.sytenia.freecloudmusic.MUSIC_PLAY_CHANGE".equals(action)) {
                // The local list is loaded up front so it can serve as a fallback when no item is
                // playing.
                List<NetAudioBean> mediaItems = Utils.getLocalData(mContext);
                // title_music is null until createView has run, so a play change that arrives
                // before the views exist changes nothing.
                if (null != title_music && null != Constant.PLAYING_ITEM) {
                    title_music.setText(Constant.PLAYING_ITEM.getTitle() == null ? "" : Constant.PLAYING_ITEM.getTitle());
                    String username = Constant.PLAYING_ITEM.getUser() == null ? "" : Constant.PLAYING_ITEM.getUser().getUsername();
                    playing_artist.setText(username);
                    Glide.with(mContext).load(Constant.PLAYING_ITEM.getArtwork_url()).into(song_bg);

                } else if (null != title_music && null != mediaItems && mediaItems.size() > 0) {
                    NetAudioBean audioBean = mediaItems.get(0);
                    title_music.setText(audioBean.getTitle());
                    String username = audioBean.getUser() == null ? "" : audioBean.getUser().getUsername();

                    playing_artist.setText(username);
                    Glide.with(mContext).load(audioBean.getArtwork_url()).into(song_bg);
                }
            }
        }
    };
    private ImageView iv_icon, iv_image;
    private TextView tv_title, tv_content, tv_click, tv_time, tv_time_ampm, tv_date;
    private TextView banner_left;
    private ImageView lock_pre, lock_startAndPause, lock_next;
    private TextView title_music, playing_artist;
    /**
     * 广告容器
     */
    private LinearLayout ll_ad;
    /**
     * Popup anchored at banner_left. It is filled by initSettings and opened when banner_left is
     * clicked.
     */
    private QuickAction2 quickAction;
    /**
     * Null until onServiceConnected runs, which happens only after the asynchronous bind started
     * in init has completed.
     */
    public MusicService service;

    private ImageView song_bg;
    /**
     * Casts the binder to MusicService.LocalBinder, so the bind must reach the service in the same
     * process. onServiceDisconnected leaves the field unchanged.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.LocalBinder binder = (MusicService.LocalBinder) service;
            ScreenNew1.this.service = binder.getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public ScreenNew1(Context context) {
        this.mContext = context;
    }

    /**
     * Counts forward swings in the current wobble round. startWallAnim resets it, and the
     * back-swing listener compares it with 3.
     */
    int count = 0;
    /**
     * Message 0 restarts the wobble unless adAniming is set. Message 1 redraws the clock, and the
     * timer thread sends it so that views are touched only on this handler's thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (!adAniming) {
                        startWallAnim();
                    }
                    break;
                case 1:
                    initTime();
                    break;
            }
        }
    };
    /**
     * Guards init so a second call does not register the receiver or bind the service again.
     * onDestroy clears it so init can run again afterwards.
     */
    private boolean init;

    public void init() {
        DLog.d(TAG, "init");
        if (!init) {
            init = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction("ACTION_UPDATE_LOCKER_MESSAGE_COUNT");
            intentFilter.addAction("com.sytenia.freecloudmusic.MUSIC_PLAY_CHANGE");
            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
            Intent intent = new Intent(mContext, MusicService.class);
            intent.setAction("com.sytenia.freecloudmusic_OPENAUDIO");
            // BIND_AUTO_CREATE starts the service if needed. service stays null until the
            // connection callback fires.
            mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Refreshes the track labels and the artwork each time the screen appears. The icon changes
     * only when the service is playing. When playback is paused, the icon keeps whatever was last
     * set.
     */
    public void showView() {
        List<NetAudioBean> mediaItems = Utils.getLocalData(mContext);
        if (null != title_music && null != Constant.PLAYING_ITEM) {
            title_music.setText(Constant.PLAYING_ITEM.getTitle() == null ? "" : Constant.PLAYING_ITEM.getTitle());
            String username = Constant.PLAYING_ITEM.getUser() == null ? "" : Constant.PLAYING_ITEM.getUser().getUsername();
            playing_artist.setText(username);
            Glide.with(mContext).load(Constant.PLAYING_ITEM.getArtwork_url()).into(song_bg);

        } else if (null != title_music && null != mediaItems && mediaItems.size() > 0) {
            NetAudioBean audioBean = mediaItems.get(0);
            title_music.setText(audioBean.getTitle());
            String username = audioBean.getUser() == null ? "" : audioBean.getUser().getUsername();
            playing_artist.setText(username);
            Glide.with(mContext).load(audioBean.getArtwork_url()).into(song_bg);
        }

        try {
            if (null != lock_startAndPause && null != service) {
                if (service.isPlaying()) {
                    lock_startAndPause.setImageResource(R.drawable.player_button_pause);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the animations and the clock timer. showView does not restart the timer; only
     * startTimerUpdateTime does, and initView calls it.
     */
    public void hideView() {
        clearAnim();
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Each animation is stopped only if its field is non-null.
     */
    public void clearAnim() {
        if (null != translateAnimation) {
            translateAnimation.cancel();
        }
        if (null != alpha) {
            alpha.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            alpha.end();
            alpha.cancel();
        }
    }

    /**
     * Inflates the layout with a null root, so it has no parent when returned and the caller
     * attaches it. The headset hook opened here is closed in onDestroy.
     */
    public View createView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_battery_screen_new_1, null, false);
        initView(mView);
        initAdView(mView);
        HeadSetUtil.getInstance().setOnHeadSetListener(headSetListener);
        HeadSetUtil.getInstance().open(mContext);
        return mView;
    }

    private ImageView adBtn;

    private void initView(View view) {
        // The clock views are looked up before startTimerUpdateTime(), because the first timer tick
        // runs immediately and reads them.
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_time_ampm = (TextView) view.findViewById(R.id.tv_time_ampm);
        tv_date = (TextView) view.findViewById(R.id.tv_date);

        ll_battery = (RelativeLayout) view.findViewById(R.id.ll_battery);
        song_bg = (ImageView) view.findViewById(R.id.song_bg);

        startTimerUpdateTime();
        banner_left = (TextView) view.findViewById(R.id.banner_left);
        banner_left.setVisibility(View.VISIBLE);
        adBtn = (ImageView) view.findViewById(R.id.adBtn);
        adBtn.setOnClickListener(this);

        // Must run after banner_left is assigned, because QuickAction2 is anchored to that view.
        initSettings();
        banner_left.setOnClickListener(this);

        lock_startAndPause = (ImageView) view.findViewById(R.id.lock_startAndPause);

        // On the first createView right after init, service is usually still null, so the icon
        // keeps its layout default until showView or a button press updates it.
        try {
            if (null != service) {
                if (service.isPlaying()) {
                    lock_startAndPause.setImageResource(R.drawable.player_button_pause);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        lock_startAndPause.setOnClickListener(this);
        lock_pre = (ImageView) view.findViewById(R.id.lock_pre);
        lock_pre.setOnClickListener(this);
        lock_next = (ImageView) view.findViewById(R.id.lock_next);
        lock_next.setOnClickListener(this);

        title_music = (TextView) view.findViewById(R.id.title_music);
        playing_artist = (TextView) view.findViewById(R.id.playing_artist);

        // Same precedence as showView: the playing item first, then the first stored item. No view
        // null checks are needed because the views were just looked up.
        List<NetAudioBean> mediaItems = Utils.getLocalData(mContext);
        if (null != Constant.PLAYING_ITEM) {
            title_music.setText(Constant.PLAYING_ITEM.getTitle() == null ? "" : Constant.PLAYING_ITEM.getTitle());
            String username = Constant.PLAYING_ITEM.getUser() == null ? "" : Constant.PLAYING_ITEM.getUser().getUsername();
            playing_artist.setText(username);
            Glide.with(mContext).load(Constant.PLAYING_ITEM.getArtwork_url()).into(song_bg);

        } else if (null != mediaItems && mediaItems.size() > 0) {
            NetAudioBean audioBean = mediaItems.get(0);
            title_music.setText(audioBean.getTitle());
            String username = audioBean.getUser() == null ? "" : audioBean.getUser().getUsername();
            playing_artist.setText(username);
            Glide.with(mContext).load(audioBean.getArtwork_url()).into(song_bg);
        }
    }

    /**
     * Formats a millisecond duration as hours and minutes, dropping the seconds. For example,
     * 5,400,000 ms is 5400 s, which is 90 min, giving hour 1 and minute 30, so the result is "01 H
     * 30 Min". Hours are not capped, so 100 hours gives "100 H 00 Min".
     */
    private String needTimeToInfo(long needTime) {
        DLog.i("needTime:", needTime);
        long second = needTime / 1000;
        long minute = second / 60;
        long hour = minute / 60;
        minute = minute % 60;
        String time = "";
        if (hour < 10) {
            time += "0" + hour;
        } else {
            time += "" + hour;
        }
        time += " H ";
        if (minute < 10) {
            time += "0" + minute;
        } else {
            time += minute;
        }
        time += " Min";
        return time;
    }

    /**
     * The container is emptied before loading, so a repeated createView does not stack a second ad
     * view. The ad is requested at 350 by 250.
     */
    private void initAdView(View view) {
        ll_ad = (LinearLayout) view.findViewById(R.id.ll_ad);
        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_click = (TextView) view.findViewById(R.id.tv_click);
        ll_ad.removeAllViews();
        AdmobUtils.getAdView(new AdSize(350, 250), AdmobUtils.DETAIL_AD, ll_ad);
    }

    /**
     * Undoes init and createView. unregisterReceiver throws IllegalArgumentException if the
     * receiver is not registered, so this must follow init and run only once per init. The clock
     * timer is stopped by hideView, not here.
     */
    public void onDestroy() {
        DLog.d(TAG, "onDestroy");
        init = false;
        HeadSetUtil.getInstance().close(mContext);
        mContext.unregisterReceiver(mBroadcastReceiver);
        mContext.unbindService(connection);
        // Drops any pending wobble restarts and clock refreshes, so the handler does not touch
        // views after teardown.
        if (null != mHandler)
            mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The left button turns smart lock off and the right button keeps it on. Closing the dialog
     * through either button only changes that setting.
     */
    private void showCloseDialog() {
        ExitDialog exitDialog = new ExitDialog(mContext, new ExitDialog.OnButtonClickListener() {

            @Override
            public void onRightButtonClick() {
                GlobleUtils.setSmartLockEnable(mContext, true);
            }

            @Override
            public void onLeftButtonClick() {
                GlobleUtils.setSmartLockEnable(mContext, false);
            }
        });
        exitDialog.setTitle(R.string.close_battersaver_exit_tipe);
        exitDialog.setLeftButtonName(R.string.dialog_batterysaver_close_bt);
        exitDialog.setRightButtonName(R.string.dialog_batterysaver_cancle_bt);
        exitDialog.setMessage(mContext.getString(R.string.dialog_batterysaver_tips_content));
        exitDialog.setCancelableOnTouchMenuOutside(false);
        // The system window type lets the dialog appear from a plain Context above other windows,
        // including the lock view.
        exitDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        exitDialog.show();
    }

    /**
     * Fills the popup with two entries: one opens HelpActivity and the other asks whether to turn
     * smart lock off.
     */
    private void initSettings() {
        quickAction = new QuickAction2(banner_left);
        ActionItem2 about = new ActionItem2();
        about.setTitle(mContext.getString(R.string.battery_saver_about));
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                quickAction.dismiss();
                // Hides the lock view first so it does not cover the help screen. The from_lock
                // extra tells HelpActivity where it was opened from.
                if (null != batteryProtectorNew) {
                    batteryProtectorNew.hideView();
                }
                Intent intent = new Intent(mContext, HelpActivity.class);
                // NEW_TASK is required because mContext need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from_lock", true);
                mContext.startActivity(intent);
            }
        });
        quickAction.addActionItem(about);
        ActionItem2 close = new ActionItem2();
        close.setTitle(mContext.getString(R.string.battery_saver_close));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quickAction.dismiss();
                showCloseDialog();

            }
        });
        quickAction.addActionItem(close);
    }

    /**
     * Redraws the date and time. It does nothing before initView has looked up tv_date.
     */
    private void initTime() {
        if (null != tv_date) {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat monthd, dayd;
            monthd = new SimpleDateFormat("MM", Locale.ENGLISH);//获取月份，1-12
            dayd = new SimpleDateFormat("E", Locale.US);//获取星期
            SimpleDateFormat year = new SimpleDateFormat("dd");//获取天数，1-31
            tv_date.setText(Utils.getDate());

            // Uses 24-hour mode only when the stored time_ampm value is exactly "24". Any other
            // value uses 12-hour mode.
            if (ConfigUtils.getString(mContext, "time_ampm").equals("24")) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                String time_info = simpleDateFormat.format(date);
                tv_time.setText(time_info);
                //24小时制
                tv_time_ampm.setText("AM");
                // INVISIBLE rather than GONE, so the AM/PM slot keeps its space and the time does
                // not shift when switching modes.
                tv_time_ampm.setVisibility(View.INVISIBLE);
            } else {
                //12小时制
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
                String time_info = simpleDateFormat.format(date);
                tv_time.setText(time_info);

                Calendar ca = new GregorianCalendar();
                int ampm = ca.get(Calendar.AM_PM);
                if (ampm == 0) {
                    tv_time_ampm.setText("AM");
                } else {
                    tv_time_ampm.setText("PM");
                }

            }
        }

    }

    private Timer timer;
    private TimerTask timerTask;

    /**
     * The first run is immediate and later runs follow every 5000 ms, so a minute change can show
     * up to five seconds late. The task runs on the Timer's own thread, so it only posts message 1
     * and leaves the views to mHandler.
     */
    public void startTimerUpdateTime() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.scheduleAtFixedRate(timerTask, 0, 5000);
    }

    /**
     * Needed before screen-off and before the About entry's lock-view hide can take effect; the
     * receiver uses it to show the lock view.
     */
    public void setBatteryProtectorNew(BatteryProtectorNew batteryProtectorNew) {
        this.batteryProtectorNew = batteryProtectorNew;
    }

    private BatteryProtectorNew batteryProtectorNew;
    private ObjectAnimator alpha;
    public RelativeLayout ll_battery;
    private View mView;
    private TranslateAnimation translateAnimation;
    private boolean adAlreay;
    /**
     * When true, it stops the wobble loop: both animation listeners and the handler's message 0
     * check it.
     */
    private boolean adAniming;

    /**
     * Wobbles adBtn around its bottom-centre pivot until the user has clicked it once. Each swing
     * takes 100 ms, from -15 to 15 degrees and back. After the third back swing, with count at 3,
     * message 0 is sent with a 2000 ms delay, and the handler calls this method again, which
     * resets count. One round is therefore six swings, or 600 ms, followed by a two-second pause.
     */
    public void startWallAnim() {
        count = 0;
        if (!ConfigUtils.getBoolean(mContext, "click_wall_ad")) {
            final RotateAnimation rotateAnimation = new RotateAnimation(-15, 15,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            rotateAnimation.setDuration(100);
            final RotateAnimation rotateBackAnimation = new RotateAnimation(15, -15,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            rotateBackAnimation.setDuration(100);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // count goes up once per forward swing, before the back swing starts.
                    if (!adAniming) {
                        count++;
                        adBtn.startAnimation(rotateBackAnimation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rotateBackAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!adAniming) {
                        if (count < 3) {
                            adBtn.startAnimation(rotateAnimation);
                        } else {
                            mHandler.sendEmptyMessageDelayed(0, 2000);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            adBtn.startAnimation(rotateAnimation);
        }
    }

    /**
     * Dispatches on the clicked view's id. Playback calls are wrapped so that a null service
     * before binding is caught and printed instead of crashing the click.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lock_pre:
                try {
                    service.pre();
                    lock_startAndPause.setImageResource(R.drawable.player_button_pause);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lock_startAndPause:
                try {
                    if (service.isPlaying()) {
                        service.pause();
                        lock_startAndPause.setImageResource(R.drawable.player_button_play);
                    } else {
                        service.start();
                        lock_startAndPause.setImageResource(R.drawable.player_button_pause);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lock_next:
                try {
                    service.next();
                    lock_startAndPause.setImageResource(R.drawable.player_button_pause);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.banner_left:
                quickAction.show();
                break;
            // Stores click_wall_ad so later startWallAnim calls skip the wobble, removes any
            // pending restart and clears the running animation.
            case R.id.adBtn:
                ConfigUtils.setBoolean(mContext, "click_wall_ad", true);
                mHandler.removeMessages(0);
                adBtn.clearAnimation();
                break;
        }
    }
}
