/*
 * Runs a started background service that checks once a minute whether to post a promotional
 * notification offering one track or a whole playlist. Each poll on the main-thread Handler
 * (message 0) first tries operator data cached in ConfigUtils; when that is missing, older than 24
 * h, already shown or unparsable, message 3 starts the remote path, which fetches a ranked set of
 * song lists, picks one at random, fetches its songs and posts them back as message 1 (playlist)
 * or 2 (single) for showNotify. Any failure on that path sends message 4, which falls back to the
 * Constant.NEWSCENTER_URL feed. The timestamps showNotify stores under "notify_last_show_list" and
 * "notify_last_show_single" limit how often each kind appears. A broadcast receiver tracks
 * charging state, pauses polling while the screen is off and lazily creates the battery protector.
 */
package com.sytenia.freecloudmusic.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.reg.VolleyUtil;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.activity.MainActivity;
import com.sytenia.freecloudmusic.activity.PlayActivity;
import com.sytenia.freecloudmusic.battery.BatteryProtectorNew;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.domain.UserBean;
import com.sytenia.freecloudmusic.fm.fmutils.FMUtils;
import com.sytenia.freecloudmusic.fm.fmutils.UrlUtils;
import com.sytenia.freecloudmusic.fm.model.Song;
import com.sytenia.freecloudmusic.fm.model.SongList;
import com.sytenia.freecloudmusic.utils.CacheUtils;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Constant;
import com.sytenia.freecloudmusic.utils.DLog;
import com.sytenia.freecloudmusic.utils.GlobleUtils;
import com.sytenia.freecloudmusic.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing binds to the service; it lives from onCreate, where polling starts, to onDestroy, where
 * all pending messages are dropped.
 */
public class ResidentNtfService extends Service {

    public static final String TAG = "ResidentNtfService";
    /**
     * Separate notification ids, so a single-track and a playlist notification can be shown at the
     * same time, while a new one of the same kind replaces the old.
     */
    public static final int NOTIFY_SINGLE = 1016;
    public static final int NOTIFY_LIST = 1017;
    /**
     * 86,400,000 ms is 24 h between playlist notifications, and also the age after which cached
     * operator data is ignored; the single-track gap below is 43,200,000 ms, or 12 h.
     */
    public static final int NOTIFY_PLAYLIST_TIME = 86400000;
    public static final int NOTIFY_SINGLE_TIME = 43200000;
    /**
     * 60,000 ms, so a poll runs once a minute while the screen is on.
     */
    private static final int POLL_INTERVAL = 60000;
    private BatteryProtectorNew batteryProtector;
    private Context mContext;
    /**
     * Overwritten by parseData and parseSingleData on each fetch; showNotify works on the list
     * passed to it, not on this field.
     */
    private List<NetAudioBean> mediaItems = new ArrayList<>();
    private List<SongList> songLists = new ArrayList<>();
    private List<Song> songs = new ArrayList<>();
    /**
     * Written by the receiver and read by the handler; both run on the main thread, so no locking
     * is used.
     */
    private boolean isScreenOff = false;

    /**
     * Registered in onCreate with no handler argument, so onReceive runs on the main thread like
     * mHandler.
     */
    BroadcastReceiver mBatteryChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            DLog.d(TAG, "action: " + intent.getAction());
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Only a CHARGING status sets the flags to true; every other status, including
                // FULL, clears the charging flag, and the power-connected flag is never cleared
                // here.
                if (BatteryManager.BATTERY_STATUS_CHARGING == intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
                    GlobleUtils.setPowerConnected(mContext, true);
                    GlobleUtils.setCharging(mContext, true);
                } else {
                    GlobleUtils.setCharging(mContext, false);
                }
            } else if ("ACTION_UPDATE_LOCK_UI".equals(intent.getAction())) {
                // Safe to repeat, because initBatteryProtector builds the protector only once.
                initBatteryProtector();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                isScreenOff = false;
                // Restart the loop that the handler stops while the screen is off; a poll still
                // waiting from before is dropped, so one loop runs.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, POLL_INTERVAL);
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                isScreenOff = true;
            }
        }
    };

    /**
     * Created while the service object is being constructed on the main thread, so messages are
     * handled on the main looper.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The polling loop pauses while the screen is off and is restarted on SCREEN_ON
            if (isScreenOff) return false;
            // Message 0 polls, 1 and 2 show a playlist or a single, 3 starts the remote fetch and
            // 4 runs the fallback feed with the boolean in msg.obj.
            switch (msg.what) {
                case 0:
                    String localData = ConfigUtils.getString(mContext,
                            "manaul_notify_data");
                    long elapsed = System.currentTimeMillis() - ConfigUtils.getLong(mContext,
                            "manaul_notify_last_rev_time");
                    // The remote path is taken when no operator data is stored, or when its
                    // receive time is at least 24 h old, e.g. 86,400,001 ms ago.
                    if ((localData == null || localData.equals("")) || elapsed >= NOTIFY_PLAYLIST_TIME) {
                        mHandler.sendEmptyMessage(3);
                    } else {
                        try {
                            JSONObject json = new JSONObject(localData);
                            String tid = json.getString("id");
                            // Once an entry has been shown its id is stored, so later polls skip
                            // it and go remote until data with a new id arrives.
                            if (!tid.equals(ConfigUtils.getString(mContext, "manaul_notify_data_have_show"))) {
                                Integer type = json.getInt("type");
                                // A type of 0 means one track under "single"; any other value
                                // reads a "playlist" array.
                                if (type == 0) {
                                    showManualSingle(json);
                                } else {
                                    showManualPlayList(json);
                                }
                            } else {
                                mHandler.sendEmptyMessage(3);
                            }
                        } catch (JSONException e) {
                            // A malformed payload is handled like missing data, so polling still
                            // reaches the remote path.
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                    break;
                case 1:
                    showNotify(true, (List<NetAudioBean>) msg.obj);
                    break;
                case 2:
                    showNotify(false, (List<NetAudioBean>) msg.obj);
                    break;
                case 3:
                    getDataFromThirdPlat();
                    break;
                case 4:
                    getDataFromNet((boolean) msg.obj);
                    break;
            }
            // Checked after every message the handler processes, not only polls; 6 * 60 * 60 *
            // 1000 = 21,600,000 ms, so a refresh starts once the stored time is over 6 h old, and
            // keeps starting until a request succeeds and moves the time forward.
            if (System.currentTimeMillis() - ConfigUtils.getLong(getApplicationContext(), "last_cache_fm_data") > 6 * 60 * 60 * 1000) {
                getDataFromFM();
            }

            // Only message 0 schedules the next poll, so the other messages never start a second
            // loop.
            if (msg.what == 0) mHandler.sendEmptyMessageDelayed(0, POLL_INTERVAL);
            return false;
        }
    });

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // The first poll runs one minute after creation rather than at once.
        mHandler.sendEmptyMessageDelayed(0, POLL_INTERVAL);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction("ACTION_UPDATE_LOCK_UI");
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
        // battery state straight away.
        registerReceiver(mBatteryChangeReceiver, intentFilter);
    }

    /**
     * Creates and initialises the protector at most once; it is released in onDestroy.
     */
    private void initBatteryProtector() {
        if (batteryProtector == null) {
            batteryProtector = new BatteryProtectorNew(this);
            batteryProtector.init();
        }
    }

    /**
     * Only touches the ranking endpoint to refresh "last_cache_fm_data"; the response body is not
     * used and errors are ignored, so the 6 h check keeps firing until a request succeeds.
     */
    private void getDataFromFM() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = UrlUtils.getURL("https://music-api.example/myfm/rank/v2/", null);
                if (url != null) {
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    ConfigUtils.setLong(mContext, "last_cache_fm_data", System.currentTimeMillis());
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                    VolleyUtil.instance().addRequest(jsonObjectRequest);
                }
            }
        }).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initBatteryProtector();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Fallback when the remote song lists cannot be loaded or parsed; the isList flag is carried
     * through so the result still becomes the same kind of notification.
     */
    private void getDataFromNet(final boolean isList) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = Constant.NEWSCENTER_URL;
                if (url != null) {
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    ConfigUtils.setLong(mContext, "last_cache_fm_data", System.currentTimeMillis());
                                    // Stores the raw response under the URL as key before parsing,
                                    // and also moves the 6 h refresh time forward.
                                    CacheUtils.putString(mContext, Constant.NEWSCENTER_URL, response.toString());
                                    parseData(response.toString(), isList);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                    VolleyUtil.instance().addRequest(jsonObjectRequest);
                }
            }
        }).start();
    }

    /**
     * Utils.parse turns the feed into beans; the result goes back to the handler as message 1 or 2
     * so showNotify runs on the main thread.
     */
    private void parseData(String json, boolean isList) {
        mediaItems = Utils.parse(json);
        if (isList) {
            mHandler.obtainMessage(1, mediaItems).sendToTarget();
        } else {
            mHandler.obtainMessage(2, mediaItems).sendToTarget();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (batteryProtector != null) {
            batteryProtector.onDestroy();
        }
        // Polling stops for good here: every queued message, including the next poll, is removed.
        unregisterReceiver(mBatteryChangeReceiver);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        try{
            // The analytics call is wrapped so an exception from it cannot escape onDestroy.
            MobclickAgent.onPause(getApplicationContext());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从第三方平台获取天碟
     */
    private void getDataFromThirdPlat() {
        // Each kind is checked on its own, so one call can start two chains, one for a playlist
        // and one for a single.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // E.g. a playlist shown 25 h ago passes this check, while one shown 23 h ago does
                // not.
                if ((System.currentTimeMillis() - ConfigUtils.getLong(mContext, "notify_last_show_list")) > NOTIFY_PLAYLIST_TIME) {
                    getDataFromFMPlayList(true);
                }
                if ((System.currentTimeMillis() - ConfigUtils.getLong(mContext, "notify_last_show_single")) > NOTIFY_SINGLE_TIME) {
                    getDataFromFMPlayList(false);
                }
            }
        }).start();
    }

    /**
     * 获取FM的歌单列表
     */
    private void getDataFromFMPlayList(final boolean isList) {
        // Always requests the first page of ranking 1; if getURL returns null no request is sent
        // and nothing falls back.
        Map<String, String> map = new HashMap<String, String>();
        map.put("page_no", "0");
        map.put("rank_id", "1");
        String url = UrlUtils.getURL("https://music-api.example/myfm/rank/song_lists/", map);
        if (url != null) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONObject json = response.getJSONObject("data");
                                parsePlayListData(json.get("song_lists").toString(),isList);
                            } catch (JSONException e) {
                                // A response without "data" or "song_lists" falls back to the news
                                // feed with the same isList.
                                Message msg = new Message();
                                msg.what = 4;
                                msg.obj = isList;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = isList;
                    mHandler.sendMessage(msg);
                }
            });
            VolleyUtil.instance().addRequest(jsonObjectRequest);
        }
    }

    /**
     * 获取FM的单曲
     */
    private void getDataFromFMSingle(SongList songList, final boolean isList) {
        DLog.d("dev", "====getDataFromFMSingle===");
        // Requests the first page of the chosen list's songs; errors and bad responses fall back
        // through message 4 as above.
        Map<String, String> map = new HashMap<String, String>();
        map.put("page_no", "0");
        map.put("song_list_id", songList.getSong_list_id());
        String url = UrlUtils.getURL("https://music-api.example/myfm/songlist/other_detail/", map);
        if (url != null) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONObject json = response.getJSONObject("data");
                                parseSingleData(json.get("songs").toString(),isList);
                            } catch (JSONException e) {
                                Message msg = new Message();
                                msg.what = 4;
                                msg.obj = isList;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = isList;
                    mHandler.sendMessage(msg);
                }
            });
            VolleyUtil.instance().addRequest(jsonObjectRequest);
        }
    }

    /**
     * Rebuilds the shared songs list from the JSON array, converts it with FMUtils.convertNetBean
     * and sends the result to the handler; an empty result reaches showNotify, which shows
     * nothing, and no fallback is sent.
     */
    private void parseSingleData(String json, boolean isList) {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        Iterator<JsonElement> it = parser.parse(json).getAsJsonArray().iterator();
        songs.clear();
        while(it.hasNext()){
            JsonElement e = it.next();
            Song song = gson.fromJson(e, Song.class);
            songs.add(song);
        }
        mediaItems = FMUtils.convertNetBean(songs);
        if (isList) {
            mHandler.obtainMessage(1, mediaItems).sendToTarget();
        } else {
            mHandler.obtainMessage(2, mediaItems).sendToTarget();
        }
    }

    /**
     * Rebuilds the shared songLists from the JSON array and passes one list to the song request,
     * or falls back to the feed when the array is empty.
     */
    private void parsePlayListData(String json,boolean isList) {
        DLog.d("dev", "====parsePlayListData===");
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        Iterator<JsonElement> it = parser.parse(json).getAsJsonArray().iterator();
        songLists.clear();
        while(it.hasNext()){
            JsonElement e = it.next();
            SongList songList = gson.fromJson(e, SongList.class);
            songLists.add(songList);
        }
        if(songLists != null && songLists.size() > 0){
            // Picks a list at random: with 5 lists, nextInt(5) gives an index from 0 to 4.
            SongList sl = songLists.get(new Random().nextInt(songLists.size()));
            getDataFromFMSingle(sl,isList);
        }else{
            Message msg = new Message();
            msg.what = 4;
            msg.obj = isList;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 转换运营配置bean
     * @param json
     * @return
     */
    private NetAudioBean parseLocalSingleJson(JSONObject json){
        // Maps the operator's keys onto a bean; if a key is missing the exception is caught and
        // the bean is returned with only the fields set before it.
        NetAudioBean bean = new NetAudioBean();
        try {
            bean.setDownloadable(true);
            bean.setArtwork_url(json.getString("coverURL"));
            bean.setId(json.getInt("sid"));
            bean.setStream_url(json.getString("url"));
            bean.setTitle(json.getString("title"));
            UserBean user = new UserBean();
            user.setUsername(json.getString("artist"));
            bean.setUser(user);
            bean.setDuration(json.getInt("length"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Shows the single track according to "model"; the id is stored only when a notification is
     * actually posted, so an entry that is not yet due is checked again on the next poll.
     */
    private void showManualSingle(JSONObject json) {
        List<NetAudioBean> list = new ArrayList<>();
        try {
            Integer model = json.getInt("model");
            NetAudioBean bean = parseLocalSingleJson(json.getJSONObject("single"));
            list.add(bean);
            // Model 0 waits 12 h after the last single notification, model 1 shows at once, and
            // any other model shows only inside a five-minute window after "time".
            if (model == 0) {
                if ((System.currentTimeMillis() - ConfigUtils.getLong(mContext, "notify_last_show_single")) > NOTIFY_SINGLE_TIME) {
                    showNotify(false, list);
                    ConfigUtils.setString(mContext, "manaul_notify_data_have_show", json.getString("id"));
                }
            } else if (model == 1) {
                showNotify(false, list);
                ConfigUtils.setString(mContext, "manaul_notify_data_have_show", json.getString("id"));
            } else {
                Long time = json.getLong("time");
                // The gap must be positive and at most 300,000 ms: a "time" 120,000 ms ago shows,
                // one 400,000 ms ago or in the future does not, so a one-minute poll gets about
                // five chances.
                if ((System.currentTimeMillis() - time) <= 300000 && (System.currentTimeMillis() - time) > 0) {
                    showNotify(false, list);
                    ConfigUtils.setString(mContext, "manaul_notify_data_have_show", json.getString("id"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the beans from every "playlist" entry; a missing key on the playlist itself ends the
     * method with nothing shown.
     */
    private void showManualPlayList(JSONObject json) {
        List<NetAudioBean> list = new ArrayList<>();
        try {
            Integer model = json.getInt("model");
            JSONArray arr = json.getJSONArray("playlist");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = (JSONObject) arr.get(i);
                NetAudioBean bean = parseLocalSingleJson(obj);
                list.add(bean);
            }
            // Model 0 waits 24 h after the last playlist notification; the other models follow
            // the same rules as the single case.
            if (model == 0) {
                if ((System.currentTimeMillis() - ConfigUtils.getLong(mContext, "notify_last_show_list")) > NOTIFY_PLAYLIST_TIME) {
                    showNotify(true, list);
                    ConfigUtils.setString(mContext, "manaul_notify_data_have_show", json.getString("id"));
                }
            } else if (model == 1) {
                showNotify(true, list);
                ConfigUtils.setString(mContext, "manaul_notify_data_have_show", json.getString("id"));
            } else {
                Long time = json.getLong("time");
                if ((System.currentTimeMillis() - time) <= 300000 && (System.currentTimeMillis() - time) > 0) {
                    showNotify(true, list);
                    ConfigUtils.setString(mContext, "manaul_notify_data_have_show", json.getString("id"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showNotify(boolean isList, List<NetAudioBean> mediaItems) {
        // Empty or null lists post nothing and leave the last-shown timestamps unchanged.
        if (mediaItems == null || mediaItems.size() == 0) return;
        // Always 0, so a single notification offers the first bean and a playlist opens at its
        // start.
        int position = 0;
        NotificationManager notifyManager;
        Intent intent;
        notifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        intent = new Intent(this, PlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_notify", true);
        // A playlist opens MainActivity with the whole list, while a single keeps the PlayActivity
        // intent and passes only one bean.
        if (isList) {
            intent = new Intent(this, MainActivity.class);
            bundle.putSerializable("mediaItems", (Serializable) mediaItems);
            intent.putExtras(bundle);
            intent.putExtra("position", position);
        } else {
            bundle.putSerializable("mediaItem", mediaItems.get(position));
            intent.putExtras(bundle);
        }
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.music_notify);
        remoteViews.setInt(R.id.notify_bg, "setBackgroundResource", R.color.white);
        if (isList) {
            remoteViews.setTextViewText(R.id.tv_title, getResources().getString(R.string.btn_notify_title_1));
            // The playlist text is filled with a random number from 0 to 9999.
            remoteViews.setTextViewText(R.id.tv_content, getResources().getString(R.string.btn_notify_content_1, (new Random()).nextInt(10000)));
        } else {
            remoteViews.setTextViewText(R.id.tv_title, getResources().getString(R.string.btn_notify_title));
            remoteViews.setTextViewText(R.id.tv_content, getResources().getString(R.string.btn_notify_content, mediaItems.get(position).getTitle()));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification for the same activity
        // replaces the extras of the earlier pending intent.
        PendingIntent pendingintent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.tv_button, pendingintent);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentIntent(pendingintent);
        mBuilder.setSmallIcon(R.drawable.notify_small_icon);
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setContent(remoteViews);
        Notification nf = mBuilder.build();
        nf.flags = Notification.FLAG_AUTO_CANCEL;
        // Storing the time here is what the 24 h and 12 h checks elsewhere in the service compare
        // against.
        if (isList) {
            notifyManager.notify(NOTIFY_LIST, nf);
            ConfigUtils.setLong(mContext, "notify_last_show_list", System.currentTimeMillis());
        } else {
            notifyManager.notify(NOTIFY_SINGLE, nf);
            ConfigUtils.setLong(mContext, "notify_last_show_single", System.currentTimeMillis());
        }
    }
}
