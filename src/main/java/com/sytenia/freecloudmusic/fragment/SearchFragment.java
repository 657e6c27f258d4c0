/*
 * Runs a music search screen. A query is typed, or taken from a genre tag label or a tapped artist
 * cell, then trimmed, URL-encoded and sent as a Volley JSON request, and the reply's "collection"
 * array becomes a list of NetAudioBean rows. Visibility switches between the result mode (progress
 * bar and result list) and the browse mode (tag block and artist block). The GET_TOP_ARTIST
 * message fetches a top-artist list into artistTags and the grid; it is posted when the view is
 * built and again after each failed search. Tapping a result hands the whole list through
 * Utils.mediaItems, and the tapped index through the intent, to the player activity.
 */
package com.sytenia.freecloudmusic.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.reg.VolleyUtil;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sytenia.freecloudmusic.Interface.FavoriteAniCallBack;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.activity.AddToPlaylists;
import com.sytenia.freecloudmusic.activity.PlayActivity;
import com.sytenia.freecloudmusic.adapter.MusicAdapter;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.fmlast.adapter.TopArtistAdapter;
import com.sytenia.freecloudmusic.fmlast.model.ImageTags;
import com.sytenia.freecloudmusic.fmlast.model.TopArtistTags;
import com.sytenia.freecloudmusic.utils.DLog;
import com.sytenia.freecloudmusic.utils.Utils;
import com.sytenia.freecloudmusic.view.FlowLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextWatcher{
    public ProgressBar progressBar;//加载条目的进度条
    private EditText et_search;//输入搜索内容
    private ImageButton search_clear;//清除键
    private ImageButton start_search;//搜索键
    private Context context;
    private ListView listview_search;//搜索结果内容
    /**
     * Replaced by each parsed search. The row-click listener reads this field when the tap
     * happens, so it always uses the list from the latest parsed response.
     */
    private List<NetAudioBean> mediaItems = new ArrayList<>();//播放页面要播放的集合
    private NetAudioBean netAudioBean;
    /**
     * Set only by the two-argument constructor and handed to every MusicAdapter that parseData
     * builds.
     */
    private FavoriteAniCallBack favoriteAniCallBack;
    private int position;
    private TextView search_hip;
    private TextView search_rap;
    private TextView search_electronic;
    private TextView search_deep;
    private TextView search_reggaeton;
    private TextView search_dubstep;
    private TextView search_raggae;
    private TextView search_seen;
    private TextView search_alternative;
    private LinearLayout search_ll_tag;
    private String url;
    private LinearLayout search_artist;
    private FlowLayout flowLayout;
    private GridView topArtistGV;
    private TopArtistAdapter topArtistAdapter;
    /**
     * Shared by the grid adapter, parseArtistData (which clears and refills it) and onItemClick
     * (which indexes it by grid position). Grid cell i therefore always matches artistTags.get(i).
     */
    private List<TopArtistTags> artistTags = new ArrayList<>();

    /**
     * Message code that mHandler maps to getTopArtist.
     */
    private static final int GET_TOP_ARTIST = 1;//获取艺术家信息的消息标识

    public SearchFragment() {

    }


    /**
     * Lint flags fragment constructors with arguments, because the system recreates fragments
     * through the no-argument constructor. On that path context and favoriteAniCallBack are not
     * assigned.
     */
    @SuppressLint("ValidFragment")
    public SearchFragment(Context mainActivity, FavoriteAniCallBack favoriteAniCallBack) {
        super();
        this.context = mainActivity;
        this.favoriteAniCallBack = favoriteAniCallBack;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_pager, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        et_search = (EditText) view.findViewById(R.id.et_search);
        // The watcher's afterTextChanged shows or hides the clear button. It also fires for the
        // setText calls made by the tag and artist clicks.
        et_search.addTextChangedListener(this);
        start_search = (ImageButton) view.findViewById(R.id.start_search);
        search_clear = (ImageButton) view.findViewById(R.id.search_clear);
        listview_search = (ListView) view.findViewById(R.id.listview_search);
        search_hip = (TextView) view.findViewById(R.id.search_hip);
        search_deep = (TextView) view.findViewById(R.id.search_deep);
        search_dubstep = (TextView) view.findViewById(R.id.search_dubstep);
        search_electronic = (TextView) view.findViewById(R.id.search_electronic);
        search_raggae = (TextView) view.findViewById(R.id.search_raggae);
        search_rap = (TextView) view.findViewById(R.id.search_rap);
        search_reggaeton = (TextView) view.findViewById(R.id.search_reggaeton);
        search_seen = (TextView) view.findViewById(R.id.search_seen);
        search_alternative = (TextView) view.findViewById(R.id.search_alternative);
        search_ll_tag = (LinearLayout) view.findViewById(R.id.search_ll_tag);
        search_artist = (LinearLayout) view.findViewById(R.id.search_artist);
        search_rap.setOnClickListener(this);
        search_dubstep.setOnClickListener(this);
        search_deep.setOnClickListener(this);
        search_electronic.setOnClickListener(this);
        search_hip.setOnClickListener(this);
        search_raggae.setOnClickListener(this);
        search_reggaeton.setOnClickListener(this);
        start_search.setOnClickListener(this);
        search_clear.setOnClickListener(this);
        search_alternative.setOnClickListener(this);
        search_seen.setOnClickListener(this);
        et_search.setOnEditorActionListener(this);
        flowLayout = (FlowLayout) view.findViewById(R.id.flowLayout);
        topArtistGV = (GridView) view.findViewById(R.id.topArtistGV);
        // The adapter is built over the artistTags list object itself, so parseArtistData can
        // refill that list and only needs to notify the adapter.
        topArtistAdapter = new TopArtistAdapter(getContext(),artistTags);
        topArtistGV.setAdapter(topArtistAdapter);
        topArtistGV.setOnItemClickListener(this);
        // Posted through the handler rather than called directly, so the first top-artist request
        // is queued after onCreateView has returned its view.
        mHandler.sendEmptyMessage(GET_TOP_ARTIST);

        return view;
    }

    private void startSearch(String text) {

        // The screen switches to result mode before the key is checked. An empty or
        // whitespace-only query therefore changes the view but sends no request.
        progressBar.setVisibility(View.VISIBLE);
        listview_search.setVisibility(View.VISIBLE);
        search_ll_tag.setVisibility(View.GONE);
        search_artist.setVisibility(View.GONE);
        //得到输入的搜索内容
        String key = text.trim();
        if (TextUtils.isEmpty(key)) {

        } else {

            // Example: the input " lo fi " trims to "lo fi", and URLEncoder turns it into "lo+fi",
            // so the space becomes a plus in the query string.
            try {
                //将搜索内容进行转码
                key = URLEncoder.encode(key, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run; if it did, the key would be sent unencoded.
                e.printStackTrace();
            }

            //针对用户输入的内容进行网络请求加相应的数据
            String url = "https://api-mobile.soundcloud.com/search/universal?limit=24&offset=0&client_id=YOUR_SOUNDCLOUD_CLIENT_ID&q=" + key;
            // The query asks for the first page of 24 results (offset 0).
            getDataFromNet(url);
        }
    }

    /**
     * 使用volley框架请求网络
     */
    private void getDataFromNet(String url) {
        if (url != null) {
            // With a null request body, Volley sends a GET, and it delivers both callbacks on the
            // main thread, so the views can be touched directly inside them.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    //成功的返回
                    try {
                        // getJSONArray throws JSONException when "collection" is missing or is not
                        // an array; only a reply that has it reaches parseData.
                        parseData(response.getJSONArray("collection"));

                    } catch (JSONException e) {
                        // A missing "collection" array is handled like a network failure: the
                        // top-artist request runs again, and the busy tip replaces the progress bar.
                        mHandler.sendEmptyMessage(GET_TOP_ARTIST);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, R.string.busy_tips, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {//失败的返回
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Each failed search sends another top-artist request, whose answer
                    // replaces artistTags, and shows the busy tip instead of the progress bar.
                    mHandler.sendEmptyMessage(GET_TOP_ARTIST);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, R.string.busy_tips, Toast.LENGTH_SHORT).show();
                }
            });
            //主要为了解决请求超时的问题,超过10秒自动放弃重新请求一次
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //将请求添加进队列
            VolleyUtil.instance().addRequest(jsonObjectRequest);
        }
    }

    /**
     * 访问网络返回数据后对数据进行解析
     */
    private void parseData(JSONArray json) {
        //使用工具进行解析返回一个javabean的结合
        mediaItems = Utils.parseSearch(json);

        //设置收藏和添加到播放列表的监听
        MusicAdapter musicAdapter = new MusicAdapter(context, mediaItems);
        // Each search builds a new adapter, so the favorite and add-to-playlist listeners must be
        // attached again every time.
        musicAdapter.setOnFavoriteListener(favoriteAniCallBack);
        musicAdapter.setOnAddToPlaylistClickListener(clickListener);

        // Setting a new adapter replaces the previous search's rows outright instead of appending
        // to them.
        listview_search.setAdapter(musicAdapter);
        //得到播放Bean对象后对listview添加监听事件,在点击条目后跳到播放页面,并将数据传送到音乐播放器
        listview_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(context, PlayActivity.class);
                // The player gets the list through this static field, while the intent carries
                // only the index into it. The field must be assigned before startActivity.
                Utils.mediaItems = mediaItems;
                //传送当前点击条目的下标
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });


        // The progress bar is hidden here, on a parsed response, and when the search fails.
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Created without an explicit Looper, so it uses the looper of the thread that builds the
     * fragment. Returning false lets Handler.handleMessage run as well after the callback.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case GET_TOP_ARTIST:

                    getTopArtist();

                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        String temp;

        // The start button searches the box's text. Each genre tag copies its own label into the
        // box and searches that label, so the visible label is the query.
        switch (v.getId()) {
            case R.id.start_search:
                temp = et_search.getText().toString();

                if (temp != null) {

                    startSearch(temp);

                }
                break;
            // Returns to browse mode. Emptying the box also hides this button through
            // afterTextChanged.
            case R.id.search_clear:
                et_search.setText("");
                search_ll_tag.setVisibility(View.VISIBLE);
                search_artist.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                listview_search.setVisibility(View.GONE);
                break;
            case R.id.search_hip:
                temp = search_hip.getText().toString();


                et_search.setText(temp);
                startSearch(temp);
                break;
            case R.id.search_rap:
                temp = search_rap.getText().toString();

                et_search.setText(temp);
                startSearch(temp);
                break;
            case R.id.search_electronic:
                temp = search_electronic.getText().toString();

                et_search.setText(temp);
                startSearch(temp);
                break;
            case R.id.search_deep:
                temp = search_deep.getText().toString();

                et_search.setText(temp);
                startSearch(temp);
                break;
            case R.id.search_reggaeton:
                temp = search_reggaeton.getText().toString();

                et_search.setText(temp);
                startSearch(temp);
                break;
            case R.id.search_dubstep:
                temp = search_dubstep.getText().toString();

                et_search.setText(temp);
                startSearch(temp);
                break;
            case R.id.search_raggae:
                temp = search_raggae.getText().toString();

                et_search.setText(temp);
                startSearch(temp);
                break;
            case R.id.search_seen:
                temp = search_seen.getText().toString();

                et_search.setText(temp);
                startSearch(temp);
                break;
            case R.id.search_alternative:
                temp = search_alternative.getText().toString();

                et_search.setText(temp);
                startSearch(temp);
                break;
        }

    }

    //点击添加到播放列表时跳转到添加页面
    MusicAdapter.OnAddToPlaylistClickListener clickListener = new MusicAdapter.OnAddToPlaylistClickListener() {
        @Override
        public void onAddToPlaylistListener(View v, NetAudioBean mediaItem) {
            // The tapped row's bean travels as a Serializable extra under the key "mediaItem".
            Intent intent = new Intent(context, AddToPlaylists.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mediaItem", mediaItem);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    //使搜索列表隐藏,搜索标签显示
    public void changeView() {
        // Public so the host can switch back to browse mode. Unlike the clear button, it leaves
        // the typed text in place.
        search_ll_tag.setVisibility(View.VISIBLE);
        search_artist.setVisibility(View.VISIBLE);
        listview_search.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取艺术家信息
     */

    public void getTopArtist() {
        // Asks for up to 30 artists. A failure is only logged, so the grid keeps whatever it
        // showed before.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("http://ws.audioscrobbler.com/2.0/?method=geo.gettopartists&country=UNITED STATES&api_key=YOUR_LASTFM_API_KEY&format=json&limit=30",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseArtistData(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DLog.d("search","getTopArtist==error:"+volleyError.toString());
            }
        });

        // Each attempt waits 10000 ms, and there is one retry. With the default backoff multiplier
        // of 1, the retry's timeout grows to 10000 + 10000 × 1 = 20000 ms; the search request uses
        // the same policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //将请求添加进队列
        VolleyUtil.instance().addRequest(jsonObjectRequest);
    }

    public void parseArtistData(JSONObject json){
        try {
        // The expected shape is topartists.artist[]. A reply without it throws JSONException
        // before the clear, leaving the grid as it was.
        JSONArray arr =json.getJSONObject("topartists").getJSONArray("artist");
            // Each answer replaces the grid, so a repeated request shows each artist once.
            artistTags.clear();
            for (int i =0 ;i<arr.length();i++){
                JSONObject obj = arr.getJSONObject(i);
                // isNull is true for a key that is absent or holds JSON null, so such entries are
                // skipped. For example, 30 entries with 3 lacking an mbid give a 27-cell grid.
                if (!obj.isNull("mbid") && !obj.isNull("name")) {

                    TopArtistTags tags = new TopArtistTags();
                    tags.setName(obj.get("name") == null ? "" : obj.getString("name"));
                    tags.setMbid(obj.get("mbid") == null ? "" : obj.getString("mbid"));
                    // Unlike name and mbid, url and streamable are read with getString, which
                    // throws when either key is absent, and that ends the whole parse at this
                    // entry.
                    tags.setUrl(obj.getString("url"));
                    tags.setStreamable(obj.getString("streamable"));
                    JSONArray imgs = obj.getJSONArray("image");
                    List<ImageTags> images = new ArrayList<>();
                    for (int j=0 ;j<imgs.length();j++){
                        JSONObject ob = imgs.getJSONObject(j);
                        ImageTags img = new ImageTags();
                        // In each image object, "#text" holds the image address and "size" holds
                        // its size label; both are kept as strings.
                        img.setText(ob.getString("#text"));
                        img.setSize(ob.getString("size"));
                        images.add(img);
                    }
                    tags.setImage(images);

                    artistTags.add(tags);
                }
            }
            // Hands back the same list the adapter already holds, so the notify call is what
            // redraws the grid.
            topArtistAdapter.setArtistTags(artistTags);
            topArtistAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The artist's name fills the box first, which shows the clear button, and then the same
        // name is searched.
        et_search.setText(artistTags.get(position).getName());
        startSearch(artistTags.get(position).getName());

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
         boolean handled = false;
        // Only the keyboard's search action is handled. Returning true for it marks the action as
        // handled, while any other action returns false and keeps the editor's default behavior.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
             String temp = et_search.getText().toString();

            if (temp != null) {

                startSearch(temp);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button shows exactly when the box holds at least one character, whitespace
        // included.
        String char_sequence = et_search.getText().toString();
        if (char_sequence!=null&&!char_sequence.equals("")){
            search_clear.setVisibility(View.VISIBLE);
        }else {
            search_clear.setVisibility(View.GONE);
        }
    }
}
