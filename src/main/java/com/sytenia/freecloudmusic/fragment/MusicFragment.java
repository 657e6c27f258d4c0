/*
 * Shows the music tab: a list of ranks, and after a rank is tapped, that rank's songs in a second
 * list that slides in over the first. Loading starts from handler message 6 and moves on to the
 * next source on each failure: UsUrl, then the Volley cache, then a live rank request, then a
 * plain song list at Constant.NEWSCENTER_URL. The fields dataFrom and currentRank record which
 * list is on screen and which rank a song answer belongs to. Each song list that is loaded is
 * published to Utils.mediaItems and saved as the last playlist, so PlayActivity reads the same
 * items.
 */
package com.sytenia.freecloudmusic.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.reg.VolleyUtil;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.sytenia.freecloudmusic.Interface.FavoriteAniCallBack;
import com.sytenia.freecloudmusic.Interface.PlayAniCallBack;
import com.sytenia.freecloudmusic.Interface.RankListCallBack;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.activity.AddToPlaylists;
import com.sytenia.freecloudmusic.activity.PlayActivity;
import com.sytenia.freecloudmusic.adapter.MusicAdapter;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.fm.adapter.RankAdapter;
import com.sytenia.freecloudmusic.fm.adapter.RankHeaderAdapter;
import com.sytenia.freecloudmusic.fm.fmutils.FMUtils;
import com.sytenia.freecloudmusic.fm.fmutils.UrlUtils;
import com.sytenia.freecloudmusic.fm.model.Rank;
import com.sytenia.freecloudmusic.fm.model.Song;
import com.sytenia.freecloudmusic.us.OnComplete;
import com.sytenia.freecloudmusic.us.UsUrl;
import com.sytenia.freecloudmusic.utils.AdmobUtils;
import com.sytenia.freecloudmusic.utils.CacheUtils;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Constant;
import com.sytenia.freecloudmusic.utils.DLog;
import com.sytenia.freecloudmusic.utils.Utils;
import com.sytenia.freecloudmusic.view.HorizontalListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for taps on three lists: the main list, the rank song list and the horizontal header
 * list. onItemClick tells them apart by the id of the parent view.
 */
public class MusicFragment extends Fragment implements AdapterView.OnItemClickListener {
    public ListView music_listView;
    public ListView rank_listview;
    public ProgressBar progressBar;
    /**
     * Set only by the constructors that take arguments. The adapters, ConfigUtils, the intents and
     * the header inflater use it in place of getActivity().
     */
    public Context context;
    private FavoriteAniCallBack favoriteAniCallBack;

    public MusicAdapter musicAdapter;
    public RankAdapter rankAdapter;
    /**
     * Holds the songs on show. They come from the constructor, from the news center list, or from
     * a rank's songs. A non-empty list at start makes initData skip all network loading.
     */
    private List<NetAudioBean> mediaItems = new ArrayList<NetAudioBean>();
    /**
     * rankList holds ranks of type 0 for the main list, and headList holds those of type 1 for the
     * horizontal header. parseFMData clears and refills both each time it runs.
     */
    private List<Rank> rankList = new ArrayList<Rank>();
    private List<Rank> headList = new ArrayList<Rank>();
    private List<Song> songsList = new ArrayList<Song>();
    /**
     * Set to 0 while music_listView shows songs, where a tap plays the song. Set to 1 while it
     * shows ranks, where a tap opens the rank.
     */
    private int dataFrom = 0;
    /**
     * Message 0 starts getDataFromFM and message 1 starts getDataFromSoundCloud. SOUND_CLOUD is
     * also passed to changeBanner as the value 0.
     */
    private static final int SOUND_CLOUD = 0;
    private static final int FM_MUSIC = 1;

    /**
     * Compared with Random.nextInt(100), which returns 0 to 99. With 100, the test "<= showAd"
     * always passes, so every guarded call shows an interstitial ad. A value of 30 would pass
     * about 31 times in 100.
     */
    private int showAd = 100;

    private PlayAniCallBack playAniCallBack;

    /**
     * The system re-creates fragments through this empty constructor. In that case context and
     * both callbacks stay null.
     */
    public MusicFragment() {
    }

    /**
     * Keeps the caller's list reference as mediaItems. When it is non-empty, initData shows it at
     * once without loading ranks.
     */
    @SuppressLint("ValidFragment")
    public MusicFragment(Context mainActivity, PlayAniCallBack playAniCallBack, List<NetAudioBean> mediaItems, FavoriteAniCallBack favoriteAniCallBack) {
        this.context = mainActivity;
        this.mediaItems = mediaItems;
        this.playAniCallBack = playAniCallBack;
        this.favoriteAniCallBack = favoriteAniCallBack;
    }

    /**
     * Leaves mediaItems as the empty list, so initData starts the network chain.
     */
    @SuppressLint("ValidFragment")
    public MusicFragment(Context mainActivity, PlayAniCallBack playAniCallBack, FavoriteAniCallBack favoriteAniCallBack) {
        this.context = mainActivity;
        this.playAniCallBack = playAniCallBack;
        this.favoriteAniCallBack = favoriteAniCallBack;
    }

    /**
     * Returns the live reference, which parseRankListData replaces with a rank's songs once one is
     * opened.
     */
    public List<NetAudioBean> getData() {
        return this.mediaItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_pager, container, false);
        music_listView = (ListView) view.findViewById(R.id.music_listview);
        rank_listview = (ListView) view.findViewById(R.id.rank_listview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        // Posting message 6 rather than calling initData defers loading until after this method
        // has returned the inflated view.
        mHandler.sendEmptyMessage(6);
        music_listView.setOnItemClickListener(this);
        rank_listview.setOnItemClickListener(this);
        return view;

    }


    /**
     * Last source in the chain; its errors only hide the progress bar and show a toast. A success
     * goes through parseData, which shows this list only when no rank is open.
     */
    private void getDataFromSoundCloud() {
        String url = Constant.NEWSCENTER_URL;
        DLog.d("yhy", "URL:" + url);
        if (url != null) {
            StringRequest stringRequest = new StringRequest(
                    Request.Method.GET,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // The raw answer is cached under the URL before the activity check, so
                            // it is kept even when the fragment has left the screen.
                            CacheUtils.putString(context, Constant.NEWSCENTER_URL, s);
                            if (getActivity() == null) {
                                return;
                            }
                            //设置适配器
                            parseData(s);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (getActivity() == null) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.busy_tips, Toast.LENGTH_SHORT).show();
                }
            }
            );
            // A 10 s timeout with one retry; with the default multiplier of 1, the retry waits up
            // to 20 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyUtil.instance().addRequest(stringRequest);
        }

    }


    private void getUs() {

        // The answer arrives in onComplete with code 1.
        UsUrl.getRank(onComplete);
    }

    /**
     * Code 1 carries the rank overview for getUs, and code 2 carries one rank's songs for
     * getUsRankList.
     */
    OnComplete onComplete = new OnComplete() {
        @Override
        public void onRev(final String result, final int code) {
            // An answer that comes after the screen was closed or re-created has no activity to
            // show on, so it is dropped.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (code) {
                        case 1:
                            // An empty or unreadable result for code 1 falls back to the rank
                            // overview path that tries the Volley cache first. An empty result for
                            // code 2 requests the same rank again directly.
                            if (result != null && !result.equals("")) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    // 解析数据
                                    parseFMData(json.get("data").toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    getDataFromNet();
                                }
                            } else {
                                getDataFromNet();
                            }

                            break;
                        case 2:
                            if (result != null && !result.equals("")) {
                                try {
                                    JSONObject obj = new JSONObject(result).getJSONObject("data");
                                    if (!obj.isNull("songs") && currentRank != null) {
                                        // The response carries no rank of its own. It is paired
                                        // with currentRank, which message 3 set just before the
                                        // request was sent. Back clears it, and songs that come
                                        // after that are not shown.
                                        parseRankListData(obj.get("songs").toString(), currentRank);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                getDataRankList(currentRank);
                            }
                            break;
                    }

                }
            });
        }
    };

    private void getDataFromNet() {
        requestFMCached();
    }

    /**
     * Reads the rank overview from the Volley cache without a request. A missing URL, an empty
     * cache or a missing "data" key posts message 0 for a live request.
     */
    private void requestFMCached() {
        String url = UrlUtils.getURL("https://music.example/myfm/rank/v2/", null);
        if (url != null) {
            JSONObject jsonObject = VolleyUtil.instance().getJsonObject(url);
            if (jsonObject != null) {
                try {
                    // 解析数据
                    parseFMData(jsonObject.get("data").toString());
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(SOUND_CLOUD);
                    e.printStackTrace();
                }
            } else {
                mHandler.sendEmptyMessage(SOUND_CLOUD);
            }
        } else {
            mHandler.sendEmptyMessage(SOUND_CLOUD);
        }
    }

    /**
     * A live request for the rank overview. An error or a missing "data" key posts message 1,
     * which falls back to the news center song list.
     */
    private void getDataFromFM() {
        String url = UrlUtils.getURL("https://music.example/myfm/rank/v2/", null);
        DLog.d("yhy", "URL:" + url);
        if (url != null) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // 解析数据
                                parseFMData(response.get("data").toString());
                            } catch (JSONException e) {
                                mHandler.sendEmptyMessage(FM_MUSIC);
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mHandler.sendEmptyMessage(FM_MUSIC);
                        }
                    }
            );
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyUtil.instance().addRequest(jsonObjectRequest);
        }
    }

    /**
     * The songs come back through onComplete with code 2. The interstitial ad is shown whether or
     * not that request succeeds.
     */
    private void getUsRankList(Rank rank) {
        UsUrl.getRankList(String.valueOf(rank.getRank_id()), onComplete);
        //广告显示逻辑
        if (new Random().nextInt(100) <= showAd) {
            AdmobUtils.showInterAd();
        }

    }

    /**
     * On a network error this sends message 1 while currentRank is still set, which makes
     * parseData show the rank overview again. Exceptions thrown while building the request are only
     * logged.
     */
    private void getDataRankList(final Rank rank) {
        try {
            // The rank id replaces the "?" in the path, so rank 12 gives ".../myfm/rank/12/"
            // before UrlUtils.getURL processes it.
            String url = UrlUtils.getURL("https://music.example/myfm/rank/?/".replace("?", String.valueOf(rank.getRank_id())), null);
            if (url != null) {
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    JSONObject obj = response.getJSONObject("data");
                                    if (!obj.isNull("songs")) {
                                        // The rank is the one captured when the request was built,
                                        // so the cache flag set by message 3 or 5 still decides
                                        // whether the songs are shown.
                                        parseRankListData(obj.get("songs").toString(), rank);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mHandler.sendEmptyMessage(FM_MUSIC);
                            }
                        }
                );
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                VolleyUtil.instance().addRequest(jsonObjectRequest);
            }
        } catch (Exception e) {
            DLog.d("yhy", "====" + e.toString());
        }
    }

    /**
     * Built on the thread that constructs the fragment, so every case runs there in posting order.
     * Views can be touched from each case.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SOUND_CLOUD:
                    getDataFromFM();
                    break;
                case FM_MUSIC:
                    getDataFromSoundCloud();
                    break;
                case 3:
                    // Opens a tapped rank. Clearing the cache flag makes parseRankListData show
                    // the songs, and currentRank pairs the later code 2 answer with this rank.
                    Rank rank = (Rank) msg.obj;
                    rank.setCache(false);
                    DLog.d("dddd", "id:" + rank.getRank_id());
                    currentRank = rank;
                    showRankList(rank);
                    break;
                case 4:
                    requestFMCached();
                    break;
                case 5:
                    // Fetches a rank's songs in the background. The cache flag makes
                    // parseRankListData save them as the last playlist without changing the
                    // screen.
                    Rank r = (Rank) msg.obj;
                    r.setCache(true);
                    getDataRankList(r);
                    break;
                case 6:
                    initData();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
    /**
     * The header row built by parseFMData for ranks of type 1.
     */
    private LinearLayout linear;
    private HorizontalListView hListView;
    private RankHeaderAdapter rankHeaderAdapter;


    /**
     * Shows the rank list and progress bar at once. music_listView is hidden only when the slide
     * animation ends, so both lists are visible while it runs.
     */
    private void showRankList(Rank rank) {
        rank_listview.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        if (rank != null && rank.getTitle() != null) {
            // Hands callBack to the banner so it can return through onBack. The title falls back
            // to music_title when the rank has none.
            playAniCallBack.changeBanner(2, rank.getTitle(), callBack);
        } else {
            playAniCallBack.changeBanner(2, getString(R.string.music_title), callBack);
        }

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_left_to_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                music_listView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rank_listview.startAnimation(animation);
        getUsRankList(rank);


    }

    /**
     * Returns from a rank's songs to the overview, reversing showRankList. rank_listview stays
     * visible until its slide-out ends.
     */
    public RankListCallBack callBack = new RankListCallBack() {
        @Override
        public void onBack() {
            // SOUND_CLOUD is passed here only as the banner value 0.
            playAniCallBack.changeBanner(SOUND_CLOUD, getString(R.string.music_title), null);

            currentRank = null;
            music_listView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // set animation
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.out_from_right_to_left);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rank_listview.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rank_listview.startAnimation(animation);

        }
    };

    /**
     * Chooses between showing the list given to the constructor and starting the UsUrl request.
     */
    private void initData() {
        if (mediaItems == null || mediaItems.size() == 0) {

            getUs();
        } else {
            parseData(null);
        }
    }

    /**
     * When the fragment already holds songs, they win over json. json is parsed only while
     * mediaItems is empty.
     */
    private void parseData(String json) {

        // This branch is reached when a rank's song request fails and falls back through message
        // 1. The downloaded list is not shown here, although it was already stored by CacheUtils.
        // The rank overview already loaded is shown again, as the back arrow does, and currentRank
        // is cleared so the next call parses normally.
        if (currentRank != null) {
            callBack.onBack();
            //重置标识
            currentRank = null;
        } else {

            // With nothing to show and no answer given, loading restarts from the cache and rank
            // requests.
            if (json == null && (mediaItems == null || mediaItems.size() == 0)) {
                getDataFromNet();
            } else {

                // Utils.parse may return null or an empty list. In that case no adapter is set,
                // but the progress bar is still hidden.
                if (mediaItems == null || mediaItems.size() == 0) {
                    mediaItems = Utils.parse(json);
                }
                Utils.mediaItems = mediaItems;
                if (mediaItems != null && mediaItems.size() > 0) {
                    musicAdapter = new MusicAdapter(context, mediaItems);
                    /**
                     * 设置收藏按钮监听
                     */
                    musicAdapter.setOnFavoriteListener(favoriteAniCallBack);
                    //设置适配器
                    music_listView.setAdapter(musicAdapter);
                }
                //保存最后一次播放列表
                ConfigUtils.setPlayList(context, "last_enter_playlist_data", Utils.mediaItems);
                // The main list now holds songs, so taps on it play a song instead of opening a
                // rank.
                dataFrom = 0;
                playAniCallBack.changeBanner(SOUND_CLOUD, getString(R.string.music_title_1), null);
                //隐藏ProgressBar
                progressBar.setVisibility(View.GONE);

                if (musicAdapter != null) {
                    musicAdapter.setOnAddToPlaylistClickListener(new MusicAdapter.OnAddToPlaylistClickListener() {
                        @Override
                        public void onAddToPlaylistListener(View view, NetAudioBean mediaItem) {
                            Intent intent = new Intent(context, AddToPlaylists.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("mediaItem", mediaItem);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }
            }
        }

    }

    /**
     * Splits the JSON array into the main rank list (type 0) and header ranks (type 1); ranks of
     * any other type are dropped. Any exception, including unreadable JSON, posts message 1 for
     * the news center song list.
     */
    private void parseFMData(String json) {
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();
            Rank rank = null;
            rankList.clear();
            headList.clear();
            for (JsonElement e : array) {
                rank = gson.fromJson(e, Rank.class);
                if (rank.getType() == 0) {
                    rankList.add(rank);
                }else if (rank.getType() == 1) {
                    headList.add(rank);
                }
            }
            dataFrom = 1;
            playAniCallBack.changeBanner(SOUND_CLOUD, getString(R.string.music_title), null);
            // addHeaderView runs on each successful parse, so the header is built from the
            // headList just filled.
            if(headList != null && headList.size() > 0){
                linear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.rank_header_layout, null);
                hListView = (HorizontalListView) linear.findViewById(R.id.listview);
                hListView.setOnItemClickListener(MusicFragment.this);
                rankHeaderAdapter = new RankHeaderAdapter(context,headList);
                hListView.setAdapter(rankHeaderAdapter);
                music_listView.addHeaderView(linear);
            }

            //空占位
            rankList.add(3,new Rank());

            // The blank Rank inserted just above sits at index 3. With fewer than three ranks of
            // type 0, add throws, and the catch below posts message 1.
            rankAdapter = new RankAdapter(context, rankList);
            music_listView.setAdapter(rankAdapter);
            progressBar.setVisibility(View.GONE);
            //第一次进来，缓存排行榜第一项的数据
            List<NetAudioBean> defaultMusic = ConfigUtils.getPlayList(context, "last_enter_playlist_data");
            // When no last playlist is saved yet, the first rank's songs are fetched quietly
            // through message 5. That way, something can be played before any rank is opened.
            if (Utils.isNull(defaultMusic)) {
                if (rankList != null && rankList.size() > 0) {
                    Message msg = new Message();
                    msg.what = 5;
                    // Index 0 is always a real rank, because the blank placeholder goes in at
                    // index 3.
                    msg.obj = rankList.get(0);
                    mHandler.sendMessage(msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            DLog.d("yhy", "==parseFMData==Exception==" + e.toString() + ",json:" + json);
            mHandler.sendEmptyMessage(FM_MUSIC);
        }

    }

    /**
     * Non-null only while a rank's song list is open. Message 3 sets it; onBack and the first
     * branch of parseData clear it.
     */
    public Rank currentRank = null;


    /**
     * Requires an open rank, since currentRank is read without a null check.
     */
    public void resetTitle() {
        playAniCallBack.changeBanner(2, currentRank.getTitle(), callBack);
    }

    /**
     * Replaces mediaItems with the rank's songs converted by FMUtils and saves them as the last
     * playlist in every case. The list and banner change only when the rank's cache flag is false.
     */
    private void parseRankListData(String json, Rank rank) {
        DLog.d("ddddd", rank.getRank_id() + "json:" + json);
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(json).getAsJsonArray();
        Song song = null;
        songsList.clear();
        for (JsonElement e : array) {
            song = gson.fromJson(e, Song.class);
            songsList.add(song);
        }

        mediaItems = FMUtils.convertNetBean(songsList);
        Utils.mediaItems = mediaItems;
        ConfigUtils.setPlayList(context, "last_enter_playlist_data", Utils.mediaItems);
        // Ranks fetched through message 5 carry the cache flag, so their songs are stored but the
        // rank list is left unchanged.
        if (!rank.isCache()) {
            playAniCallBack.changeBanner(2, rank.getTitle(), callBack);
            musicAdapter = new MusicAdapter(context, mediaItems);
            /**
             * 设置收藏按钮监听
             */
            musicAdapter.setOnFavoriteListener(favoriteAniCallBack);
            rank_listview.setAdapter(musicAdapter);
            musicAdapter.setOnAddToPlaylistClickListener(new MusicAdapter.OnAddToPlaylistClickListener() {
                @Override
                public void onAddToPlaylistListener(View view, NetAudioBean mediaItem) {
                    Intent intent = new Intent(context, AddToPlaylists.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mediaItem", mediaItem);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            progressBar.setVisibility(View.GONE);
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DLog.d("yhy", "===onItemClick=");
        // The parent's view id tells apart the main list, the rank song list and the header's
        // horizontal list.
        switch (parent.getId()) {
            case R.id.music_listview:
                DLog.d("yhy", "===dataFrom=");
                if (dataFrom == 0) {
                    Intent intent = new Intent(context, PlayActivity.class);
                    Utils.mediaItems = mediaItems;
                    intent.putExtra("position", position);
                    startActivity(intent);
                    //广告显示逻辑
                    if (new Random().nextInt(100) <= showAd) {
                        AdmobUtils.showInterAd();
                    }
                } else if (dataFrom == 1) {
                    Message msg = new Message();
                    msg.what = 3;
                    // The item comes from the list's own adapter because position counts any
                    // header row. That keeps the tapped row matched to its rank.
                    msg.obj = parent.getAdapter().getItem(position);
                    mHandler.sendMessage(msg);
                }
                break;
            case R.id.rank_listview:
                // Positions here index mediaItems, which parseRankListData set to this rank's
                // songs.
                Intent intent = new Intent(context, PlayActivity.class);
                Utils.mediaItems = mediaItems;
                intent.putExtra("position", position);
                startActivity(intent);

                break;
            // The header's horizontal list, whose positions index headList directly.
            case R.id.listview:
                Message msg = new Message();
                msg.what = 3;
                msg.obj = headList.get(position);
                mHandler.sendMessage(msg);
                if (new Random().nextInt(100) <= showAd) {
                    AdmobUtils.showInterAd();
                }
                break;

        }

    }

}
