/*
 * Runs the full-screen player for the bound MusicService. It shows the current track's title,
 * artist, artwork, elapsed and total time and seek bar, and passes play/pause, next, previous,
 * mode, seek and list taps to the service. On create it reads the launch extras into fields and
 * into the shared static state in Utils and Constant, then both binds and starts the service; the
 * connection callback decides whether to open a track or only display the one already playing.
 * After that, MyReceriver refreshes the screen on service broadcasts, one handler polls the
 * position every second, and another swaps the ad panel and the artwork every 30 seconds. Sharing
 * goes through a popup that offers a Facebook app invite or a link share.
 */
package com.sytenia.freecloudmusic.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.adapter.PlaylistDetailAdapter;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.mediaplayer.LMediaPlayerManger;
import com.sytenia.freecloudmusic.service.MusicService;
import com.sytenia.freecloudmusic.utils.AdmobUtils;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Constant;
import com.sytenia.freecloudmusic.utils.DLog;
import com.sytenia.freecloudmusic.utils.Utils;
import com.google.android.gms.ads.AdSize;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every control button and as the item listener of the playing
 * list, so onClick dispatches by view id and onItemClick by list position.
 */
public class PlayActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Null until onServiceConnected assigns it; code that can run earlier either checks for null
     * or catches the resulting exception.
     */
    public MusicService service;
    private ImageView rb_next,rb_pre,rb_playMode,rb_pause,rb_share,iv_add_to_playList,iv_add_to_favorites;
    private ImageView playing_show_list,iv_image,iv_icon,btn_back,iv_artwork;
    private ProgressBar progressBar;
    private ListView listView_playing;
    private RelativeLayout ll_ad, rl_play_time;
    private SeekBar seekBar_audio;
    private List<NetAudioBean> mediaItems;
    private TextView playing_name, playing_artist,tv_onTime,tv_allTime,play_num,tv_title,tv_content,tv_click;
    /**
     * True means the star is not set, so the next tap on iv_add_to_favorites adds the playing
     * item; each tap flips it.
     */
    private boolean isChanged = true;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    private PopupWindow popupWindow;
    /**
     * Comes from the from_notify extra; when true, the service is told to open
     * Constant.PLAY_SINGLE instead of a list position.
     */
    private boolean from_notify = false;
    private Context mContext;
    /**
     * Launch origin from the FROM extra; the value PLAY_ANIMATION lets the connection callback
     * keep the running track instead of reopening the list.
     */
    private String from;
    /**
     * True when launched with the notification extra: the list is not saved, the position extra is
     * ignored, and on connect the service is only asked to rebroadcast OPENAUDIO.
     */
    private boolean notification;
    /**
     * Message code for the one-second progress poll in handler; showViewData and showInfo send it
     * to restart polling.
     */
    private static final int PROGRESS = 1;
    private MyReceriver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status and navigation flags exist from API 19 on, so older devices keep the
        // default window.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_play);
        mContext = this;
        initFaceBookSDK();
        // getData has to run before bindAndStartService, because the service intent carries
        // mediaItems as an extra. The receiver can be registered before the views exist because
        // broadcasts are delivered on the main thread, which only handles them after onCreate
        // returns.
        getData();
        // 绑定和启服务
        bindAndStartService();
        initData();
        findViews();
    }

    /**
     * 初始化 view
     */
    private void findViews() {
        ll_ad = (RelativeLayout) this.findViewById(R.id.ad_rela);
        iv_image = (ImageView) this.findViewById(R.id.iv_image);
        iv_icon = (ImageView) this.findViewById(R.id.iv_icon);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_content = (TextView) this.findViewById(R.id.tv_content);
        tv_click = (TextView) this.findViewById(R.id.tv_click);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        rb_share = (ImageView) findViewById(R.id.rb_share);
        playing_name = (TextView) findViewById(R.id.playing_name);
        playing_artist = (TextView) findViewById(R.id.playing_artist);

        playing_show_list = (ImageView) findViewById(R.id.playing_show_list);
        listView_playing = (ListView) findViewById(R.id.listView_playing);
        rl_play_time = (RelativeLayout) findViewById(R.id.rl_play_time);

        tv_allTime = (TextView) findViewById(R.id.tv_allTime);
        tv_onTime = (TextView) findViewById(R.id.tv_onTime);
        iv_add_to_favorites = (ImageView) findViewById(R.id.iv_add_to_favorites);
        iv_add_to_playList = (ImageView) findViewById(R.id.iv_add_to_playList);

        rb_next = (ImageView) findViewById(R.id.rb_next);
        rb_pause = (ImageView) findViewById(R.id.rb_pause);
        rb_pre = (ImageView) findViewById(R.id.rb_pre);
        rb_playMode = (ImageView) findViewById(R.id.rb_playMode);
        // Posted so it runs after onCreate finishes; if the service is still unbound at that
        // point, the connection callback sets it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setPlayModeImage();
            }
        });
        btn_back = (ImageView) findViewById(R.id.btn_back);
        seekBar_audio = (SeekBar) findViewById(R.id.seekbar_audio);
        play_num = (TextView) findViewById(R.id.play_num);
        iv_artwork = (ImageView) findViewById(R.id.test_2);

        iv_add_to_favorites.setOnClickListener(this);
        iv_add_to_playList.setOnClickListener(this);

        seekBar_audio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    try {
                        // Progress uses the same units as the service position, since the max is
                        // set from getDuration and the poll sets progress from getCurrentPosition.
                        // Only user drags seek, so the poll's own setProgress calls do not loop
                        // back into seekTo.
                        service.seekTo(progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        listView_playing.setOnItemClickListener(this);
        btn_back.setOnClickListener(this);
        playing_show_list.setOnClickListener(this);
        rb_pre.setOnClickListener(this);
        rb_pause.setOnClickListener(this);
        rb_next.setOnClickListener(this);
        rb_playMode.setOnClickListener(this);
        rb_share.setOnClickListener(this);

        // The ad panel starts visible with the artwork hidden; the first swap is queued 30 seconds
        // (1000 * 30 ms) out on adHandler.
        ll_ad.removeAllViews();
        AdmobUtils.getAdView(new AdSize(350, 300), AdmobUtils.DETAIL_AD, ll_ad);
        iv_artwork.setVisibility(View.GONE);
        ll_ad.setVisibility(View.VISIBLE);
        adHandler.sendEmptyMessageDelayed(0, 1000 * 30);
    }

    /**
     * Used when the screen is opened from a notification and for handler message 55.
     */
    private void cancelNotify(){
        NotificationManager nm=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(1016);// 传入通知ID，取消跟ID一致的通知
    }

    /**
     * 刷新播放界面数据
     */
    private void showViewData() {
        try {
            // An empty list is replaced by the shared Utils.mediaItems, and if Utils.isNull
            // reports that one as well, by data loaded from local storage. A null list skips the
            // counter entirely.
            if (mediaItems != null){
                if (mediaItems.size() == 0){
                    mediaItems = Utils.mediaItems;
                    if (Utils.isNull(mediaItems)){
                        mediaItems = Utils.getLocalData(getApplicationContext());
                    }
                }
                // The counter is one-based. With current_position 2 and ten items, 2+1 is added as
                // ints before the string joins, giving "3/10".
                play_num.setText(Constant.current_position+1 + "/" + mediaItems.size());
            }
            // 设置歌手名和歌曲名
            playing_name.setText(service.getName());
            playing_artist.setText(service.getArtist());

            // Duration and the polled position both come from the service, so the seek bar max and
            // its progress share one unit.
            int duration = service.getDuration();
            // 具体图片
            Glide.with(this).
                    load(service.getImageUrl())
                    .placeholder(R.drawable.music_icon)
                    .into(iv_artwork);
            // 设置歌曲总时间、进度条
            tv_allTime.setText(Utils.stringForTime(duration));
            seekBar_audio.setMax(duration);
            // 暂停按钮
            if (!LMediaPlayerManger.getInstance().isPlaying()){
                rb_pause.setImageResource(R.drawable.player_button_play);
            }else {
                rb_pause.setImageResource(R.drawable.player_button_pause);
            }
            // 顺便更新进度条
            handler.sendEmptyMessage(PROGRESS);// 立马更新
        } catch (Exception e) {
            // Any failure, such as the service still being null, stops the update at that step
            // instead of crashing the activity.
            e.printStackTrace();
        }
    }

    /**
     * 只是显示具体的对应歌曲信息
     */
    private void showInfo(NetAudioBean mediaItem) {
        try {
            if (mediaItems == null || mediaItems.size() == 0) {
                return;
            }
            // The play/pause icon changes only when both the service and an item are present;
            // otherwise it is left as it was.
            if (service != null && mediaItem != null && !service.isPlaying()){
                rb_pause.setImageResource(R.drawable.player_button_play);
            }else if (service != null && mediaItem != null && service.isPlaying()){
                rb_pause.setImageResource(R.drawable.player_button_pause);
            }
            // Read first so the list entry serves as the fallback. An out-of-range
            // Constant.current_position throws here, and the catch below ends the update.
            NetAudioBean item = mediaItems.get(Constant.current_position);
            if (mediaItem != null){
                item = mediaItem;
                // 顺便更新进度条
                handler.sendEmptyMessage(PROGRESS);// 立马更新
            }else {
                tv_allTime.setText("00:00");
                tv_onTime.setText("00:00");
            }
            if (mediaItems != null){
                play_num.setText(Constant.current_position+1 + "/" + mediaItems.size());
            }
            playing_name.setText(item.getTitle());
            // 更新歌手名
            playing_artist.setText(item.getUser().getUsername());

            // Duration is read from the service only when an item was passed; on the null path the
            // labels stay at 00:00 and the seek bar max is not changed.
            if (service != null && mediaItem != null){
                int duration = service.getDuration();
                tv_allTime.setText(Utils.stringForTime(duration));
                seekBar_audio.setMax(duration);
            }
            // 具体图片
            Glide.with(this)
                    .load(item.getArtwork_url())
                    .placeholder(R.drawable.music_icon) // 占位图
                    .into(iv_artwork);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 注册广播
        receiver = new MyReceriver();
        // OPENAUDIO triggers a full refresh, while SHOWINFO and MUSIC_PLAY_CHANGE refresh from
        // Constant.PLAYING_ITEM or the list. The receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sytenia.freecloudmusic_OPENAUDIO");
        intentFilter.addAction("com.sytenia.freecloudmusic_SHOWINFO");
        intentFilter.addAction("com.sytenia.freecloudmusic.MUSIC_PLAY_CHANGE");
        registerReceiver(receiver,intentFilter);
    }

    // 处理操作流程
    class MyReceriver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, so the show methods can update views directly.
            if (intent.getAction().equals("com.sytenia.freecloudmusic_OPENAUDIO")){
                showViewData();
            }else if (intent.getAction().equals("com.sytenia.freecloudmusic_SHOWINFO")){
                showInfo(Constant.PLAYING_ITEM);
            }else if (intent.getAction().equals("com.sytenia.freecloudmusic.MUSIC_PLAY_CHANGE")){
                String flags = intent.getStringExtra("flags");
                // next and pre come without a new item, so the list entry at current_position is
                // shown and the ad rotation stops. Any other flag, such as the playorpause that
                // playAndPause sends, shows Constant.PLAYING_ITEM.
                if (flags != null && (flags.equals("next") || flags.equals("pre"))){
                    showInfo(null);
                    // Once set, the next queued 0 message on adHandler does nothing and does not
                    // schedule another, so the swapping ends.
                    adPause = true;
                    adHandler.sendEmptyMessage(1);
                }else {
                    showInfo(Constant.PLAYING_ITEM);
                }
            }
        }
    }

    /**
     * 播放和暂停，在 service 中设置
     */
    private void playAndPause() {
        try {
            if (service != null) {
                // Toggles against the service's current state, so two taps pause and then resume.
                // The icon is set right away rather than waiting for the broadcast.
                if (this.service.isPlaying()) {
                    this.service.pause();
                    rb_pause.setImageResource(R.drawable.player_button_play);
                } else {
                    this.service.start();
                    rb_pause.setImageResource(R.drawable.player_button_pause);
                }
                // 通知状态栏发生变化
                this.service.notifyChange("com.sytenia.freecloudmusic.MUSIC_PLAY_CHANGE","playorpause");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据播放模式设置图片
     */
    private void setPlayModeImage() {
        try {
            if (service != null) {
                // A mode other than 1, 2 or 3 leaves the icon unchanged.
                switch (service.getPlayMode()){
                    case 1:
                        rb_playMode.setImageResource(R.drawable.player_cycle_shuffle);
                        break;
                    case 2:
                        rb_playMode.setImageResource(R.drawable.player_cycle_repeat);
                        break;
                    case 3:
                        rb_playMode.setImageResource(R.drawable.player_cycle_normal);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换播放模式：1.随机播放 2.单曲循环 3.顺序播放
     */
    private void setPlayMode() {
        try {
            // Cycles 1 → 2 → 3 → 1, and any other stored value, including 0, goes to 1. Example:
            // mode 2 becomes 3 and shows the normal-cycle icon and the order toast.
            int playmode = service.getPlayMode();
            if (playmode == 1) {
                playmode = 2;
                // 设置图片
                rb_playMode.setImageResource(R.drawable.player_cycle_repeat);
                Toast.makeText(this,getString(R.string.play_mode_signle),Toast.LENGTH_SHORT).show();
            } else if (playmode == 2) {
                playmode = 3;
                // 设置图片
                rb_playMode.setImageResource(R.drawable.player_cycle_normal);
                Toast.makeText(this,getString(R.string.play_mode_order),Toast.LENGTH_SHORT).show();
            } else {
                playmode = 1;
                // 设置图片
                rb_playMode.setImageResource(R.drawable.player_cycle_shuffle);
                Toast.makeText(this,getString(R.string.play_mode_random),Toast.LENGTH_SHORT).show();
            }
            // 设置播放模式
            service.setPlayMode(playmode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.playing_show_list:
                // The list and the time row share the same space, so showing one hides the other.
                // A new adapter is built each time the list opens, reflecting mediaItems at that
                // moment; a null list shows as empty.
                if (listView_playing.getVisibility() == View.GONE){
                    listView_playing.setAdapter(new PlaylistDetailAdapter(this, mediaItems != null ? mediaItems : new ArrayList<NetAudioBean>(), false));
                    listView_playing.setVisibility(View.VISIBLE);
                    rl_play_time.setVisibility(View.GONE);
                }else {
                    listView_playing.setVisibility(View.GONE);
                    rl_play_time.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_add_to_playList:
                // 添加到播放列表，歌曲数据不能为空
                if ((mediaItems != null && mediaItems.size() != 0) || Constant.PLAYING_MODE != Constant.PLAY_PLAYLIST){
                    Intent intent = new Intent(this,AddToPlaylists.class);
                    Bundle bundle = new Bundle();
                    // Passes Constant.PLAYING_ITEM, not the list entry, to AddToPlaylists.
                    bundle.putSerializable("mediaItem", Constant.PLAYING_ITEM);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.iv_add_to_favorites:
                // 添加到收藏，歌曲数据不能为空
                if ((mediaItems != null && mediaItems.size() != 0) || Constant.PLAYING_MODE != Constant.PLAY_PLAYLIST){
                    NetAudioBean mediaItem = Constant.PLAYING_ITEM;
                    if (isChanged){
                        iv_add_to_favorites.setImageResource(R.drawable.ic_star);
                        // Stored through ConfigUtils under the music_favorites_data key; removal
                        // uses the same key and item.
                        ConfigUtils.addPlayListOne(this,"music_favorites_data",mediaItem);
                        isChanged = false;
                    }else {
                        iv_add_to_favorites.setImageResource(R.drawable.player_add_to_favorites);
                        //  删除收藏
                        ConfigUtils.deletePlayList(this,"music_favorites_data",mediaItem);
                        isChanged = true;
                    }
                }
                break;
            case R.id.rb_playMode:
                setPlayMode();
                break;
            case R.id.rb_pre:
                service.pre();
                // The icon is set to pause without asking the service, and adPause then stops the
                // ad swapping.
                rb_pause.setImageResource(R.drawable.player_button_pause);
                adPause = true;
                adHandler.sendEmptyMessage(1);
                break;
            case R.id.rb_pause:
                playAndPause();
                break;
            case R.id.rb_next:
                service.next();
                rb_pause.setImageResource(R.drawable.player_button_pause);
                adPause = true;
                adHandler.sendEmptyMessage(1);
                break;
            case R.id.rb_share:
                DLog.d("yhy","=====share===");
                // Uses the same check as the add buttons; the buttons inside the popup apply a
                // stricter one.
                if ((mediaItems != null && mediaItems.size() != 0) || Constant.PLAYING_MODE != Constant.PLAY_PLAYLIST){
                    showPopwindow();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows map one-to-one to service positions because the adapter was built from mediaItems.
        // showInfo(null) then refreshes from Constant.current_position with both times zeroed.
        service.openAudio(position);
        showInfo(null);
    }

    /**
     * Decides what to play once the binder arrives; nothing happens on disconnect.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The cast holds because the service is bound within this app, so the binder is
            // MusicService's own LocalBinder.
            MusicService.LocalBinder myBinder = (MusicService.LocalBinder) iBinder;
            service = myBinder.getService();
            // The mode icon is set here too, because the post queued in findViews can run before
            // the service is bound.
            setPlayModeImage();
            if (service != null) {
                try {
                    DLog.d("yhy","===connection==="+from_notify);
                    // Three launch cases. From a notification tap, the single item that getData
                    // stored is opened. From a normal launch, the running track is kept or the
                    // list is opened at Constant.current_position. With the notification extra,
                    // the service is only asked to broadcast OPENAUDIO, which MyReceriver turns
                    // into showViewData.
                    if (from_notify){
                        service.openAudio(Constant.PLAY_SINGLE);
                    }else if (!notification){
                        // A service position of 0 sends even a PLAY_ANIMATION launch down the
                        // branch that opens the list afresh.
                        if (from != null && from.equals("PLAY_ANIMATION") && service.getCurrentPosition() != 0){
                            showInfo(Constant.PLAYING_ITEM);
                        }else {
                            service.openAudio(Constant.current_position);
                            showInfo(null);
                        }
                    }else {
                        service.notifyChange("com.sytenia.freecloudmusic_OPENAUDIO","update");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * 绑定和启动服务
     */
    private void bindAndStartService() {
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction("com.sytenia.freecloudmusic_OPENAUDIO");
        Bundle bundle = new Bundle();
        // If Utils.mediaItems was null, the extra is null too; the cast passes null through
        // unchanged.
        bundle.putSerializable("mediaItems", (Serializable) mediaItems);
        intent.putExtras(bundle);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // 设置 StartService,为了保证service的长期后台。即使调用者 activity挂掉也不受影响
        startService(intent);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Reads the FROM, notification, from_notify and optional position extras into fields and
        // into shared state in Constant and Utils.
        from = getIntent().getStringExtra("FROM");
        notification = getIntent().getBooleanExtra("notification",false);
        from_notify = getIntent().getBooleanExtra("from_notify",false);
        DLog.d("yhy","===getData==="+from_notify);
        if (from_notify){
            // The item goes into Constant.PLAYING_ITEM before binding, so the connection callback
            // can open PLAY_SINGLE.
            Constant.PLAYING_ITEM = (NetAudioBean)getIntent().getSerializableExtra("mediaItem");
            cancelNotify();
        }
        if (!notification){
            mediaItems = Utils.mediaItems;
            // 保存当前播放的列表
            ConfigUtils.setPlayList(this,"last_play_data",Utils.mediaItems);
            // -1 means no position was passed, so the previous Constant.current_position stays.
            // Position 4 makes the counter read "5/n".
            int position = getIntent().getIntExtra("position", -1);
            if (position != -1) {
                Constant.current_position = position;
            }
        }else {
            mediaItems = Utils.mediaItems;
        }
        // Local data is stored only in Utils.mediaItems; the mediaItems field keeps its value, and
        // showViewData later swaps an empty list for the shared one.
        if (Utils.isNull(mediaItems)) {
            // 获取本地数据
            Utils.mediaItems = Utils.getLocalData(this);
        }
    }

    /**
     * Polling loop. Every handled message ends by queueing PROGRESS one second later, so a single
     * message keeps it running. The only exit is the return taken while the service is bound and
     * paused, which skips the reschedule until showViewData or showInfo sends PROGRESS again.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case PROGRESS:
                    // While service is still null this throws. The catch then falls through to the
                    // reschedule, so polling continues until binding completes.
                    try {
                        //1.得到当前的进度
                        int currentPosition = service.getCurrentPosition();
                        //2.设置 时间的进度
                        tv_onTime.setText(Utils.stringForTime(currentPosition));
                        //3.更新 SeekBar
                        seekBar_audio.setProgress(currentPosition);
                        if (service != null && !service.isPlaying()){
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Message 55 cancels notification 1016 and, like PROGRESS, queues the next
                // one-second poll.
                case 55:
                    cancelNotify();
                    break;
            }
            handler.sendEmptyMessageDelayed(PROGRESS, 1000);
        }
    };

    /**
     * Starts false and is only ever set to true in this class, so once a track change sets it the
     * swapping stays off for this activity.
     */
    private boolean adPause = false;
    // 轮流显示广告和专辑图片
    Handler adHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!adPause){
                        if (ll_ad != null && ll_ad.isShown()
                                ){
                            //显示另外一个
                            iv_artwork.setVisibility(View.VISIBLE);

                            Animation myAlphaAnimation = AnimationUtils.loadAnimation(
                                    mContext,R.anim.alpha_anim);
                            iv_artwork.startAnimation(myAlphaAnimation);

                            Animation myAlphaOutAnimation = AnimationUtils.loadAnimation(
                                    mContext,R.anim.alpha_anim_out);

                            myAlphaOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    //隐藏当前View
                                    ll_ad.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            ll_ad.startAnimation(myAlphaOutAnimation);


                        } else {
                            //显示当前View
                            ll_ad.setVisibility(View.VISIBLE);

                            Animation myAlphaAnimation = AnimationUtils.loadAnimation(
                                    mContext,R.anim.alpha_anim);
                            ll_ad.startAnimation(myAlphaAnimation);

                            Animation myAlphaOutAnimation = AnimationUtils.loadAnimation(
                                    mContext,R.anim.alpha_anim_out);
                            myAlphaOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    //隐藏另外一个
                                    iv_artwork.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            iv_artwork.startAnimation(myAlphaOutAnimation);
                        }
                        //每隔30秒切换一次
                        adHandler.sendEmptyMessageDelayed(0, 1000 * 30);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // Each field is nulled after release so a repeated call does not unbind or unregister
        // twice. Pending messages are removed so no handler touches views after destroy.
        if (connection != null) {
            //解绑服务
            unbindService(connection);
            connection = null;
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (handler != null) {//把所有的消息移除
            handler.removeCallbacksAndMessages(null);
        }
        if (adHandler != null) {//把所有的消息移除
            adHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        from_notify = getIntent().getBooleanExtra("from_notify",false);
        DLog.d("yhy","===onNewIntent==="+from_notify);
        // setIntent replaces the intent that onResume reads next, so the new mediaItem extra takes
        // effect there.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        from_notify = getIntent().getBooleanExtra("from_notify",false);
        // The extra is removed after reading, so later resumes with the same intent do not reopen
        // the single track. If the service is not bound yet, nothing happens here and
        // onServiceConnected handles from_notify.
        getIntent().removeExtra("from_notify");
        try {
            if (from_notify){
                if (service != null){
                    Constant.PLAYING_ITEM = (NetAudioBean)getIntent().getSerializableExtra("mediaItem");
                    service.openAudio(Constant.PLAY_SINGLE);
                }
            }else if (service != null && service.isPlaying()){
                showInfo(Constant.PLAYING_ITEM);
            }
        } catch (Exception e) {}
        // Paired with MobclickAgent.onPause in onPause so analytics sessions open and close with
        // the screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**************Share facebook******************/
    private void initFaceBookSDK() {
        // 初始化SDK
        callbackManager = CallbackManager.Factory.create();
        // Must run before any share, because doShare shows content through shareDialog.
        shareDialog = new ShareDialog(this);
    }

    /**
     * popupwindow 的展示
     */
    @SuppressWarnings("deprecation")
    private void showPopwindow() {
        // 1. 填充布局
        View popupView = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.compile_popwindow, null);
        // A new full-screen popup is built on each call and kept in popupWindow so the button
        // handlers can dismiss it.
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setAnimationStyle(R.style.cpopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The popup is focusable and outside-touchable and has a background set, so taps outside
        // it and the back key can close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        Button shareToFriends = (Button)popupView. findViewById(R.id.shareToFriends);
        Button shareToFB = (Button)popupView. findViewById(R.id.shareToFB);
        Button cancel = (Button)popupView. findViewById(R.id.cancel);
        shareToFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both share buttons require a non-empty list; if it is empty the tap does nothing
                // and the popup stays open.
                if (mediaItems != null && mediaItems.size() != 0){
                    facebookSendRequest(Constant.PLAYING_ITEM);
                    popupWindow.dismiss();
                }
            }
        });

        shareToFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaItems != null && mediaItems.size() != 0){
                    doShare(Constant.PLAYING_ITEM);
                    popupWindow.dismiss();
                }
            }
        });

        cancel. setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
    }

    public void facebookSendRequest(NetAudioBean item) {
        // 分享链接由包名生成
        String appLinkUrl = getResources().getString(
                R.string.facebook_share_link, getPackageName());
        // The invite link is the facebook_share_link string formatted with the package name;
        // nothing is shown when AppInviteDialog cannot show.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(item.getArtwork_url()).build();
            AppInviteDialog.show(this, content);
        }
    }

    public void doShare(NetAudioBean item) {
        DLog.d("yhy","=====doShare===");
        // An item with no artwork URL is refused with a toast, because the shared link's preview
        // image comes from that URL.
        if (item.getArtwork_url() == null || item.getArtwork_url().equals("")){
            DLog.d("yhy","=====doShare==getArtwork_url() == null=");
            Toast.makeText(this,R.string.cannot_share_tips,Toast.LENGTH_SHORT).show();
            return;
        }
        ShareLinkContent content;
        try {
            // Nothing is shown when ShareDialog cannot handle link content; a FacebookException
            // while building or showing it is reported with a fixed toast.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                String link = item.getStream_url();
                // Links on that host get a client_id query parameter from Constant.getClientId() appended.
                if (link.contains("soundcloud")){
                    link = link + "?client_id="+ Constant.getClientId();
                }
                content = new ShareLinkContent.Builder()
                        .setContentTitle(getResources().getString(R.string.facebook_share_title))
                        .setContentDescription(getResources().getString(R.string.facebook_share_description))
                        .setContentUrl(Uri.parse(link))
                        .setImageUrl(Uri.parse(item.getArtwork_url()))
                        .build();
                shareDialog.show(content);
            }
        }catch (FacebookException e){
            DLog.d("yhy","=====doShare==exception="+e.toString());
            Toast.makeText(this,"Facebook app is not installed",Toast.LENGTH_SHORT).show();
        }
    }
}
