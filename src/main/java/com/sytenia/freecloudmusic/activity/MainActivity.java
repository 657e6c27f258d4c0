/*
 * Runs the app's main screen: a five-page ViewPager, driven by radio-button tabs, with a shared
 * header of a title, edit and settings buttons and a now-playing animation icon. initViews builds
 * every page fragment anew and hands them to FragmentAdapter, which returns those same instances
 * by position. Fragments call back through favoriteAniCallBack, which flies a star toward the
 * local tab, and playAniCallBack, which queues messages on mHandler or switches the header between
 * settings mode (tag 0) and back mode (tag 1). A long press on the local tab runs a two-half 3D
 * flip that swaps the page at position 4 between local songs and favorites. The back key routes to
 * the page's own back step or to an exit dialog, depending on the header tag and the current page.
 */
package com.sytenia.freecloudmusic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.sytenia.freecloudmusic.Interface.FavoriteAniCallBack;
import com.sytenia.freecloudmusic.Interface.PlayAniCallBack;
import com.sytenia.freecloudmusic.Interface.RankListCallBack;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.animation.MyAnimationDrawable;
import com.sytenia.freecloudmusic.animation.Rotate3DAnimation;
import com.sytenia.freecloudmusic.dialog.ExitDialog;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.fragment.FavoriteFragment;
import com.sytenia.freecloudmusic.fragment.LocalFragment;
import com.sytenia.freecloudmusic.fragment.MusicFragment;
import com.sytenia.freecloudmusic.fragment.PlaylistFragment;
import com.sytenia.freecloudmusic.fragment.RecentsFragment;
import com.sytenia.freecloudmusic.fragment.SearchFragment;
import com.sytenia.freecloudmusic.mediaplayer.LMediaPlayerManger;
import com.sytenia.freecloudmusic.service.ResidentNtfService;
import com.sytenia.freecloudmusic.utils.AdmobUtils;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Serves as the click and long-click listener for the tabs and header buttons, and onClick sorts
 * them by view id.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener
        ,View.OnLongClickListener{

    private ViewPager viewPager;
    private RelativeLayout rootView;

    private RadioButton rb_search;
    private RadioButton rb_music;
    private RadioButton rb_local;
    private RadioButton rb_recents;
    private RadioButton rb_playlist;
    private MusicFragment musicFragment;
    private SearchFragment searchFragment;
    private LocalFragment localFragment;
    private FavoriteFragment favoriteFragment;
    private RecentsFragment recentsFragment;
    private PlaylistFragment playlistFragment;

    private FragmentAdapter adapter;

    private TextView tv_titler;
    private ImageView iv_animation;
    private ImageView tv_edit_recents;
    private ImageView tv_edit_local;
    private ImageView tv_edit_playlist;
    private ImageView tv_setting;

    /**
     * Message codes that playAniCallBack posts to mHandler.
     */
    private final int PLAY_ANI = 101;
    private final int STOP_ANI = 102;

    /**
     * Page positions in the ViewPager, used by onPageSelected, onClick and
     * FragmentAdapter.getItem. With TAB_COUNT of 5, the pager asks only for positions 0 to 4.
     */
    private final int TAB_MUSIC = 0;
    private final static int TAB_SEARCH = 1;
    private final static int TAB_FAVORITES = 5;
    private final static int TAB_RECENTS = 3;
    private final static int TAB_LOCAL = 4;
    private final static int TAB_PLAYLIST = 2;

    /**
     * Chooses which fragment fills position TAB_LOCAL: true for localFragment, false for
     * favoriteFragment. changeFragment flips it and copies it into the adapter.
     */
    private boolean isLocal = true;

    /**
     * Given to the music, search and recents fragments; playAnimation(view) adds a temporary star
     * image over the tapped view and slides it to the local tab.
     */
    FavoriteAniCallBack favoriteAniCallBack = new FavoriteAniCallBack() {

        @Override
        public void playAnimation(View view) {
            // Window coordinates of the source view. The star's margins offset them by 10 to the
            // right and 40 upward, so a view at (200, 900) puts the star at (210, 860).
            int[] location = new int[2] ;
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];

            final ImageView star = new ImageView(MainActivity.this);
            star.setBackgroundResource(R.drawable.ic_star);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(left+10, top-40, 0, 0);
            rootView.addView(star, params);

            int[] locationTo = new int[2] ;
            rb_local.getLocationInWindow(locationTo);


            int xLocal = locationTo[0];
            int yLocal =locationTo[1];

            // Deltas are measured from the view's own origin, not from the star's margins. With
            // the source at (200, 900) and the tab at (600, 1700), the star moves by (420, 790)
            // and ends at (630, 1650).
            slideview(star,-left+xLocal + 20,
                    yLocal-top -10);
        }
    };

    /**
     * Translates the view by (xTo, yTo) from where it is over 1000 ms, then removes it from
     * rootView, so each star lasts for one flight only.
     */
    public void slideview(final View view, float xTo, float yTo){

        TranslateAnimation animation = new TranslateAnimation(0, xTo, 0,yTo);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.removeView(view);
            }
        });
        view.startAnimation(animation);
    }


    /**
     * Given to MusicFragment. play and stop post messages instead of touching views, so the work
     * runs on the looper mHandler was created on, the thread that built this activity.
     */
    PlayAniCallBack playAniCallBack = new PlayAniCallBack() {


        @Override
        public void playAnimation(int position) {
            Message msg = new Message();
            msg.what = PLAY_ANI;
            msg.obj = position;
            mHandler.sendMessage(msg);

        }

        @Override
        public void stopAnimation(int position) {
            Message msg = new Message();
            msg.what = STOP_ANI;
            msg.obj = position;


            mHandler.sendMessage(msg);
        }

        // State 0 puts the header into settings mode, with tag 0 and this activity as click
        // listener, which opens SettingActivity. State 2 puts it into back mode, with tag 1 and a
        // click that calls callBack.onBack. State 1 and any other value leave the header as it is.
        @Override
        public void changeBanner(int state, String title, final RankListCallBack callBack) {
            switch (state){
                case 0:
                    tv_titler.setText(title);

                    tv_setting.setImageResource(R.drawable.setting_more);
                    // onKeyDown reads this tag. With 0, the back key does not route to the music
                    // page's onBack.
                    tv_setting.setTag(0);
                    tv_setting.setVisibility(View.VISIBLE);
                    tv_setting.setOnClickListener(MainActivity.this);
                    tv_edit_recents.setVisibility(View.GONE);
                    tv_edit_local.setVisibility(View.GONE);
                    tv_edit_playlist.setVisibility(View.GONE);
                    iv_animation.setVisibility(View.VISIBLE);
                    break;
                case 1:

                    break;
                case 2:

                    tv_titler.setText(title);
                    tv_setting.setTag(1);
                    tv_setting.setImageResource(R.drawable.banner_back_black);
                    tv_setting.setVisibility(View.VISIBLE);
                    tv_setting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callBack.onBack();
                        }
                    });
                    tv_edit_recents.setVisibility(View.GONE);
                    tv_edit_local.setVisibility(View.GONE);
                    tv_edit_playlist.setVisibility(View.GONE);
                    iv_animation.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };



    /**
     * Returning false lets Handler's own handleMessage run after the callback. PLAY_ANI runs one
     * pass of the icon animation; 103 cancels notification 1017; 5 starts ResidentNtfService; 8
     * runs initViews again.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case PLAY_ANI:
                    playAnimation();
                    break;
                case 103:
                    cancelNotify();
                    break;
                case 5:
                    Intent intent = new Intent(MainActivity.this,ResidentNtfService.class);
                    startService(intent);
                    break;
                case 8:
                    initViews();
                    break;
            }
            return false;

        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // null: initViews builds the pages with their context and callbacks each time, so the
        // pages saved before a re-creation are not rebuilt through their empty constructors.
        super.onCreate(null);
        AdmobUtils.init(getApplicationContext(), false);
        setContentView(R.layout.activity_main);


        // The request is delayed by 2 s, so initViews below runs first.
        requestOverlayPermission(this);
        initViews();
    }

    /**
     * After 2000 ms, on API 23 or higher and only if drawing over other apps is not yet allowed,
     * opens the system overlay-permission screen for this package. Below API 23 it does nothing.
     */
    @SuppressLint("NewApi")
    public void requestOverlayPermission(final Activity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(activity)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }, 2000);
    }


    /**
     * Views must be looked up before the adapter is made, and the fragments built before it,
     * because getItem returns these fields. Called from onCreate and by message 8, and each call
     * replaces every fragment and the adapter.
     */
    public void initViews() {
        rootView = (RelativeLayout) findViewById(R.id.rootView);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        rb_search = (RadioButton) findViewById(R.id.rb_search);
        rb_music = (RadioButton) findViewById(R.id.rb_music);
        rb_recents = (RadioButton) findViewById(R.id.rb_recents);
        rb_local = (RadioButton) findViewById(R.id.rb_local);
        rb_playlist = (RadioButton) findViewById(R.id.rb_playlist);

        rb_search.setOnClickListener(this);
        rb_music.setOnClickListener(this);
        rb_recents.setOnClickListener(this);
        rb_local.setOnClickListener(this);
        rb_playlist.setOnClickListener(MainActivity.this);

        rb_local.setLongClickable(true);
        rb_local.setOnLongClickListener(MainActivity.this);

        tv_titler = (TextView) findViewById(R.id.tv_titler);
        tv_edit_recents = (ImageView) findViewById(R.id.tv_edit_recents);
        tv_edit_local = (ImageView) findViewById(R.id.tv_edit_local);
        tv_edit_playlist = (ImageView) findViewById(R.id.tv_edit_playlist);
        tv_setting = (ImageView) findViewById(R.id.tv_setting);
        // Starting with a tag keeps the (int) cast in onKeyDown from unboxing null, which would
        // throw a NullPointerException.
        tv_setting.setTag(0);
        iv_animation = (ImageView) findViewById(R.id.tv_animation);
        // When launched with from_notify, the music page gets the serialized mediaItems list, and
        // message 103 cancels notification 1017.
        boolean fromNotify = getIntent().getBooleanExtra("from_notify",false);
        if(fromNotify){
            ArrayList<NetAudioBean> mediaItems = (ArrayList<NetAudioBean>) getIntent().getSerializableExtra("mediaItems");
            musicFragment = new MusicFragment(getApplicationContext(), playAniCallBack,mediaItems,favoriteAniCallBack);
            mHandler.sendEmptyMessage(103);
        }else{
            musicFragment = new MusicFragment(getApplicationContext(), playAniCallBack,favoriteAniCallBack);
        }
        searchFragment = new SearchFragment(getApplicationContext(),favoriteAniCallBack);
        recentsFragment = new RecentsFragment(getApplicationContext(),favoriteAniCallBack);
        localFragment = new LocalFragment(MainActivity.this);
        favoriteFragment = new FavoriteFragment(getApplicationContext());
        playlistFragment = new PlaylistFragment(getApplicationContext());
        iv_animation.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        tv_edit_local.setOnClickListener(this);
        tv_edit_recents.setOnClickListener(this);
        tv_edit_playlist.setOnClickListener(this);


        adapter = new FragmentAdapter(getSupportFragmentManager(),isLocal);
        viewPager.setAdapter(adapter);
        // With five pages, a limit of 5 keeps every page attached once created, so switching tabs
        // does not destroy them.
        viewPager.setOffscreenPageLimit(5);


        addListener();


        ConfigUtils.setLong(MainActivity.this, "notify_last_show_list", System.currentTimeMillis());
        ConfigUtils.setLong(MainActivity.this, "last_cache_fm_data", System.currentTimeMillis());
        // Sent through the handler, so ResidentNtfService starts after the current message,
        // onCreate here, has returned.
        mHandler.sendEmptyMessage(5);
    }


    /**
     * A long press on the local tab starts the first half of the flip, from 0 to 90 degrees.
     * Returning false leaves the event unconsumed, so the tab's click can still follow when the
     * finger lifts.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.rb_local:
                applyRotation(0, 90);
                break;
        }
        return false;
    }


    /**
     * Flips isLocal, then swaps the tab icon and title to match. notifyDataSetChanged then makes
     * getItemPosition drop the old page at TAB_LOCAL. For example, from isLocal true it sets the
     * favorites selector and title and leaves isLocal false.
     */
    private void changeFragment() {
        // The local selector is the default, used when flipping back from favorites.
        Drawable top = getResources().getDrawable(R.drawable.main_local_selector);
        if(isLocal){
            top = getResources().getDrawable(R.drawable.main_favorites_selector);
            tv_titler.setText(getString(R.string.music_title_favorite));
            isLocal = false;
        }else{
            tv_titler.setText(getString(R.string.music_title_local));
            isLocal = true;
        }
        rb_local.setCompoundDrawablesWithIntrinsicBounds(null, top, null,null);

        adapter.setLocal(isLocal);
        adapter.notifyDataSetChanged();
        // Restores the header that DisplayNextView hid before calling here: settings hidden, local
        // edit button and title shown.
        tv_setting.setVisibility(View.GONE);

        if(isLocal){
            tv_titler.setText(getString(R.string.music_title_local));
        }else{
            tv_titler.setText(getString(R.string.music_title_favorite));
        }
        tv_edit_local.setVisibility(View.VISIBLE);
        tv_titler.setVisibility(View.VISIBLE);


    }


    /**
     * First half of the flip: turns rb_local about its own center from start to end degrees over
     * 300 ms, speeding up. fillAfter holds it edge-on at 90 until DisplayNextView swaps the page
     * and SwapViews turns it back.
     */
    private void applyRotation(float start, float end){

        // Pivot taken from the button's current size, so a 120 by 100 button rotates about (60,
        // 50).
        final float centerX = rb_local.getWidth() / 2.0f;
        final float centerY = rb_local.getHeight() / 2.0f;

        final Rotate3DAnimation rotation =
                new Rotate3DAnimation(start, end, centerX, centerY, 310.0f, true);
        rotation.setDuration(300);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView());

        rb_local.startAnimation(rotation);
    }


    private void addListener() {


        // Returning false leaves the touch to the pager, so swiping still works.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the tabs in step with swipes by checking the radio button of the newly
            // selected page. TAB_FAVORITES checks nothing.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case TAB_MUSIC:
                        rb_music.setChecked(true);
                        break;
                    case TAB_SEARCH:
                        rb_search.setChecked(true);
                        break;
                    case TAB_FAVORITES:
                        break;
                    case TAB_RECENTS:
                        rb_recents.setChecked(true);
                        break;
                    case TAB_PLAYLIST:
                        rb_playlist.setChecked(true);
                        break;
                    case TAB_LOCAL:
                        rb_local.setChecked(true);
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Only the first back event counts, because of the repeat count 0 check, so holding the key
     * opens one dialog. On the music page in back mode (tag 1), back steps within that page. On
     * the search page while its progress bar shows, back calls changeView. Otherwise it opens the
     * exit dialog. Every back branch consumes the key, and other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if((int)tv_setting.getTag() == 1 && viewPager.getCurrentItem() == 0){
                musicFragment.callBack.onBack();
            }else if(viewPager.getCurrentItem() == 1 && searchFragment.progressBar.isShown()){
                searchFragment.changeView();
            }else{
                showCloseDialog();
            }


            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The left button finishes the activity; the right button's handler does nothing.
     */
    private void showCloseDialog() {

        final ExitDialog tipsDialog = new ExitDialog(MainActivity.this, new ExitDialog.OnButtonClickListener() {

            @Override
            public void onLeftButtonClick() {
                finish();
            }

            @Override
            public void onRightButtonClick() {

            }

        });


        tipsDialog.setTitle(R.string.exit_tips_title);
        tipsDialog.setLeftButtonName(R.string.dialog_close_bt);
        tipsDialog.setRightButtonName(R.string.dialog_no_bt);
        tipsDialog.setMessage(getString(R.string.exit_tips, getString(R.string.app_name)));
        tipsDialog.setCancelableOnTouchMenuOutside(false);
        // An ordinary window of this activity: a system overlay type would need the
        // draw-over-other-apps permission, and adding it fails without that.
        tipsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        tipsDialog.show();
    }

    /**
     * Tab cases set up the header first, then jump to the page without smooth scrolling, passing
     * false.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_music:
                // When the music page has a currentRank, the fragment restores its own title;
                // otherwise the generic music title and settings button are shown.
                if (musicFragment.currentRank != null) {
                    musicFragment.resetTitle();
                } else {
                    tv_titler.setText(getString(R.string.music_title));
                    tv_setting.setVisibility(View.VISIBLE);
                }
                tv_edit_recents.setVisibility(View.GONE);
                tv_edit_local.setVisibility(View.GONE);
                tv_edit_playlist.setVisibility(View.GONE);

                viewPager.setCurrentItem(TAB_MUSIC, false);

                break;
            case R.id.rb_search:

                tv_titler.setText(getString(R.string.music_title_search));
                tv_edit_recents.setVisibility(View.GONE);
                tv_edit_local.setVisibility(View.GONE);
                tv_edit_playlist.setVisibility(View.GONE);
                tv_setting.setVisibility(View.GONE);

                viewPager.setCurrentItem(TAB_SEARCH, false);
                break;
            case R.id.rb_favorites:
                viewPager.setCurrentItem(TAB_FAVORITES, false);
                break;
            case R.id.rb_recents:

                // Acts only when the page is not already showing, so tapping the tab again neither
                // resets the header nor calls recovery.
                if(viewPager.getCurrentItem() != TAB_RECENTS){
                    viewPager.setCurrentItem(TAB_RECENTS, false);
                    tv_titler.setText(getString(R.string.music_title_recent));
                    tv_edit_recents.setVisibility(View.VISIBLE);
                    tv_edit_local.setVisibility(View.GONE);
                    tv_edit_playlist.setVisibility(View.GONE);
                    tv_setting.setVisibility(View.GONE);
                    recentsFragment.recovery();
                }


                break;
            case R.id.rb_local:
                if(isLocal){
                    tv_titler.setText(getString(R.string.music_title_local));
                }else{
                    tv_titler.setText(getString(R.string.music_title_favorite));
                    favoriteFragment.recovery();
                }
                tv_edit_recents.setVisibility(View.GONE);
                tv_edit_local.setVisibility(View.VISIBLE);
                tv_edit_playlist.setVisibility(View.GONE);
                tv_setting.setVisibility(View.GONE);
                viewPager.setCurrentItem(TAB_LOCAL, false);
                // Local data loads when the list is null or empty, which includes the first visit.
                if(localFragment.mediaItems == null || localFragment.mediaItems.size() == 0){
                    localFragment.initData();
                }

                break;
            case R.id.rb_playlist:
                viewPager.setCurrentItem(TAB_PLAYLIST, false);
                tv_titler.setText(getString(R.string.music_title_playlist));
                tv_edit_recents.setVisibility(View.GONE);
                tv_edit_local.setVisibility(View.GONE);
                tv_edit_playlist.setVisibility(View.VISIBLE);
                tv_setting.setVisibility(View.GONE);
                playlistFragment.recovery();
                break;
            case R.id.tv_setting:
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_edit_recents:
                recentsFragment.changeView();
                break;
            case R.id.tv_edit_local:
                // The edit button acts on whichever fragment fills TAB_LOCAL at the moment.
                if (isLocal) {
                    localFragment.changeView();
                } else {
                    favoriteFragment.changeView();
                }
                break;
            case R.id.tv_edit_playlist:
                playlistFragment.changeView();
                break;
            case R.id.tv_animation:
                Intent playIntent = new Intent(MainActivity.this,PlayActivity.class);
                playIntent.putExtra("FROM","PLAY_ANIMATION");
                startActivity(playIntent);
                break;

        }

    }

    /**
     * Cancels this app's notification with id 1017 and no tag.
     */
    private void cancelNotify() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1017);
    }


    /**
     * 音频播放动画
     */
    private void playAnimation() {
        // Runs one pass of animation_list on iv_animation. The second Runnable posts PLAY_ANI
        // again while LMediaPlayerManger reports playing, which calls this method again. The loop
        // therefore keeps going only during playback.
        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation_list, iv_animation, new Runnable() {
            @Override
            public void run() {
            }
        }, new Runnable() {
            @Override
            public void run() {
                if(LMediaPlayerManger.getInstance().isPlaying()){
                    mHandler.sendEmptyMessage(PLAY_ANI);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the icon loop when coming back while music is playing.
        if(LMediaPlayerManger.getInstance().isPlaying()){
            mHandler.sendEmptyMessage(PLAY_ANI);
        }

        // Analytics sessions are opened here and closed in onPause, in matching pairs.
        MobclickAgent.onResume(this);
        AppEventsLogger.activateApp(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        // Drops all queued messages and callbacks, such as PLAY_ANI, 103, 5 or 8, so none of them
        // runs against the destroyed activity.
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Runs when the first half ends with the button edge-on. It hides the header and swaps the
     * page, then posts SwapViews so the second half starts on a later pass of the loop, not inside
     * this callback.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            tv_setting.setVisibility(View.GONE);
            tv_titler.setVisibility(View.GONE);
            changeFragment();
            rb_local.post(new SwapViews());
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Second half of the flip: from 90 back to 0 degrees over 300 ms, slowing down, so the whole
     * flip takes 600 ms.
     */
    private final class SwapViews implements Runnable {


        public void run() {
            final float centerX = rb_local.getWidth() / 2.0f;
            final float centerY = rb_local.getHeight() / 2.0f;
            Rotate3DAnimation rotation;

            rb_local.requestFocus();

            rotation = new Rotate3DAnimation(90, 0, centerX, centerY, 310.0f, false);


            rotation.setDuration(300);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());


            rb_local.startAnimation(rotation);
        }
    }


    /**
     * Hands out the activity's prebuilt fragment fields by position, not new instances, so a
     * re-created adapter shows the fragments from the latest initViews.
     */
    public class FragmentAdapter extends FragmentStatePagerAdapter {


        /**
         * Its own copy of the flag, set in the constructor and through setLocal; it changes only
         * when changeFragment pushes a new value.
         */
        private boolean isLocal=true;

        public void setLocal(boolean isLocal){
            this.isLocal = isLocal;
        }

        private static final int TAB_COUNT = 5;

        public FragmentAdapter(FragmentManager fm,boolean isLocal) {
            super(fm);
            this.isLocal = isLocal;
        }

        /**
         * Position TAB_LOCAL gives localFragment or favoriteFragment by isLocal. A position with
         * no case returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case TAB_MUSIC:
                    fragment = musicFragment;
                    break;
                case TAB_SEARCH:
                    fragment = searchFragment;
                    break;
                case TAB_FAVORITES:
                    fragment = favoriteFragment;
                    break;
                case TAB_RECENTS:
                    fragment = recentsFragment;
                    break;
                case TAB_PLAYLIST:
                    fragment = playlistFragment;
                    break;
                case TAB_LOCAL:
                    if(isLocal){
                        fragment = localFragment;
                    }else{
                        fragment = favoriteFragment;
                    }
                    break;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop and re-create the page at
            // TAB_LOCAL. Without it, the pager would keep showing the old fragment there after
            // changeFragment flips isLocal. The other pages stay as they are.
            return object == localFragment || object == favoriteFragment ? POSITION_NONE : POSITION_UNCHANGED;
        }


        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        /**
         * Nothing of the pages is saved, since onCreate does not bring them back.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
