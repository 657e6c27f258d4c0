/*
 * Shows the user's custom playlists, loaded from ConfigUtils under the key
 * "music_custom_playlist_data", and lets the user create, open and delete them. Every change
 * follows one pattern: write or remove through ConfigUtils or the adapter, reload the list from
 * storage, then hand it to the adapter together with the isEdit flag and refresh. The edit flag
 * and the remove button stay in step: the button is visible only while isEdit is true. A Handler
 * sends work back into the fragment by message code, and a Volley request fetches a remote
 * song-list ranking into songLists.
 */
package com.sytenia.freecloudmusic.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.reg.VolleyUtil;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.activity.ShowSinglePlaylist;
import com.sytenia.freecloudmusic.adapter.PlaylistAdapter;
import com.sytenia.freecloudmusic.domain.PlayList;
import com.sytenia.freecloudmusic.fm.fmutils.UrlUtils;
import com.sytenia.freecloudmusic.fm.model.SongList;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.DLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建播放列表fragment
 */
public class PlaylistFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView playlist_listview;
    private ImageView playlists_remove;
    /**
     * Edit (delete) mode; passed to the adapter on every refresh so rows can show their selection
     * state.
     */
    private boolean isEdit = false;
    private LinearLayout createFolder;
    private PlaylistAdapter playlistAdapter;
    /**
     * Local copy of the stored playlists; replaced by a fresh read after each change.
     */
    private List<PlayList> playLists;
    /**
     * Filled by parsePlayListData from the remote ranking response; cleared before each parse.
     */
    private List<SongList> songLists = new ArrayList<>();
    /**
     * Message codes for mHandler; code 0 (used directly below) means reload the stored playlists.
     */
    private static final int GET_PLAY_LIST = 1;
    private static final int GET_PLAY_LIST_CACHE = 2;
    /**
     * Set only by the one-argument constructor; used to build the adapter, dialog EditText and
     * intents.
     */
    public Context context;

    @SuppressLint("ValidFragment")
    public PlaylistFragment(Context mainActivity) {
        context = mainActivity;
    }

    public PlaylistFragment() {
    }

    /**
     * Runs each message on the Looper of the thread that constructed the fragment. Returning false
     * lets the message go on to the Handler's own handleMessage.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {

            switch (message.what){
                case GET_PLAY_LIST:
                    getDataFromFMPlayList();
                    break;
                // Sent after a new playlist is saved, so the view shows exactly what storage now
                // holds.
                case 0:
                    playLists = ConfigUtils.getCustomPlayList(getContext(),"music_custom_playlist_data");
                    playlistAdapter.setPlayLists(playLists, isEdit);
                    playlistAdapter.notifyDataSetChanged();
                    break;
                case GET_PLAY_LIST_CACHE:
                    requestFMCached();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be found before initData, which sets the adapter on playlist_listview.
        View view = inflater.inflate(R.layout.playlist_pager, container, false);
        playlist_listview = (ListView) view.findViewById(R.id.playlists_listview);
        playlists_remove = (ImageView) view.findViewById(R.id.playlists_remove);
        createFolder = (LinearLayout) view.findViewById(R.id.createFolder);

        createFolder.setOnClickListener(this);
        playlist_listview.setOnItemClickListener(this);
        playlists_remove.setOnClickListener(this);

        initData();
        mHandler.sendEmptyMessage(GET_PLAY_LIST_CACHE);
        return view;
    }

    /**
     * Expects a JSON array; each element is mapped by Gson to a SongList and appended in array
     * order.
     */
    private void parsePlayListData(String playlistString) {
        DLog.d("FreeCloudMusic","====parsePlayListData===");
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonArray jsonArray = parser.parse(playlistString).getAsJsonArray();

        Iterator<JsonElement> it = jsonArray.iterator();
        songLists.clear();
        while (it.hasNext()) {
            JsonElement e = it.next();
            SongList beanFromJson = gson.fromJson(e, SongList.class);
            songLists.add(beanFromJson);
        }
        if(songLists!=null&&songLists.size()>0){

        }

    }

    /**
     * Builds the request URL from page_no=0 and rank_id=1 through UrlUtils.getURL and queues a
     * Volley GET, since the request body is null. The URL is only sent when getURL returns
     * non-null.
     */
    private void getDataFromFMPlayList() {
        final Map<String, String> map = new HashMap<String, String>();
        //参数1
        map.put("page_no", "0");
        map.put("rank_id", "1");
        final String url = UrlUtils.getURL("https://musicfeed.example/myfm/rank/song_lists/", map);
        if (url != null) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                //success
                                JSONObject data = response.getJSONObject("data");

                                // The response must hold an object "data" with a "song_lists"
                                // array; its text is reparsed into songLists.
                                parsePlayListData(data.get("song_lists").toString());
                            } catch (JSONException e) {
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DLog.d("FreeCloudMusic", "===error:" + error.toString()+",url:"+url);
                        }
                    });

            VolleyUtil.instance().addRequest(jsonObjectRequest);
        }
    }

    private void requestFMCached() {
        final Map<String, String> map = new HashMap<String, String>();
        //参数1
        map.put("page_no", "0");
        map.put("rank_id", "1");
        final String url = UrlUtils.getURL("https://musicfeed.example/myfm/rank/song_lists/", map);
        DLog.d("FreeCloudMusic", "playlist_url:" + url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request and result code, so returning from ShowSinglePlaylist (started with
        // request code 0) always reloads the lists.
        playLists = ConfigUtils.getCustomPlayList(getContext(),"music_custom_playlist_data");
        playlistAdapter.setPlayLists(playLists, isEdit);
        playlistAdapter.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the stored playlists and creates the adapter; must run after playlist_listview is
     * assigned.
     */
    public void initData() {
        playLists = ConfigUtils.getCustomPlayList(getContext(),"music_custom_playlist_data");
        playlistAdapter = new PlaylistAdapter(context, playLists, isEdit);
        playlist_listview.setAdapter(playlistAdapter);
    }

    /**
     * 用于删除状态
     */
    public void changeView() {
        // Toggles edit mode; the remove button is shown only while editing, then the list is
        // reloaded with the new flag.
        if (isEdit == true) {
            isEdit = false;
            playlists_remove.setVisibility(View.GONE);
        } else {//预删除
            isEdit = true;
            playlists_remove.setVisibility(View.VISIBLE);
        }
        playLists = ConfigUtils.getCustomPlayList(getContext(),"music_custom_playlist_data");

        playlistAdapter.setPlayLists(playLists, isEdit);
        playlistAdapter.notifyDataSetChanged();
    }

    /**
     * Forces normal mode. An exception here, such as a NullPointerException when called before
     * onCreateView has set the views, is printed and the rest of the steps are skipped.
     */
    public void recovery() {
        try {
            isEdit = false;
            playlists_remove.setVisibility(View.GONE);
            playLists = ConfigUtils.getCustomPlayList(getContext(),"music_custom_playlist_data");
            playlistAdapter.setPlayLists(playLists, isEdit);
            playlistAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.createFolder://创建文件夹
                final EditText et = new EditText(context);

                new AlertDialog.Builder(getActivity()).setTitle(R.string.create_playlist_title)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(et)
                        .setPositiveButton(R.string.btn_create, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Names are trimmed and blank names are ignored: "  Rock " is
                                // saved as "Rock", while "   " creates nothing and the dialog just
                                // closes.
                                if (!et.getText().toString().trim().equals("")) {
                                    PlayList playList = new PlayList();
                                    playList.setIsChecked(false);
                                    // The new id is the current row count, so with three lists the
                                    // new one gets id 3.
                                    playList.setListId(playlistAdapter.getCount());
                                    playList.setListname(et.getText().toString().trim());
                                    playlistAdapter.addList(playList);

                                    playLists.add(playList);

                                    // Persists the playlist; the message that follows replaces the
                                    // in-memory additions with a fresh read from storage.
                                    ConfigUtils.addCustomPlayList(
                                            context, "music_custom_playlist_data", playList);
                                   mHandler.sendEmptyMessage(0);
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.playlists_remove:
                // The adapter removes the selected items; the fragment then leaves edit mode,
                // reloads from storage and hides the button.
                playlistAdapter.removeData();
                isEdit = false;
                playLists = ConfigUtils.getCustomPlayList(getContext(),"music_custom_playlist_data");

                playlistAdapter.setPlayLists(playLists, isEdit);
                playlistAdapter.notifyDataSetChanged();

                playlists_remove.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, ShowSinglePlaylist.class);
        // Sends the row index and the adapter's item for that row, serialized as "playlist";
        // request code 0 makes onActivityResult refresh on return.
        intent.putExtra("position", position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("playlist", playlistAdapter.getItem(position));
        intent.putExtras(bundle);

        startActivityForResult(intent, 0);

    }
}
